package com.dordeno.vivashow.eventbus;

/**
 * The end of a template export: whether it succeeded, the template, the thumbnail, why it failed,
 * and the id of its make record.
 */
public class TemplateExportResultEvent {
    public final int type;
    public boolean success;
    public String thumbPath;
    public String templateCode;
    public String title;
    public String tcid;
    public String subtype;
    public int failType;
    public String failMessage;
    public Long recordId;

    public TemplateExportResultEvent(int type) {
        this.type = type;
    }
}
