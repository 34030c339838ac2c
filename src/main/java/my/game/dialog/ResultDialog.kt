/*
 * End-of-level reward dialog: it shows the coin amount and passes the amount the player collects
 * to the callbacks lambda. onCreate fills in and wires the bound views, entryAnimation staggers
 * their appearance, and hide runs exitAnimation before calling the base hide 700 ms later. A
 * doubled reward is offered only when Appodeal reports a loaded rewarded video, and it is paid
 * from the ad callback. Button locks and delays run in the dialog's own MainScope, so they execute
 * on the main thread.
 */
package my.game.dialog

import android.app.Activity
import android.graphics.drawable.Animatable
import android.view.View
import com.appodeal.ads.Appodeal
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import my.game.databinding.DialogResultBinding
import my.game.manager.LevelManager
import my.game.rewardedCallbacks
import my.game.utils.animScalePulseHide
import my.game.utils.animScalePulseShow
import my.game.utils.scale
import my.game.utils.setScale
import org.jetbrains.anko.sdk27.coroutines.onClick

class ResultDialog(
    val activity: Activity,
    private val callbacks: (coins: Int) -> Unit
) : ModelView(activity) {

    private val binding = DialogResultBinding.inflate(activity.layoutInflater)
    private val mainScope = MainScope()

    override fun onCreateView(): View {
        return binding.root
    }

    override fun onCreate(view: View) {
        super.onCreate(view)

        binding.run {
            lettersLayout.refresh()

            // COINS
            val coins = if ((LevelManager.level + 1) % 10 == 0) 100 else 50
            coinsView.text = "+ $coins"
            // The button disables itself before hiding, so a repeated tap cannot invoke callbacks
            // twice.
            getCoins.onClick {
                getCoins.isEnabled = false
                this@ResultDialog.hide()
                callbacks.invoke(coins)
            }
            // This locks the collect button for one second after creation.
            mainScope.launch {
                getCoins.isEnabled = false
                delay(1000)
                getCoins.isEnabled = true
            }

            entryAnimation()

            // REWARDED
            getX2Container.visibility = if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mainScope.launch {
                getX2Coins.isEnabled = false
                delay(500)
                getX2Coins.isEnabled = true
            }
            getX2Coins.onClick {
                getX2Coins.isEnabled = false
                // The doubled amount is paid only inside the callback handed to rewardedCallbacks,
                // and it is posted through mainScope so hide and callbacks run on the main thread.
                Appodeal.rewardedCallbacks(this@ResultDialog.activity) {
                    mainScope.launch {
                        this@ResultDialog.hide()
                        callbacks.invoke(coins * 2)
                    }
                }
            }

            // These repeat the reset at the start of entryAnimation. The coin image stays
            // invisible until the coinsView scale-in ends.
            coinsImage.scaleX = 1.0f
            coinsImage.scaleY = 1.0f
            coinsImage.alpha = 0.0f
        }
    }

    override fun hide() {
        exitAnimation()
        mainScope.launch {
            // The longest exit step, the root fade, ends at 300 + 200 = 500 ms, so 700 ms lets
            // every exit animation finish first.
            delay(700)
            super.hide()
        }
    }

    private fun entryAnimation() {
        binding.run {
            coinsImage.scaleX = 1.0f
            coinsImage.scaleY = 1.0f
            coinsImage.alpha = 0.0f
            // Entry timeline: root fades in over 0–200 ms and the title over 100–300 ms. The coins
            // text runs 800–1100 ms and then starts the coin animation. The x2 button runs
            // 2000–2300 ms and the collect button 2500–2800 ms.
            root.alpha = 0.0f
            root.animate().alpha(1.0f).setStartDelay(0).setDuration(200).start()
            titleView.translationY = -1000f
            titleView.animate().translationY(0f).setStartDelay(100).setDuration(200).start()

            lettersLayout.animScalePulseShow()
            coinsView.setScale(0.0f)
            coinsView.animate()
                .scale(1.0f)
                .withEndAction {
                    coinsImage.alpha = 1.0f
                    // This cast requires coinsImage's drawable to implement Animatable; any other
                    // drawable throws ClassCastException.
                    val anim = coinsImage.drawable as Animatable
                    anim.start()
                }
                .setStartDelay(800)
                .setDuration(300)
                .start()
            getX2Container.setScale(0.0f)
            getX2Container.animate().scale(1.0f).setStartDelay(2000).setDuration(300).start()
            getCoins.setScale(0.0f)
            getCoins.animate().scale(1.0f).setStartDelay(2500).setDuration(300).start()
        }
    }

    private fun exitAnimation() {
        binding.run {
            // The root fade is held back 300 ms so the child shrink animations, which run from 100
            // to 300 ms, are seen before the whole dialog fades.
            root.animate().alpha(0f).setStartDelay(300).setDuration(200).start()
            titleView.animate().translationY(-1000f).setStartDelay(0).setDuration(200).start()

            lettersLayout.animScalePulseHide()
            coinsImage.animate().scale(0.0f).setStartDelay(100).setDuration(200).start()
            coinsView.animate().scale(0.0f).setStartDelay(100).setDuration(200).start()
            getX2Container.animate().scale(0.0f).setStartDelay(100).setDuration(200).start()
            getCoins.animate().scale(0.0f).setStartDelay(100).setDuration(200).start()
        }
    }
}
