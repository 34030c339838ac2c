package my.game.activity

import kotlinx.coroutines.delay

/** After back: the screen has animated out (500 ms), then it closes. */
suspend fun backPressedCoroutine(activity: TaskActivity) {
    delay(500)
    activity.finish()
}

/** After the result's coins: the new balance shows once the result dialog has gone (700 ms). */
suspend fun resultDialogCoroutine(activity: TaskActivity) {
    delay(700)
    activity.binding.coinsView.notifyData()
}

/** After a wrong word: the letter row takes no taps while it shakes (500 ms). */
suspend fun wrongLetterCoroutine(activity: TaskActivity) {
    // If the coroutine is cancelled during the delay, the re-enable below never runs and the row
    // stays disabled.
    activity.binding.lettersLayout.isEnabled = false
    delay(500)
    activity.binding.lettersLayout.isEnabled = true
}
