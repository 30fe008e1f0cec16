/*
 * Defines the model-view-presenter contract of the home page. HomeView gives the presenter its
 * hosting activity, root view, selection state and intent, and receives events, tab switches and
 * language updates. HomePresenter covers data and material loading, language and user properties,
 * push tags, analytics, loading and empty states, and intent handling.
 */
package com.dordeno.vivashow.home.page.home

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import mvp.BasePresenter
import mvp.BaseView
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.multivideo.MaterialInfoBean

/**
 * 首页的View与Presenter契约
 */
interface HomeContract {

    /**
     * Gives access to the hosting activity and to hiding the loading state; HomeView extends it.
     */
    interface ActivityHost {

        /** 获取所在的Activity */
        fun getActivity(): AppCompatActivity

        fun hideLoading()
    }

    interface HomeView : BaseView<HomePresenter>, ActivityHost {

        /** 获取Page的Root View */
        fun getContentView(): View

        /** 当前page是否被选中 */
        fun isPageSelected(): Boolean

        /** 当前page传来的数据 */
        fun onEventTriggered(data: String, from: String?)

        /**
         * The intent is nullable in both directions, so a page may have no intent or clear it.
         */
        fun getIntent(): Intent?
        fun setIntent(intent: Intent?)

        /** Selects the template tab that a push or deep link names (JSON with groupCode and tagID). */
        fun switchTab(type: String, from: String?)

        fun updateLanguage()
    }

    interface HomePresenter : BasePresenter {
        fun syncLanguageSettings()

        /**
         * 刷新用户属性
         */
        fun refreshUserProperties()

        fun loadData()

        /** 获取最新素材数据 */
        fun reloadMaterials(isNeedRefresh: Boolean)

        /** 刷新Push tag。 */
        fun refreshPushTags()

        /** 更新语言。 */
        fun updateLanguage()


        fun initAnalytics()

        fun showEmptyState()

        fun hideLoadingState()

        /** 拉取素材数据。  */
        fun fetchMaterialInfo(videoId: Long, retrofitCallback: RetrofitCallback<List<MaterialInfoBean>>)

        /** 处理push等Intent消息。 */
        fun handleIntent(it: Intent?)

        fun hasMoreData() : Boolean

    }
}
