package com.dordeno.vivashow.eventbus;

/**
 * Tells the pages that list the user's make records that the records changed; one shared
 * instance, it carries nothing.
 */
public final class TemplateMakeEvent {
    private static final TemplateMakeEvent INSTANCE = new TemplateMakeEvent();

    private TemplateMakeEvent() {
    }

    public static TemplateMakeEvent getInstance() {
        return INSTANCE;
    }
}
