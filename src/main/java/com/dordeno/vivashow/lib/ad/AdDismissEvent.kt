package com.dordeno.vivashow.lib.ad

/**
 * Posted on the EventBus when a TopOn splash ad is dismissed, so the page showing it can close.
 */
class AdDismissEvent
