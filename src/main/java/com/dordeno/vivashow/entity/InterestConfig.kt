package com.dordeno.vivashow.entity

/**
 * Interest-selection config read from the config centre (RELEASE_NEW_INTEREST_CONFIG); the list holds
 * the tags offered in the interest dialog.
 */
data class InterestConfig(
    val list: List<InterestListItem>? = null,
    val isDefault: Boolean = false,
) {
    /** The interest dialog is offered only when the config carries tags. */
    fun isOpen(): Boolean = !list.isNullOrEmpty()
}

/**
 * One interest tag; hadExposure and isSelected are kept on the item by the settings list.
 */
data class InterestListItem(
    val title: String = "",
    val lang: String = "",
    val key: String = "",
    val tagId: String = "",
    val tagName: String = "",
    val img: String = "",
    var isSelected: Boolean? = false,
    var hadExposure: Boolean? = false,
)
