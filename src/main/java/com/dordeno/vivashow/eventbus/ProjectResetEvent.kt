package com.dordeno.vivashow.eventbus

/**
 * Posted on the global module bus when a new make starts, so that holders of the previous
 * project let it go.
 */
class ProjectResetEvent
