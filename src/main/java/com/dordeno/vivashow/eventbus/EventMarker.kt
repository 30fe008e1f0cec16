/*
 * Declares an empty class with no fields or members.
 */
package com.dordeno.vivashow.eventbus

class EventMarker
