/*
 * Declares an empty class with no state or behavior.
 */
package com.dordeno.vivashow.eventbus

class EventPlaceholder
