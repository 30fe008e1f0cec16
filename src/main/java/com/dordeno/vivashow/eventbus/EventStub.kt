/*
 * Declares an empty class with nothing beyond its default constructor.
 */
package com.dordeno.vivashow.eventbus

class EventStub
