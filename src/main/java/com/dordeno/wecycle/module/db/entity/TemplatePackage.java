/*
 * Holds a package's templates as a list of TemplatelistBean and offers two ways to fill it:
 * setTemplatelist stores a list built elsewhere, and setTemplatelistFromBanner builds one by
 * copying fields out of each VidTemplate. Each TemplatelistBean is a plain holder of private
 * fields with one getter and one setter apiece and no checks, so any value, null included, goes in
 * and comes out unchanged. The conversion writes the beans' private fields directly, so nothing
 * added to a bean's setters runs on that path. The list is the only state, and getTemplatelist
 * returns whichever list was stored last.
 */
package com.dordeno.wecycle.module.db.entity;

import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * A template package as the template proxy hands it to its callers: the package's templates, each
 * as the server listed it.
 */
public class TemplatePackage {

    /**
     * Null until one of the two setters runs; each of them replaces the list wholesale rather than
     * adding to it.
     */
    private List<TemplatelistBean> templatelist;

    /**
     * Returns the stored list itself, so a caller that changes it changes this package's content.
     */
    public List<TemplatelistBean> getTemplatelist() {
        return templatelist;
    }

    /**
     * Keeps the caller's reference, not a copy; a later setTemplatelistFromBanner call drops it
     * for a new list.
     */
    public void setTemplatelist(List<TemplatelistBean> templatelist) {
        this.templatelist = templatelist;
    }

    /** Fills the list from templates already made into VidTemplates (creator lists, banners). */
    public void setTemplatelistFromBanner(List<VidTemplate> templates) {
        // Built fresh and assigned only after the loop, so the old list stays in place until every
        // template has converted; an empty input leaves an empty list, not null.
        List<TemplatelistBean> list = new ArrayList<>();
        // A null argument or a null element throws NullPointerException, here or at the first
        // field read, before the list is replaced; the output keeps the input's order, one bean
        // per template.
        for (VidTemplate t : templates) {
            // A new bean starts with every String field null and every number 0; fourteen of its
            // fields get no value below (appmincodeFromTemplate, appmaxcodeFromTemplate, size,
            // eventFromTemplateInfo, newFlag, hotFlag, recommendFlag,
            // extendFromTemplateInfoCountry, and the creator's address, birthday, country, extend
            // info, gender and language), so their getters return null or 0 on beans built here.
            TemplatelistBean bean = new TemplatelistBean();
            // Java lets the enclosing class reach the nested class's private fields, so these
            // assignments skip the setters.
            bean.ttid = t.ttid;
            bean.templateCode = t.templateCode;
            bean.tcid = t.tcid;
            // Three fields change name on the way: subtype becomes subTcid, showImg becomes
            // showImage and downurl becomes templateurl; every other copied field keeps its name.
            bean.subTcid = t.subtype;
            bean.title = t.title;
            bean.titleFromTemplate = t.titleFromTemplate;
            bean.intro = t.intro;
            bean.icon = t.icon;
            bean.showImage = t.showImg;
            bean.previewurl = t.previewurl;
            bean.previewtype = t.previewtype;
            bean.templateurl = t.downurl;
            bean.width = t.width;
            bean.height = t.height;
            bean.duration = t.duration;
            bean.ver = t.ver;
            bean.lang = t.lang;
            bean.appmincode = t.appmincode;
            bean.appmaxcode = t.appmaxcode;
            bean.author = t.author;
            bean.event = t.event;
            bean.likecount = t.likecount;
            bean.points = t.points;
            bean.flag = t.flag;
            bean.orderno = t.orderno;
            bean.scenecode = t.scenecode;
            bean.publishtime = t.publishtime;
            bean.templateExtend = t.templateExtend;
            bean.templateRule = t.templateRule;
            bean.templateImgLength = t.templateImgLength;
            bean.templateTextLength = t.templateTextLength;
            bean.audioFlag = t.audioFlag;
            bean.traceId = t.traceId;
            bean.creatorId = t.creatorId;
            bean.creatorName = t.creatorName;
            bean.creatorAvatarUrl = t.creatorAvatarUrl;
            list.add(bean);
        }
        // Swapped in only once complete; the previous list, including one given to
        // setTemplatelist, is dropped rather than merged.
        templatelist = list;
    }

    /** One template of a package. */
    public static class TemplatelistBean {
        /**
         * Number fields are primitives, so an unset one reads 0 and cannot be told apart from a
         * real 0; text fields read null when unset.
         */
        private int orderno;
        private String appmincode;
        private String appmaxcode;
        private String appmincodeFromTemplate;
        private String appmaxcodeFromTemplate;
        private String icon;
        private String subTcid;
        private String showImage;
        /**
         * Both title and titleFromTemplate are copied from the VidTemplate's fields of the same
         * names, so a bean built by the conversion carries both.
         */
        private String title;
        private int templateImgLength;
        private String templateExtend;
        private String templateurl;
        private int points;
        /**
         * duration is held as text, while width, height and the other measures are ints.
         */
        private String duration;
        private int audioFlag;
        private String intro;
        private int templateTextLength;
        private int previewtype;
        private String lang;
        private String event;
        private int height;
        private int ver;
        private String previewurl;
        private int scenecode;
        private String author;
        /**
         * ttid is a String here, while TemplateLocal holds its ttid as a long, so comparing the
         * two needs a conversion.
         */
        private String ttid;
        private int likecount;
        private String size;
        private long publishtime;
        private int width;
        private String tcid;
        private String eventFromTemplateInfo;
        private String templateCode;
        private String templateRule;
        private String titleFromTemplate;
        /**
         * newFlag, hotFlag and recommendFlag are separate ints, not bits of flag; nothing in this
         * class links them to it.
         */
        private int newFlag;
        private int hotFlag;
        private int recommendFlag;
        private String extendFromTemplateInfoCountry;
        private String creatorAddress;
        private String creatorAvatarUrl;
        private String creatorBirthday;
        private String creatorCountry;
        private String creatorExtendInfo;
        private int creatorGender;
        private String creatorId;
        private String creatorLanguage;
        private String creatorName;
        private String traceId;
        /**
         * flag is copied from the VidTemplate's flag, unlike the three flags above, which only
         * their setters fill.
         */
        private int flag;

        /**
         * Every accessor below reads or writes its one field and nothing else: no validation, no
         * defaulting, no copying.
         */
        public int getOrderno() {
            return orderno;
        }

        public void setOrderno(int orderno) {
            this.orderno = orderno;
        }

        public String getAppmincode() {
            return appmincode;
        }

        public void setAppmincode(String appmincode) {
            this.appmincode = appmincode;
        }

        public String getAppmaxcode() {
            return appmaxcode;
        }

        public void setAppmaxcode(String appmaxcode) {
            this.appmaxcode = appmaxcode;
        }

        public String getAppmincodeFromTemplate() {
            return appmincodeFromTemplate;
        }

        public void setAppmincodeFromTemplate(String appmincodeFromTemplate) {
            this.appmincodeFromTemplate = appmincodeFromTemplate;
        }

        public String getAppmaxcodeFromTemplate() {
            return appmaxcodeFromTemplate;
        }

        public void setAppmaxcodeFromTemplate(String appmaxcodeFromTemplate) {
            this.appmaxcodeFromTemplate = appmaxcodeFromTemplate;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSubTcid() {
            return subTcid;
        }

        public void setSubTcid(String subTcid) {
            this.subTcid = subTcid;
        }

        public String getShowImage() {
            return showImage;
        }

        public void setShowImage(String showImage) {
            this.showImage = showImage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTemplateImgLength() {
            return templateImgLength;
        }

        public void setTemplateImgLength(int templateImgLength) {
            this.templateImgLength = templateImgLength;
        }

        public String getTemplateExtend() {
            return templateExtend;
        }

        public void setTemplateExtend(String templateExtend) {
            this.templateExtend = templateExtend;
        }

        public String getTemplateurl() {
            return templateurl;
        }

        public void setTemplateurl(String templateurl) {
            this.templateurl = templateurl;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getAudioFlag() {
            return audioFlag;
        }

        public void setAudioFlag(int audioFlag) {
            this.audioFlag = audioFlag;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getTemplateTextLength() {
            return templateTextLength;
        }

        public void setTemplateTextLength(int templateTextLength) {
            this.templateTextLength = templateTextLength;
        }

        public int getPreviewtype() {
            return previewtype;
        }

        public void setPreviewtype(int previewtype) {
            this.previewtype = previewtype;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public String getPreviewurl() {
            return previewurl;
        }

        public void setPreviewurl(String previewurl) {
            this.previewurl = previewurl;
        }

        public int getScenecode() {
            return scenecode;
        }

        public void setScenecode(int scenecode) {
            this.scenecode = scenecode;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getTtid() {
            return ttid;
        }

        public void setTtid(String ttid) {
            this.ttid = ttid;
        }

        public int getLikecount() {
            return likecount;
        }

        public void setLikecount(int likecount) {
            this.likecount = likecount;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public long getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(long publishtime) {
            this.publishtime = publishtime;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getTcid() {
            return tcid;
        }

        public void setTcid(String tcid) {
            this.tcid = tcid;
        }

        public String getEventFromTemplateInfo() {
            return eventFromTemplateInfo;
        }

        public void setEventFromTemplateInfo(String eventFromTemplateInfo) {
            this.eventFromTemplateInfo = eventFromTemplateInfo;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public String getTemplateRule() {
            return templateRule;
        }

        public void setTemplateRule(String templateRule) {
            this.templateRule = templateRule;
        }

        public String getTitleFromTemplate() {
            return titleFromTemplate;
        }

        public void setTitleFromTemplate(String titleFromTemplate) {
            this.titleFromTemplate = titleFromTemplate;
        }

        public int getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(int newFlag) {
            this.newFlag = newFlag;
        }

        public int getHotFlag() {
            return hotFlag;
        }

        public void setHotFlag(int hotFlag) {
            this.hotFlag = hotFlag;
        }

        public int getRecommendFlag() {
            return recommendFlag;
        }

        public void setRecommendFlag(int recommendFlag) {
            this.recommendFlag = recommendFlag;
        }

        public String getExtendFromTemplateInfoCountry() {
            return extendFromTemplateInfoCountry;
        }

        public void setExtendFromTemplateInfoCountry(String extendFromTemplateInfoCountry) {
            this.extendFromTemplateInfoCountry = extendFromTemplateInfoCountry;
        }

        public String getCreatorAddress() {
            return creatorAddress;
        }

        public void setCreatorAddress(String creatorAddress) {
            this.creatorAddress = creatorAddress;
        }

        public String getCreatorAvatarUrl() {
            return creatorAvatarUrl;
        }

        public void setCreatorAvatarUrl(String creatorAvatarUrl) {
            this.creatorAvatarUrl = creatorAvatarUrl;
        }

        public String getCreatorBirthday() {
            return creatorBirthday;
        }

        public void setCreatorBirthday(String creatorBirthday) {
            this.creatorBirthday = creatorBirthday;
        }

        public String getCreatorCountry() {
            return creatorCountry;
        }

        public void setCreatorCountry(String creatorCountry) {
            this.creatorCountry = creatorCountry;
        }

        public String getCreatorExtendInfo() {
            return creatorExtendInfo;
        }

        public void setCreatorExtendInfo(String creatorExtendInfo) {
            this.creatorExtendInfo = creatorExtendInfo;
        }

        public int getCreatorGender() {
            return creatorGender;
        }

        public void setCreatorGender(int creatorGender) {
            this.creatorGender = creatorGender;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorLanguage() {
            return creatorLanguage;
        }

        public void setCreatorLanguage(String creatorLanguage) {
            this.creatorLanguage = creatorLanguage;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
