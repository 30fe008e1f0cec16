package com.dordeno.vivashow.eventbus

/**
 * Posted by the editor loading page when a make starts or its composite is ready; state 0 is the
 * start.
 */
class LoadingEvent(val state: Int)
