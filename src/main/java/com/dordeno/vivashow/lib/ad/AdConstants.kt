package com.dordeno.vivashow.lib.ad

object AdConstants {
    /**
     * This is a const, so its value is inlined into callers when they are compiled.
     */
    const val MAX_REQUEST_LEVEL = 9

    /** The template that the next ad is shown for (set by the home recommendation popup). */
    var ttid: String = ""
    var source: String = ""
    var traceId: String = ""
}
