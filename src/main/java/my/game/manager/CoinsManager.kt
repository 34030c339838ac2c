/*
 * Keeps the coin balance in preferences, at 100 until something is saved. Every change reads and
 * then writes that one value.
 */
package my.game.manager

import my.game.App

object CoinsManager {

    private const val COINS_KEY = "coins"
    private const val START_COINS = 100

    var coins: Int
        get() = App.pref.get(COINS_KEY, START_COINS)
        private set(value) = App.pref.put(COINS_KEY, value)

    fun plus(count: Int) {
        coins += count
    }

    fun pay(count: Int) {
        coins -= count
    }

    fun isEnoughCoins(count: Int) = coins >= count
}
