package com.lorlavia.mobile.tools.service.editor;

/**
 * The result of a finished export, handed to EditorExportListener.exportFinished: where the
 * video and its cover were written, the project it came from and the video's size and length.
 */
public class ExportResultBean {

    private String exportUrl;
    private String strCoverURL;
    private String prjUrl;
    private String hashTag;
    private int duration;
    private int width;
    private int height;
    /** Seconds the export took. */
    private long exportTime;
    /** Size of the written video in kilobytes. */
    private long videoSize;

    public String getExportUrl() {
        return exportUrl;
    }

    public void setExportUrl(String exportUrl) {
        this.exportUrl = exportUrl;
    }

    public String getStrCoverURL() {
        return strCoverURL;
    }

    public void setStrCoverURL(String strCoverURL) {
        this.strCoverURL = strCoverURL;
    }

    public String getPrjUrl() {
        return prjUrl;
    }

    public void setPrjUrl(String prjUrl) {
        this.prjUrl = prjUrl;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getExportTime() {
        return exportTime;
    }

    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
