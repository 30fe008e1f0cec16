package com.dordeno.vivashow.eventbus;

/**
 * A template was found offline (taken down); pages showing it drop it.
 */
public class TemplateOfflineEvent {
    public final String templateId;

    public TemplateOfflineEvent(String templateId) {
        this.templateId = templateId;
    }
}
