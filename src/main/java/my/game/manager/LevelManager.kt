/*
 * Persists the in-progress puzzle per language: the level number and a JSON SaveLevel live in
 * App.pref under keys that include the current language code. getData rebuilds the inputs and
 * letters arrays from that save, filling any missing part with defaults, and save writes them
 * back, with each letter's input stored as its index in inputs. Letters hold references to the
 * same ItemInput objects as inputs, so that index is recomputed on every save.
 */
package my.game.manager

import android.util.Log
import com.google.gson.Gson
import my.game.App
import my.game.models.ItemInput
import my.game.models.ItemLetter
import my.game.models.SaveLevel
import my.game.utils.toJson

object LevelManager {

    private val levelCountKey: String
        get() {
            return "level count ${LocaleManager.language.code}"
        }

    var level: Int
        get() {
            return App.pref.get(levelCountKey, 0)
        }
        set(value) {
            App.pref.put(levelCountKey, value)
        }

    private val currentLevelKey: String
        get() {
            return "current Level ${LocaleManager.language.code} 30"
        }

    /**
     * Unreadable JSON, a null parse result or a save made for another level all fall back to an
     * empty SaveLevel for the current level, which getData then fills with defaults.
     */
    private var currentLevel: SaveLevel
        get() {
            return try {
                val json = App.pref.get(currentLevelKey, "")
                val saved = try {
                    Gson().fromJson(json, SaveLevel::class.java)
                } catch (e: Exception) {
                    Log.e("GSON", e.localizedMessage ?: "")
                    null
                } ?: throw Exception()
                if (level != saved.level) throw Exception()
                saved
            } catch (e: Exception) {
                SaveLevel(level, arrayOf(), arrayOf(), arrayOf(), arrayOf())
            }
        }
        set(value) {
            App.pref.put(currentLevelKey, value.toJson())
        }


    /**
     * The fresh empty save is written under the new level, so the next getData deals new letters.
     */
    fun nextLevel() {
        level++
        currentLevel = SaveLevel(level, arrayOf(), arrayOf(), arrayOf(), arrayOf())
    }

    var letters = arrayOf<ItemLetter>()
    var inputs = arrayOf<ItemInput>()

    fun getData() {

        val saved = currentLevel
        var inputsEnabled = saved.inputsEnabled
        var inputsChar = saved.inputsChar
        var lettersEnabled = saved.lettersEnabled
        var lettersInputIndex = saved.lettersInputIndex

        if (saved.level != level) {
            inputsEnabled = arrayOf()
            inputsChar = arrayOf()
            lettersEnabled = arrayOf()
            lettersInputIndex = arrayOf()
        }

        if (inputsEnabled.isEmpty())
            // Defaults are 16 enabled inputs, characters dealt by TaskManager, and one enabled,
            // empty slot (-1) per character of the word; inputsEnabled and inputsChar must be the
            // same length, because inputs indexes both.
            inputsEnabled = Array(16) { true }
        if (inputsChar.isEmpty())
            inputsChar = TaskManager.currentLetterChars.toTypedArray()
        if (lettersEnabled.isEmpty())
            lettersEnabled = Array(TaskManager.currentWordChars.size) { true }
        if (lettersInputIndex.isEmpty())
            lettersInputIndex = Array(TaskManager.currentWordChars.size) { -1 }


        inputs = Array(inputsChar.size) {
            ItemInput(inputsEnabled[it], inputsChar[it])
        }

        letters = Array(lettersEnabled.size) {
            ItemLetter(
                lettersEnabled[it],
                if (lettersInputIndex[it] > -1)
                    inputs[lettersInputIndex[it]]
                else null
            )
        }
    }

    fun save() {
        // indexOf gives -1 for an empty slot, matching the -1 that getData reads back; e.g. a slot
        // holding inputs[5] stores 5.
        currentLevel = SaveLevel(
            level,
            inputs.indices.map { inputs[it].enabled }.toTypedArray(),
            inputs.indices.map { inputs[it].char }.toTypedArray(),
            letters.indices.map { letters[it].enabled }.toTypedArray(),
            letters.indices.map { inputs.indexOf(letters[it].input) }.toTypedArray()
        )
    }

    fun clearCache() {
        currentLevel = SaveLevel(level, arrayOf(), arrayOf(), arrayOf(), arrayOf())
    }
}
