/*
 * Runs the letter-placing puzzle: taps on the pool of inputs and on the word's letter slots move
 * the ItemInput objects held in LevelManager's arrays, and paid hints place or remove them. start
 * must run before anything else, since it sets the lateinit layouts, loads the level and wires the
 * click and update handlers. Every change ends in updateViews, which saves the state first and
 * then refreshes both layouts. The screen learns of results only through the callbacks registered
 * with notEnoughCoins, coinsUpdate and completed.
 */
package my.game.manager

import my.game.view.InputsLayout
import my.game.view.LettersLayout

object InputManager {

    private lateinit var lettersLayout: LettersLayout
    private lateinit var inputsLayout: InputsLayout

    private var notEnoughCoinsFunction: (() -> Unit)? = null
    private var coinsUpdateFunction: (() -> Unit)? = null
    internal var completedFunction: ((Boolean) -> Unit)? = null


    fun notEnoughCoins(function: () -> Unit) {
        notEnoughCoinsFunction = function
    }

    fun coinsUpdate(function: () -> Unit) {
        coinsUpdateFunction = function
    }

    fun completed(function: (Boolean) -> Unit) {
        completedFunction = function
    }

    /**
     * Saving before refreshing keeps the stored state in step with what the layouts are about to
     * draw.
     */
    internal fun updateViews() {
        LevelManager.save()
        lettersLayout.refresh()
        inputsLayout.refresh()
    }

    fun start(lettersLayout: LettersLayout, inputsLayout: InputsLayout) {

        this.lettersLayout = lettersLayout
        this.inputsLayout = inputsLayout

        LevelManager.getData()

        // The handler receives the tapped input's index; the input fills the leftmost empty slot,
        // and when every slot is full nothing moves but the views still refresh.
        inputsLayout.onItemClick {
            // Ищём первую букву без инпута
            val inputIndex = LevelManager.letters.indexOfFirst { it.input == null }
            // Если он есть...
            if (inputIndex > -1) {
                // Присваиваем.
                LevelManager.letters[inputIndex].input = LevelManager.inputs[it]
                // Выключаем.
                LevelManager.inputs[it].enabled = false
            }

            // Обновляем
            updateViews()
        }

        lettersLayout.onItemClick {
            // Если под буквой что-то лежит...
            if (LevelManager.letters[it].input != null) {
                // Включаем инпут обратно.
                LevelManager.letters[it].input!!.enabled = true
                // Убираем.
                LevelManager.letters[it].input = null
            }

            // Обновляем
            updateViews()
        }

        lettersLayout.onUpdate {

            // Builds the guess with '_' for each empty slot, e.g. slots к, empty, т give "к_т", so
            // the completion callback fires only once every slot is filled.
            val name = LevelManager.letters.indices.map {
                when (LevelManager.letters[it].input != null) {
                    false -> '_'
                    else -> LevelManager.letters[it].input!!.char
                }
            }.toCharArray().let {
                String(it)
            }

            if (!name.contains("_")) {
                // ё is folded to е on both sides, so "ёж" placed against the word "еж" counts as
                // correct.
                completedFunction?.invoke(
                    name.replace("ё", "е") == TaskManager.currentWord.replace("ё", "е")
                )
            }
        }

        updateViews()
    }

    fun stop() {

    }

    fun clickHintShow() {
        if (CoinsManager.isEnoughCoins(150)) {
            // Any exception, such as random() on an empty candidate list, is swallowed; since pay
            // comes last, a failed hint costs no coins.
            try {
                hintShowClick()
            } catch (e: Exception) {
            }
        } else {
            notEnoughCoinsFunction?.invoke()
        }
    }

    fun clickHintDeleted() {
        if (CoinsManager.isEnoughCoins(100)) {
            try {
                hintDeletedClick()
            } catch (e: Exception) {
            }
        } else {
            notEnoughCoinsFunction?.invoke()
        }
    }

    private fun hintShowClick() {

        // Первое, берём активную букву.
        val enabledLetter = LevelManager.letters.filter {
            it.enabled
        }.run {
            random()
        }

        // Если под буквой лежит инпут, включаем его обратно
        if (enabledLetter.input != null) {
            enabledLetter.enabled = true
            enabledLetter.input!!.enabled = true
        }

        // Символ слова, который должен стоять на месте выбранной буквы.
        val c = TaskManager.currentWordChars[LevelManager.letters.indexOf(enabledLetter)]

        // Находим инпут, который нужно выключить и присваиваем его нужной букве.
        val input = LevelManager.inputs.filter { input ->
            input.char == c &&
                    LevelManager.letters.find { it.input == input && !it.enabled } == null
        }.run {
            random()
        }

        // Выключаем.
        input.enabled = false

        // The input may stand under another letter: it leaves that slot.
        LevelManager.letters.find { it.input == input }?.input = null

        // Присваиваем.
        enabledLetter.input = input
        // Выключаем.
        enabledLetter.enabled = false


        updateViews()

        CoinsManager.pay(150)
        coinsUpdateFunction?.invoke()
    }

    private fun hintDeletedClick() {

        val input = LevelManager.inputs.filter {
            !TaskManager.currentWordChars.contains(it.char) &&
                    it.enabled
        }.ifEmpty { return }.run {
            random()
        }

        // Находим букву под которой он лежит
        LevelManager.letters.find {
            it.input == input
        }
            ?.also {
                // Очищаем поле под буквой.
                it.input = null
                // Включаем букву.
                it.enabled = true
            }

        // Выключаем input
        input.enabled = false

        updateViews()

        CoinsManager.pay(100)
        coinsUpdateFunction?.invoke()
    }
}
