/*
 * Selectable languages, each pairing a display title with a code that LevelManager puts into its
 * preference keys.
 */
package my.game.enums

enum class Language(val title: String, val code: String) {
    En("English", "en"),
    Es("Español", "es"),
    De("Deutsch", "de"),
    Fr("Français", "fr"),
    It("Italiano", "it"),
    Pt("Português", "pt"),
    Ru("Русский", "ru"),
    Uk("Українська", "uk"),
    Be("Беларуская", "be"),
    Pl("Polskie", "pl")
}
