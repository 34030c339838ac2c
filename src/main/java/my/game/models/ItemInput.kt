package my.game.models

/** One of the sixteen letters to choose from. Compared by identity: letters point at inputs. */
class ItemInput(var enabled: Boolean, val char: Char)
