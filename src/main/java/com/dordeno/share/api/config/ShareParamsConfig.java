/*
 * Each setter returns this, so a config is built by chaining calls. It is Serializable together
 * with its ShareStream entries.
 */
package com.dordeno.share.api.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What to share and where: the SNS type (-1 until set), the text, the files, and for WhatsApp the
 * number to send to.
 */
public class ShareParamsConfig implements Serializable {
    /**
     * -1 means no SNS type has been chosen.
     */
    private int mShareSnsType = -1;
    private String mShareContent;
    private String targetNum;
    /**
     * getStreams returns this list itself, not a copy, so changes made through it change the
     * config; addStream appends in call order.
     */
    private final ArrayList<ShareStream> streams = new ArrayList<>();

    public int getmShareSnsType() {
        return mShareSnsType;
    }

    public ShareParamsConfig setmShareSnsType(int type) {
        mShareSnsType = type;
        return this;
    }

    public String getmShareContent() {
        return mShareContent;
    }

    public ShareParamsConfig setmShareContent(String content) {
        mShareContent = content;
        return this;
    }

    public String getTargetNum() {
        return targetNum;
    }

    public ShareParamsConfig setTargetNum(String targetNum) {
        this.targetNum = targetNum;
        return this;
    }

    public List<ShareStream> getStreams() {
        return streams;
    }

    public ShareParamsConfig addStream(ShareStream stream) {
        streams.add(stream);
        return this;
    }
}
