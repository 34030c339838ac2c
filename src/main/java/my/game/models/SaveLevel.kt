package my.game.models

/** The board of one level as LevelManager keeps it in preferences; input indexes are -1 when empty. */
class SaveLevel(
    val level: Int,
    val inputsEnabled: Array<Boolean>,
    val inputsChar: Array<Char>,
    val lettersEnabled: Array<Boolean>,
    val lettersInputIndex: Array<Int>
)
