/*
 * Wraps a mutable Int position so it can be updated in place.
 */
package com.dordeno.vivashow.eventbus

class PositionHolder(var position: Int)
