package my.game.dialog

import android.view.View
import kotlinx.coroutines.CoroutineScope
import my.game.enums.Language
import my.game.utils.openLink

/** The click handlers of the settings' social links: each opens the group of that language. */
private fun socialClick(url: String, dialog: SettingsDialog): suspend CoroutineScope.(View?) -> Unit =
    { dialog.activity.openLink(url) }

/**
 * Each URL ends in the language's code, so every language needs its own group under that name.
 */
fun telegramClick(language: Language, dialog: SettingsDialog) =
    socialClick("https://t.me/examplestudio_${language.code}", dialog)

fun whatsappClick(language: Language, dialog: SettingsDialog) =
    socialClick("https://chat.whatsapp.com/examplestudio_${language.code}", dialog)

fun viberClick(language: Language, dialog: SettingsDialog) =
    socialClick("https://invite.viber.com/?g=examplestudio_${language.code}", dialog)
