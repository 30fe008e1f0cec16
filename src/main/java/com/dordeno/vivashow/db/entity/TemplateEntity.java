/*
 * Serializable record of one template-based item, holding template identity, file paths, video
 * size and length, a make time and flag, task identifiers and failure details. All state lives in
 * plain fields reached through matching getters and setters; nothing validates or derives values,
 * so each comes back exactly as stored. The no-arg constructor starts makeFlag at 1, while the
 * full constructor takes every field from the caller in a fixed positional order.
 */
package com.dordeno.vivashow.db.entity;

import java.io.Serializable;

public class TemplateEntity implements Serializable
{
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5521913702494190089L;
    private String businessId;
    private String categoryId;
    private long duration;
    private String failMsg;
    private int failType;
    private String fileId;
    private int height;
    /**
     * Boxed Long, unlike the primitive templateLongId, so it can be null, as it is on an object
     * built with the no-arg constructor until setId runs.
     */
    private Long id;
    /**
     * No range check; its starting value depends on the constructor: 1 from the no-arg one,
     * whatever the caller passes from the full one.
     */
    private int makeFlag;
    private long makeTime;
    private String musicId;
    private String projectUrl;
    private String subtype;
    private String taskId;
    private String tcid;
    private String templateIcon;
    private String templateId;
    private long templateLongId;
    private String templateTitle;
    private String thumbPath;
    /**
     * Kept separately from videoPath; nothing in this class links or fills one from the other.
     */
    private String videoNoWaterMarkPath;
    private String videoPath;
    private String videoType;
    private int width;
    
    /**
     * Only makeFlag is set here; every other field keeps null, 0 or 0L until a setter runs.
     */
    public TemplateEntity() {
        this.makeFlag = 1;
    }
    
    /**
     * Takes 24 arguments whose order must match the parameter list exactly; many neighbouring
     * Strings share a type, so swapping two compiles but stores values in the wrong fields.
     * Passing 0 for makeFlag here stores 0, it does not fall back to the no-arg default of 1.
     */
    public TemplateEntity(final Long id, final long templateLongId, final String templateId, final String templateTitle, final String templateIcon, final String projectUrl, final String subtype, final String tcid, final String thumbPath, final String videoPath, final String videoNoWaterMarkPath, final String videoType, final String categoryId, final long duration, final String musicId, final int width, final int height, final long makeTime, final int makeFlag, final String fileId, final String taskId, final String businessId, final String failMsg, final int failType) {
        this.id = id;
        this.templateLongId = templateLongId;
        this.templateId = templateId;
        this.templateTitle = templateTitle;
        this.templateIcon = templateIcon;
        this.projectUrl = projectUrl;
        this.subtype = subtype;
        this.tcid = tcid;
        this.thumbPath = thumbPath;
        this.videoPath = videoPath;
        this.videoNoWaterMarkPath = videoNoWaterMarkPath;
        this.videoType = videoType;
        this.categoryId = categoryId;
        this.duration = duration;
        this.musicId = musicId;
        this.width = width;
        this.height = height;
        this.makeTime = makeTime;
        this.makeFlag = makeFlag;
        this.fileId = fileId;
        this.taskId = taskId;
        this.businessId = businessId;
        this.failMsg = failMsg;
        this.failType = failType;
    }
    
    public String getBusinessId() {
        return this.businessId;
    }
    
    public String getCategoryId() {
        return this.categoryId;
    }
    
    public long getDuration() {
        return this.duration;
    }
    
    public String getFailMsg() {
        return this.failMsg;
    }
    
    public int getFailType() {
        return this.failType;
    }
    
    public String getFileId() {
        return this.fileId;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    /**
     * May return null; unboxing it straight into a long throws NullPointerException.
     */
    public Long getId() {
        return this.id;
    }
    
    public int getMakeFlag() {
        return this.makeFlag;
    }
    
    public long getMakeTime() {
        return this.makeTime;
    }
    
    public String getMusicId() {
        return this.musicId;
    }
    
    public String getProjectUrl() {
        return this.projectUrl;
    }
    
    public String getSubtype() {
        return this.subtype;
    }
    
    public String getTaskId() {
        return this.taskId;
    }
    
    public String getTcid() {
        return this.tcid;
    }
    
    public String getTemplateIcon() {
        return this.templateIcon;
    }
    
    public String getTemplateId() {
        return this.templateId;
    }
    
    public long getTemplateLongId() {
        return this.templateLongId;
    }
    
    public String getTemplateTitle() {
        return this.templateTitle;
    }
    
    public String getThumbPath() {
        return this.thumbPath;
    }
    
    public String getVideoNoWaterMarkPath() {
        return this.videoNoWaterMarkPath;
    }
    
    public String getVideoPath() {
        return this.videoPath;
    }
    
    public String getVideoType() {
        return this.videoType;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public void setBusinessId(final String businessId) {
        this.businessId = businessId;
    }
    
    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }
    
    public void setDuration(final long duration) {
        this.duration = duration;
    }
    
    public void setFailMsg(final String failMsg) {
        this.failMsg = failMsg;
    }
    
    public void setFailType(final int failType) {
        this.failType = failType;
    }
    
    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }
    
    /**
     * Width and height each accept any int, including zero or negative, with no check against each
     * other.
     */
    public void setHeight(final int height) {
        this.height = height;
    }
    
    /**
     * Accepts null, which clears the id back to the no-arg constructor's state.
     */
    public void setId(final Long id) {
        this.id = id;
    }
    
    public void setMakeFlag(final int makeFlag) {
        this.makeFlag = makeFlag;
    }
    
    public void setMakeTime(final long makeTime) {
        this.makeTime = makeTime;
    }
    
    public void setMusicId(final String musicId) {
        this.musicId = musicId;
    }
    
    public void setProjectUrl(final String projectUrl) {
        this.projectUrl = projectUrl;
    }
    
    public void setSubtype(final String subtype) {
        this.subtype = subtype;
    }
    
    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }
    
    public void setTcid(final String tcid) {
        this.tcid = tcid;
    }
    
    public void setTemplateIcon(final String templateIcon) {
        this.templateIcon = templateIcon;
    }
    
    public void setTemplateId(final String templateId) {
        this.templateId = templateId;
    }
    
    public void setTemplateLongId(final long templateLongId) {
        this.templateLongId = templateLongId;
    }
    
    public void setTemplateTitle(final String templateTitle) {
        this.templateTitle = templateTitle;
    }
    
    public void setThumbPath(final String thumbPath) {
        this.thumbPath = thumbPath;
    }
    
    public void setVideoNoWaterMarkPath(final String videoNoWaterMarkPath) {
        this.videoNoWaterMarkPath = videoNoWaterMarkPath;
    }
    
    /**
     * The two video path setters are independent; setting one never updates the other.
     */
    public void setVideoPath(final String videoPath) {
        this.videoPath = videoPath;
    }
    
    public void setVideoType(final String videoType) {
        this.videoType = videoType;
    }
    
    public void setWidth(final int width) {
        this.width = width;
    }
}
