package my.game.models

/** One slot of the word; disabled once a hint has locked the right input in it. */
class ItemLetter(var enabled: Boolean, var input: ItemInput?)
