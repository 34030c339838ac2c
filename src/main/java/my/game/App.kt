/*
 * Application subclass that keeps itself and a Preferences object in companion fields, starts
 * Appodeal for banner, interstitial and rewarded ads, applies the saved locale to the base context
 * and gives Coil a crossfading image loader.
 */
package my.game

import android.app.Application
import android.content.Context

import coil.ImageLoader
import coil.ImageLoaderFactory

import com.appodeal.ads.Appodeal

import my.game.manager.LocaleManager
import my.game.utils.Preferences

class App : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()

        instance = this

        Appodeal.setTesting(false)

        val adTypes = Appodeal.BANNER or Appodeal.INTERSTITIAL or Appodeal.REWARDED_VIDEO

        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", adTypes) {}

    }

    override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so pref is set earlier than instance.
        pref = Preferences(base)
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .crossfade(true)
            .build()
    }

    companion object {
        lateinit var instance: App
        lateinit var pref: Preferences
    }
}
