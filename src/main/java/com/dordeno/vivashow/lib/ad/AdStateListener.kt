package com.dordeno.vivashow.lib.ad

/**
 * A listener an [AdClient] takes through registerStateListener; no client calls it back.
 */
interface AdStateListener
