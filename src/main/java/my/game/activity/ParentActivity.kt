package my.game.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import my.game.manager.LocaleManager

/** The base of the app's screens: each runs in the language chosen in the settings. */
open class ParentActivity : AppCompatActivity() {

    /**
     * This runs before onCreate, so resources and inflated views already use the chosen locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }
}
