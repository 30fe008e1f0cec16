package com.selterel.garvotia.module.service.model;

/**
 * One configured item (a banner, a topic card, a splash ad): its picture and texts, and the
 * action (todo code and content) a tap on it runs.
 */
public class ModelConfig {
    private long id;
    private int type;
    private String title;
    private String desc;
    private String image;
    private int eventType;
    private String eventContent;
    private String extend;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
