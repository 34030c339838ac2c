package my.game

/**
 * Being const, this flag's checks are fixed when the code compiles.
 */
object BuildConfig {
    /** This is the Play build: no Samsung store. */
    const val IS_SAMSUNG = false
}
