package com.dordeno.vivashow.lib.ad

/**
 * Ad network an [AdClient] requests from. Every caller builds its client for AdMob.
 */
enum class Vendor {
    ADMOB
}
