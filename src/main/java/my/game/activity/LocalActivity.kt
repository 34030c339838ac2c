/*
 * Shows every Language title in a plain list. A tap stores that language in LocaleManager and
 * restarts the app at StartActivity in a fresh task, so each screen is built again through
 * ParentActivity with the new locale.
 */
package my.game.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import my.game.enums.Language
import my.game.manager.LocaleManager

/** The language screen: a chosen language becomes the app's, and the start screen opens in it. */
class LocalActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val languages = Language.values()
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, languages.map { it.title }
        )
        // The position maps straight into languages because the adapter was built from the same
        // array in the same order.
        listView.setOnItemClickListener { _, _, position, _ ->
            LocaleManager.language = languages[position]
            startActivity(
                Intent(this, StartActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }
        setContentView(listView)
    }
}
