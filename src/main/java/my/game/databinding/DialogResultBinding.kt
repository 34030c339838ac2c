/*
 * Typed handles on the views of dialog_result, each looked up by id when the binding is built. It
 * has its own LettersLayout, apart from the task screen's, plus the coin text and image, and the
 * getCoins and getX2Coins controls with the latter's container.
 */
package my.game.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import my.game.R
import my.game.view.LettersLayout

class DialogResultBinding private constructor(val root: View) {
    val titleView: View = root.findViewById(R.id.titleView)
    val lettersLayout: LettersLayout = root.findViewById(R.id.lettersLayout)
    val coinsView: TextView = root.findViewById(R.id.coinsView)
    val coinsImage: ImageView = root.findViewById(R.id.coinsImage)
    val getCoins: View = root.findViewById(R.id.getCoins)
    val getX2Container: View = root.findViewById(R.id.getX2Container)
    val getX2Coins: View = root.findViewById(R.id.getX2Coins)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            DialogResultBinding(inflater.inflate(R.layout.dialog_result, null, false))
    }
}
