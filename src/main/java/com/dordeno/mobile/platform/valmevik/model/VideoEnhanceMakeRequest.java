/*
 * Request body for the video enhancement make call, filled through public fields or setters and
 * turned into JSON by Gson using the key in each @SerializedName. Besides event, locale, file
 * mark, template and scene fields, it nests a list of URL entries and an optional block of cartoon
 * arguments.
 */
package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频画质增强
 */
public class VideoEnhanceMakeRequest  {
    /**
     * Empty no-argument constructor; every field starts at its Java default until set.
     */
    public VideoEnhanceMakeRequest() {

    }

    @SerializedName("event")
    public String event;

    @SerializedName("country")
    public String country;
    @SerializedName("lang")
    public String lang;
    @SerializedName("fileMark")
    public String fileMark;

    @SerializedName("templateCode")
    public String templateCode;
    @SerializedName("templateUrl")
    public String templateUrl;
    @SerializedName("templateRule")
    public String templateRule;
    /**
     * The JSON key is userFIleUrl exactly as written here, which differs in case from the field
     * name; renaming the field leaves the key unchanged.
     */
    @SerializedName("userFIleUrl")
    public String userFileUrl;
    /**
     * sceneType is primitive, so it is always sent, as 0 when never set.
     */
    @SerializedName("sceneType")
    public int sceneType;

    /**
     * Single URL entry; its only constructor takes the url, so each entry is created with one.
     */
    @Keep
    public static class DataList {
        public DataList(String url) {
            this.url = url;
        }

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Options sent under developCartoonArgs. With default Gson settings its int fields go out as 0
     * and bgUrl is omitted when unset.
     */
    @Keep
    public static class DevelopCartoonArgs {

        @SerializedName("areaType")
        private int areaType;
        @SerializedName("bgUrl")
        private String bgUrl;
        @SerializedName("faceUseType")
        private int faceUseType;
        @SerializedName("flagSeg")
        private int flagSeg;

        public int getAreaType() {
            return areaType;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public int getFaceUseType() {
            return faceUseType;
        }

        public int getFlagSeg() {
            return flagSeg;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public void setFaceUseType(int faceUseType) {
            this.faceUseType = faceUseType;
        }

        public void setFlagSeg(int flagSeg) {
            this.flagSeg = flagSeg;
        }
    }

    /**
     * Being primitive, this flag is serialized as false when never set, unlike the object fields,
     * which default Gson omits while null.
     */
    @SerializedName("enableCartoonNewVersion")
    public boolean enableCartoonNewVersion;

    @SerializedName("developCartoonArgs")
    public DevelopCartoonArgs developCartoonArgs;

    /**
     * Stored by reference, so entries added to the caller's list after setDataList still end up in
     * the serialized request.
     */
    @SerializedName("dataList")
    public List<DataList> dataList;

    public String getCountry() {
        return country;
    }

    public List<DataList> getDataList() {
        return dataList;
    }

    public DevelopCartoonArgs getDevelopCartoonArgs() {
        return developCartoonArgs;
    }

    public String getEvent() {
        return event;
    }

    public String getFileMark() {
        return fileMark;
    }

    public String getLang() {
        return lang;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getTemplateRule() {
        return templateRule;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getUserFileUrl() {
        return userFileUrl;
    }

    public boolean isEnableCartoonNewVersion() {
        return enableCartoonNewVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDataList(List<DataList> dataList) {
        this.dataList = dataList;
    }

    public void setDevelopCartoonArgs(DevelopCartoonArgs developCartoonArgs) {
        this.developCartoonArgs = developCartoonArgs;
    }

    public void setEnableCartoonNewVersion(boolean enableCartoonNewVersion) {
        this.enableCartoonNewVersion = enableCartoonNewVersion;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFileMark(String fileMark) {
        this.fileMark = fileMark;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setTemplateRule(String templateRule) {
        this.templateRule = templateRule;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public void setUserFileUrl(String userFileUrl) {
        this.userFileUrl = userFileUrl;
    }
}
