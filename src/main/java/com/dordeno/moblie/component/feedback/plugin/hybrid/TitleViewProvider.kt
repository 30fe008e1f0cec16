package com.dordeno.moblie.component.feedback.plugin.hybrid

import com.elnerex.mobile.h5api.api.H5Title
import com.elnerex.mobile.h5api.provided.H5ViewProvider

/**
 * Hands the hybrid framework the same prebuilt title view every time createTitleView is called.
 */
class TitleViewProvider(private val titleView: H5Title) : H5ViewProvider {

    override fun createTitleView(): H5Title {
        return titleView
    }
}
