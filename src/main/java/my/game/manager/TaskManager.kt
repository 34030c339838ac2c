/*
 * Derives the current task from the data list by the saved level, clamping to the last item once
 * the level reaches the end of the list.
 */
package my.game.manager

import my.game.data.list
import my.game.models.TaskItem
import my.game.utils.shuffle

object TaskManager {

    val current: TaskItem
        get() = if (isFinal) list[size - 1] else list[LevelManager.level]

    val currentWord: String
        get() = current.word

    val currentWordChars get() = currentWord.toCharArray()

    val currentLetters: String
        get() {
            // Each read deals afresh: the word comes first before the cut to 16 characters, so all
            // its letters survive when it has at most 16, and substring throws if the joined text
            // is shorter.
            return list.shuffled().take(10).joinToString("") {
                it.word
            }.let {
                currentWord + it.shuffle()
            }.substring(0, 16).shuffle()
        }

    val currentLetterChars get() = currentLetters.toCharArray()

    val path: String
        get() = current.path

    val isFinal: Boolean
        get() = LevelManager.level >= size

    val images: Array<String>
        get() {
            return arrayOf(
                "file:///android_asset/$path/1.jpg",
                "file:///android_asset/$path/2.jpg",
                "file:///android_asset/$path/3.jpg",
                "file:///android_asset/$path/4.jpg",
            )
        }

    val size: Int
        get() = list.size
}
