/*
 * Shows a preloaded native ad full screen for the key passed in the intent, closing at once if
 * there is no key or the ad is not ready. Window insets push the skip and mute buttons and the ad
 * clear of the system bars. The skip button appears only after a configured delay, and back
 * presses are swallowed, so skip is the only way out. When the screen finishes, the close callback
 * held by FullNativeAdLauncher is run once and cleared.
 */
package com.dordeno.vivashow.ad

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import click.ClickUtils
import com.dordeno.vivashow.base.databinding.ActFullNativeBinding
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FullNativeAct : AppCompatActivity() {

    private lateinit var binding: ActFullNativeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(0))

        val adKey = intent.getStringExtra("adKey")
        // A null or empty key ends the screen before binding is initialized.
        if (adKey.isNullOrEmpty()) {
            finish()
            return
        }
        // Ads that are not yet loaded end the screen as well.
        if (!TopOnNativeAdMgr.isAdReady(adKey)) {
            finish()
            return
        }

        binding = ActFullNativeBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // Keep the buttons and the ad clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Converts 20dp to pixels; at density 3 this is 60px, added below the status bar.
            val margin = (20 * resources.displayMetrics.density).toInt()
            binding.btnSkip.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = statusBars.top + margin
            }
            binding.btnMute.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = margin + statusBars.top
            }
            binding.toponNative.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = statusBars.top
                bottomMargin = navigationBars.bottom
            }
            // The insets are returned unchanged after the margins are applied.
            insets
        }

        TopOnNativeAdMgr.showNativeAd(
            adKey,
            binding.toponNative,
            binding.toponNativeContent.root,
            lifecycle,
            false
        )

        ClickUtils.setOnClick(ClickUtils.Callback<View> {
            finish()
        }, binding.btnSkip)
        // Hidden at start and revealed by the coroutine below.
        binding.btnSkip.isVisible = false

        // Tied to lifecycleScope, so the reveal is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            // Reads the delay off the main thread; any exception falls back to 3000 ms, and 5
            // seconds gives 5000 ms.
            val delayMs = withContext(Dispatchers.Default) {
                runCatching {
                    AdSettings.getSkipDelaySeconds() * 1000L
                }.getOrDefault(3000L)
            }
            delay(delayMs)
            binding.btnSkip.isVisible = true
        }

        // Back presses are ignored while the ad is shown
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Runs only when the activity is actually finishing, not on an ordinary pause; clearing
        // the callback afterwards keeps it from firing twice.
        if (isFinishing) {
            FullNativeAdLauncher.getOnClosed()?.invoke()
            FullNativeAdLauncher.setOnClosed(null)
        }
    }

}
