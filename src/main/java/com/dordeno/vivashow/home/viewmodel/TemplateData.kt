/*
 * Bundles templates keyed by group with a nullable deep-link keep flag.
 */
package com.dordeno.vivashow.home.viewmodel

import com.lorlavia.mobile.tools.service.template.VidTemplate

data class TemplateData(
    var templatesByGroup: HashMap<String, List<VidTemplate>>,
    var keepDeepLinkTemplate: Boolean?
)
