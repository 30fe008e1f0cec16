package com.dordeno.vivashow.entity

import java.io.Serializable

/**
 * One recommended personal config of /api/rest/rs/item/getPersonalConfigs: recConfig is the JSON
 * config stored under configKey.
 */
data class PersonalConfigItemData(
    val configKey: String? = null,
    val recConfig: String? = null,
    val configTrace: String? = null,
    val recUnitId: String = "",
    val time: String = "",
) : Serializable
