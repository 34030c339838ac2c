package my.game.manager

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import my.game.App
import my.game.enums.Language

object LocaleManager {

    private const val LANGUAGE_KEY = "language"

    /**
     * The chosen language, kept in preferences; before any choice, the device's language when it
     * is one of the ten, else English.
     */
    var language: Language
        get() {
            // With nothing saved this follows the device language. A code matching no Language
            // falls back to English.
            val code = App.pref.get(LANGUAGE_KEY, Locale.getDefault().language)
            return Language.values().find { it.code == code } ?: Language.En
        }
        set(value) = App.pref.put(LANGUAGE_KEY, value.code)

    /** A context whose configuration carries the chosen language. */
    fun setLocale(base: Context): Context {
        // A copy, so the base context's configuration stays unchanged.
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(Locale(language.code))
        return base.createConfigurationContext(configuration)
    }
}
