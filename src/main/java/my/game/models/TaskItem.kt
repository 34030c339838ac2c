/*
 * Pairs a word with a path and compares them by value as a data class.
 */
package my.game.models

data class TaskItem(val word: String, val path: String)
