package com.dordeno.vivashow.lib.ad

object AdConstants {
    /**
     * This is a const, so its value is inlined into callers when they are compiled.
     */
    const val MAX_REQUEST_LEVEL = 9
}
