/*
 * Stores the vibration switch in preferences; it is on until switched off.
 */
package my.game.manager

import my.game.App

object VibrationManager {

    private const val ENABLED_KEY = "vibration"

    var isEnabled: Boolean
        get() = App.pref.get(ENABLED_KEY, true)
        set(value) = App.pref.put(ENABLED_KEY, value)
}
