/*
 * Finds the views of the task screen in activity_task once, right after inflation, and keeps them
 * as typed fields. These are the header with the coin balance and level, the picture grid, the
 * answer row, the sixteen choices, two help views and the ad container. The inflated tree has no
 * parent, so the caller attaches root.
 */
package my.game.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import my.game.R
import my.game.view.CoinsView
import my.game.view.ImageGridView
import my.game.view.InputsLayout
import my.game.view.LettersLayout
import my.game.view.LevelView

class ActivityTaskBinding private constructor(val root: View) {
    val headerLayout: View = root.findViewById(R.id.headerLayout)
    val coinsView: CoinsView = root.findViewById(R.id.coinsView)
    val levelView: LevelView = root.findViewById(R.id.levelView)
    val imageGridView: ImageGridView = root.findViewById(R.id.imageGridView)
    val lettersLayout: LettersLayout = root.findViewById(R.id.lettersLayout)
    val inputsLayout: InputsLayout = root.findViewById(R.id.inputsLayout)
    val helpView1: View = root.findViewById(R.id.helpView1)
    val helpView2: View = root.findViewById(R.id.helpView2)
    val adLayout: ViewGroup = root.findViewById(R.id.adLayout)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityTaskBinding(inflater.inflate(R.layout.activity_task, null, false))
    }
}
