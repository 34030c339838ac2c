/*
 * Holds the views of the activity_billing layout, found once by id: an ad view and three
 * BillingView coin packs. inflate builds the layout without a parent, so the caller must attach
 * root.
 */
package my.game.databinding

import android.view.LayoutInflater
import android.view.View
import my.game.R
import my.game.view.BillingView

class ActivityBillingBinding private constructor(val root: View) {
    val adView: View = root.findViewById(R.id.adView)
    val billingView1: BillingView = root.findViewById(R.id.billingView1)
    val billingView2: BillingView = root.findViewById(R.id.billingView2)
    val billingView3: BillingView = root.findViewById(R.id.billingView3)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityBillingBinding(inflater.inflate(R.layout.activity_billing, null, false))
    }
}
