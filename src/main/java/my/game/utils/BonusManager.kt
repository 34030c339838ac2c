package my.game.utils

import android.app.Activity
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * The daily bonus: due on the first visit of each calendar day, until saveCurrentTime() records
 * the visit.
 */
class BonusManager(activity: Activity) {

    private val preferences = Preferences(activity)

    fun getBonusOrZeroIfVisitedToday(): Int {
        val lastTime = preferences.get(LAST_TIME_KEY, 0L)
        // The date is taken in the device's time zone, so the bonus resets at local midnight. With
        // nothing saved, 0 maps to 1970, so the bonus is due.
        val lastDay = Instant.ofEpochMilli(lastTime).atZone(ZoneId.systemDefault()).toLocalDate()
        return if (lastDay == LocalDate.now()) 0 else BONUS
    }

    fun saveCurrentTime() {
        // Until this is called, every visit today still gets the bonus.
        preferences.put(LAST_TIME_KEY, System.currentTimeMillis())
    }

    companion object {
        const val BONUS = 50
        private const val LAST_TIME_KEY = "bonus last time"
    }
}
