package my.game

/**
 * When to ask for a rating: never again once never() was called, and otherwise a day after the
 * last time (the first check only starts the count).
 */
object Estimate {

    private const val LAST_TIME_KEY = "estimate last time"
    private const val NEVER_KEY = "estimate never"
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private const val INTERVAL = 24 * 60 * 60 * 1000L

    fun isTime(): Boolean {
        if (App.pref.get(NEVER_KEY, false)) return false
        val lastTime = App.pref.get(LAST_TIME_KEY, 0L)
        // Zero means nothing is stored yet. This check records now and returns false, so the first
        // ask comes a day later.
        if (lastTime == 0L) {
            setLastTime()
            return false
        }
        return System.currentTimeMillis() - lastTime >= INTERVAL
    }

    fun setLastTime() {
        App.pref.put(LAST_TIME_KEY, System.currentTimeMillis())
    }

    fun never() {
        App.pref.put(NEVER_KEY, true)
    }
}
