package com.lorlavia.mobile.tools.service.music;

/**
 * A music track of the project: the file, the part of it that plays (srcStartPos, srcDestLen, ms),
 * where it starts in the video and for how long (startPos, destLen, ms; -1 for as long as the
 * video), how much of the video's own sound is mixed in, and the lyric template it goes with.
 */
public class MusicBean {
    private String filePath;
    private int startPos;
    private int destLen;
    private int srcStartPos;
    private int srcDestLen;
    private int mixPresent;
    private long lrcTemplateId = -1L;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getDestLen() {
        return destLen;
    }

    public void setDestLen(int destLen) {
        this.destLen = destLen;
    }

    public int getSrcStartPos() {
        return srcStartPos;
    }

    public void setSrcStartPos(int srcStartPos) {
        this.srcStartPos = srcStartPos;
    }

    public int getSrcDestLen() {
        return srcDestLen;
    }

    public void setSrcDestLen(int srcDestLen) {
        this.srcDestLen = srcDestLen;
    }

    public int getMixPresent() {
        return mixPresent;
    }

    public void setMixPresent(int mixPresent) {
        this.mixPresent = mixPresent;
    }

    public long getLrcTemplateId() {
        return lrcTemplateId;
    }

    public void setLrcTemplateId(long lrcTemplateId) {
        this.lrcTemplateId = lrcTemplateId;
    }
}
