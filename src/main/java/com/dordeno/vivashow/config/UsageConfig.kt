/*
 * Carries one serializable on/off flag that defaults to off.
 */
package com.dordeno.vivashow.config

import java.io.Serializable

data class UsageConfig(val isOpen: Boolean = false) : Serializable
