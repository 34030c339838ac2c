/*
 * Gives typed access to three views of the activity_start layout, looked up once by id. inflate
 * makes the tree with no parent, which leaves root for the caller to attach.
 */
package my.game.databinding

import android.view.LayoutInflater
import android.view.View
import my.game.R

class ActivityStartBinding private constructor(val root: View) {
    val startButton: View = root.findViewById(R.id.startButton)
    val settingsView: View = root.findViewById(R.id.settingsView)
    val gridView: View = root.findViewById(R.id.gridView)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityStartBinding(inflater.inflate(R.layout.activity_start, null, false))
    }
}
