/*
 * Small platform helpers: vibration gated by VibrationManager, opening links and store pages
 * through ACTION_VIEW intents, Gson serialization, character shuffling and a dp-to-pixel
 * conversion.
 */
package my.game.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.gson.Gson
import my.game.manager.VibrationManager

/** Vibrates for the given time, unless vibration is switched off in the settings. */
fun vibration(context: Context, milliseconds: Long) {
    if (!VibrationManager.isEnabled) return
    // When there is no vibrator service, nothing vibrates and no error is raised.
    context.getSystemService(Vibrator::class.java)
        ?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
}

/**
 * Renamed on the JVM because, as a Context extension, it would clash with vibration(Context,
 * Long).
 */
@JvmName("vibrationOf")
fun Context.vibration(milliseconds: Long) = vibration(this, milliseconds)

fun vibrationConfirmation(context: Context) = vibration(context, 50L)

fun vibrationNegation(context: Context) = vibration(context, 300L)

/**
 * When no app can open the link, the exception is dropped and nothing happens.
 */
fun Activity.openLink(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
    }
}

/** The store app's page, or the store's web page when no store app answers. */
private fun Activity.openStore(marketUri: String, webUrl: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)))
    } catch (e: ActivityNotFoundException) {
        openLink(webUrl)
    }
}

fun Activity.openMarket() = openStore(
    "market://details?id=$packageName",
    "https://play.google.com/store/apps/details?id=$packageName"
)

fun Activity.openMoreGame() = openStore(
    "market://dev?id=examplestudio",
    "https://play.google.com/store/apps/dev?id=examplestudio"
)

fun Any.toJson(): String = Gson().toJson(this)

fun String.shuffle(): String = toList().shuffled().joinToString("")

/**
 * Uses the system display density and truncates the result: with a density of 2.75, dip(4) gives
 * 11.
 */
fun dip(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()
