/*
 * Holds a personal config response: numeric and string identifiers plus a list of
 * PersonalConfigItemData, all non-null.
 */
package com.dordeno.vivashow.entity

import java.io.Serializable

data class PersonalConfigRespData(
    val configVersionId: Long,
    val layerId: Long,
    val revealUnitId: String,
    val uuid: String,
    val recList: List<PersonalConfigItemData>,
) : Serializable
