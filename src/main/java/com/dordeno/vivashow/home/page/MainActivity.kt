package com.dordeno.vivashow.home.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.page.home.HomeContract
import com.dordeno.vivashow.home.page.home.HomeDataModel
import com.dordeno.vivashow.home.page.home.HomePresenter
import loading.LoadingManager

/**
 * The main screen that the splash opens. It hosts HomeFragment, which it gives the launching
 * intent's extras (so `mainactivity_tab_data` selects a template tab), and is the HomeView of the
 * its HomePresenter, which starts the home services and handles the launching intent (a push's todo
 * is routed, otherwise a tab is selected); a later intent (push, tab deep link) goes the same way.
 * Back goes through the exit dialog.
 */
class MainActivity : AppCompatActivity(), HomeContract.HomeView {

    companion object {
        private const val TAG_HOME = "HomeFragment"
    }

    private var homeFragment: HomeFragment? = null

    private val presenter: HomePresenter by lazy { HomePresenter(this, this, HomeDataModel(this, this)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity_main)

        homeFragment = supportFragmentManager.findFragmentByTag(TAG_HOME) as? HomeFragment
        if (homeFragment == null) {
            val fragment = HomeFragment.newInstance(intent?.extras ?: Bundle())
            supportFragmentManager.beginTransaction()
                .add(R.id.home_main_container, fragment, TAG_HOME)
                .commit()
            homeFragment = fragment
        }
        presenter.loadData()
        presenter.start()
        presenter.hideLoadingState()
        // Back asks before leaving: the exit dialog (with its banner, when configured) closes the app on yes.
        onBackPressedDispatcher.addCallback(this) {
            ExitAdDialog(this@MainActivity, onYes = { finish() }, onCancel = {}).show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleIntent(intent)
        // A link opened while home runs comes back here (singleTask): its stored todo is routed as at the home start.
        presenter.showSplashAd()
    }

    override fun onDestroy() {
        presenter.showEmptyState()
        presenter.unsubscribeAll()
        super.onDestroy()
    }

    /**
     * Hands a tab choice (JSON with groupCode and tagID) to the home page, which applies it and then
     * clears it.
     */
    override fun switchTab(type: String, from: String?) {
        if (type.isEmpty()) return
        val fragment = homeFragment ?: return
        fragment.arguments?.apply {
            putString("mainactivity_tab_data", type)
            putString("extra_go_tab_from", from)
        }
        if (fragment.isAdded) {
            fragment.initTemplateTag(true)
        }
    }

    override fun getActivity(): AppCompatActivity = this

    override fun hideLoading() {
        LoadingManager.dismissLoadingDialog()
    }

    override fun getContentView(): View = requireViewById(R.id.home_main_container)

    override fun isPageSelected(): Boolean = homeFragment?.isVisible == true

    override fun updateLanguage() {
        homeFragment?.takeIf { it.isAdded }?.initTemplateTag(true)
    }

    override fun onEventTriggered(data: String, from: String?) {
        switchTab(data, from)
    }
}
