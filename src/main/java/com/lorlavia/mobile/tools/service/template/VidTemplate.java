/*
 * Holds one template as the template server describes it and carries it between Android components
 * as a Parcelable. Plain fields keep the server's values. The kind tests compare subtype with the
 * sub category codes of TemplateListType. The switch, frame and slot readers parse the
 * templateExtend or templateRule JSON text again on each call and fall back to defaults when the
 * text is missing or malformed. The Parcel constructor and writeToParcel move every field in one
 * fixed order, so the two must change together.
 */
package com.lorlavia.mobile.tools.service.template;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A template of the template server, as the app lists, downloads and makes it. The fields are the
 * server's; the kind (cloud, lyric, wallpaper, ...) follows from the subtype, see
 * TemplateListType. Per-template switches (pro, custom adjust, ...) and engine hints are keys of
 * the templateExtend JSON; the picture and text slots are keys of the templateRule JSON.
 */
public class VidTemplate implements Parcelable {

    /**
     * Where the template's file stands on the device. It crosses a parcel as its ordinal, so
     * reordering or inserting constants changes what a parcel written with the old order reads
     * back as.
     */
    public enum DownloadState {
        None,
        Downloading,
        Downloaded
    }

    /**
     * The template id as text. ttidLong holds it as a number, which is the key that
     * getVidTemplateByTtidLong of the template service looks templates up by. setTtid leaves
     * ttidLong unchanged, and the reverse holds too.
     */
    public String ttid;
    public long ttidLong;
    public String templateCode;
    /**
     * Category code of the server, the tcid column of TemplateListType.
     */
    public String tcid;
    /**
     * Sub category code as decimal text. Every kind test and getTypeName compare it with
     * TemplateListType.subtcid as a string, so only plain digits such as "6" match; "06" or " 6"
     * match no kind.
     */
    public String subtype;
    public String title;
    public String titleFromTemplate;
    public String intro;
    public String icon;
    public String showImg;
    public String previewurl;
    public int previewtype;
    public String downurl;
    /**
     * Local path of the template's files. The service's download unzips into it, and
     * updateVidTemplate stores a changed value.
     */
    public String filePath;
    public int width;
    public int height;
    /**
     * Video length in milliseconds, kept as text; getVideoDuration turns it into a number.
     */
    public String duration;
    public int ver;
    public int type;
    public String lang;
    public String channel;
    public String appmincode;
    public String appmaxcode;
    public String author;
    public String event;
    public String eventFromTemplateInfo;
    public String extraInfo;
    /**
     * JSON text with per-template switches and engine hints, read by isPro through parseKeyFrame.
     * Null, empty or malformed text reads as an empty object.
     */
    public String templateExtend;
    /**
     * JSON text with the slot rules, read by getMaterialMin, getMaterialMax and getTxtContentList.
     * Bad text reads as empty here too.
     */
    public String templateRule;
    public String extendFromTemplateInfoCountry;
    public String fileformat;
    public String filename;
    public int filesize;
    public int audioFlag;
    public int downcount;
    public int likecount;
    public int points;
    public int flag;
    public int hotflag;
    public int newflag;
    public int recommendflag;
    public int orderno;
    public int scenecode;
    public long publishtime;
    /**
     * Number of picture slots from the server. getMaterialMin and getMaterialMax answer it when
     * templateRule does not give the count.
     */
    public int templateImgLength;
    public int templateTextLength;
    public String traceId;
    public String creatorId;
    public String creatorName;
    public String creatorAvatarUrl;
    public String creatorAddress;
    public String creatorBirthday;
    public String creatorCountry;
    public String creatorExtendInfo;
    public int creatorGender;
    public String creatorLanguage;
    public String templateCategoryId;
    public String templateCategoryName;
    /** Place of the template in the list it is shown in, -1 when none. */
    public int pos = -1;
    public boolean suggest;
    /** The template came from the local cache, not from a fresh server answer. */
    public boolean isCurrentCacheData;
    public boolean offline;
    public boolean localCloud;
    public boolean forceCloud;
    /** 1 when the template is made on the cloud with preprocessing. */
    public int cloudPreProcess;
    /** 1 when the template cuts the body out of the picture. */
    public int bodySegment;
    public boolean cloudPreProcessSuccess;
    /**
     * Starts at None for a template built with the empty constructor; a parcel carries whatever
     * value it holds.
     */
    public DownloadState downloadState = DownloadState.None;
    /** Engine tag read by parseEngineFunction. */
    public String makeTag;

    /**
     * All object fields start null, numbers start 0, pos starts at -1 and downloadState at None,
     * until the fields or setters are filled.
     */
    public VidTemplate() {
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public long getTtidLong() {
        return ttidLong;
    }

    public void setTtidLong(long ttidLong) {
        this.ttidLong = ttidLong;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleFromTemplate() {
        return titleFromTemplate;
    }

    public void setTitleFromTemplate(String titleFromTemplate) {
        this.titleFromTemplate = titleFromTemplate;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    public int getPreviewtype() {
        return previewtype;
    }

    public void setPreviewtype(int previewtype) {
        this.previewtype = previewtype;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppmincode(String appmincode) {
        this.appmincode = appmincode;
    }

    public void setAppmaxcode(String appmaxcode) {
        this.appmaxcode = appmaxcode;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventFromTemplateInfo() {
        return eventFromTemplateInfo;
    }

    public void setEventFromTemplateInfo(String eventFromTemplateInfo) {
        this.eventFromTemplateInfo = eventFromTemplateInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTemplateExtend() {
        return templateExtend;
    }

    public void setTemplateExtend(String templateExtend) {
        this.templateExtend = templateExtend;
    }

    public String getTemplateRule() {
        return templateRule;
    }

    public void setTemplateRule(String templateRule) {
        this.templateRule = templateRule;
    }

    public String getExtendFromTemplateInfoCountry() {
        return extendFromTemplateInfoCountry;
    }

    public void setExtendFromTemplateInfoCountry(String extendFromTemplateInfoCountry) {
        this.extendFromTemplateInfoCountry = extendFromTemplateInfoCountry;
    }

    public void setFileformat(String fileformat) {
        this.fileformat = fileformat;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public void setAudioFlag(int audioFlag) {
        this.audioFlag = audioFlag;
    }

    public void setDowncount(int downcount) {
        this.downcount = downcount;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHotflag(int hotflag) {
        this.hotflag = hotflag;
    }

    public void setNewflag(int newflag) {
        this.newflag = newflag;
    }

    public void setRecommendflag(int recommendflag) {
        this.recommendflag = recommendflag;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public void setScenecode(int scenecode) {
        this.scenecode = scenecode;
    }

    public void setPublishtime(long publishtime) {
        this.publishtime = publishtime;
    }

    public int getTemplateImgLength() {
        return templateImgLength;
    }

    public void setTemplateImgLength(int templateImgLength) {
        this.templateImgLength = templateImgLength;
    }

    public int getTemplateTextLength() {
        return templateTextLength;
    }

    public void setTemplateTextLength(int templateTextLength) {
        this.templateTextLength = templateTextLength;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorAvatarUrl() {
        return creatorAvatarUrl;
    }

    public void setCreatorAvatarUrl(String creatorAvatarUrl) {
        this.creatorAvatarUrl = creatorAvatarUrl;
    }

    public void setCreatorAddress(String creatorAddress) {
        this.creatorAddress = creatorAddress;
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

    public void setCreatorLanguage(String creatorLanguage) {
        this.creatorLanguage = creatorLanguage;
    }

    public String getTemplateCategoryId() {
        return templateCategoryId;
    }

    public void setTemplateCategoryId(String templateCategoryId) {
        this.templateCategoryId = templateCategoryId;
    }

    public String getTemplateCategoryName() {
        return templateCategoryName;
    }

    public void setTemplateCategoryName(String templateCategoryName) {
        this.templateCategoryName = templateCategoryName;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isSuggest() {
        return suggest;
    }

    public void setSuggest(boolean suggest) {
        this.suggest = suggest;
    }

    public boolean isCurrentCacheData() {
        return isCurrentCacheData;
    }

    public void setCurrentCacheData(boolean currentCacheData) {
        isCurrentCacheData = currentCacheData;
    }

    public boolean isLocalCloud() {
        return localCloud;
    }

    public void setLocalCloud(boolean localCloud) {
        this.localCloud = localCloud;
    }

    public boolean isForceCloud() {
        return forceCloud;
    }

    public void setForceCloud(boolean forceCloud) {
        this.forceCloud = forceCloud;
    }

    /**
     * Only the value 1 counts; 0, 2 or -1 all read false, while the setter stores the raw int.
     */
    public boolean isCloudPreProcess() {
        return cloudPreProcess == 1;
    }

    public void setCloudPreProcess(int cloudPreProcess) {
        this.cloudPreProcess = cloudPreProcess;
    }

    public boolean isCloudPreProcessSuccess() {
        return cloudPreProcessSuccess;
    }

    public void setCloudPreProcessSuccess(boolean cloudPreProcessSuccess) {
        this.cloudPreProcessSuccess = cloudPreProcessSuccess;
    }

    // ---- kind, from the subtype

    private boolean isKind(TemplateListType kind) {
        // Exact string compare. Cloud has subtcid 6, so only subtype "6" matches it. A null
        // subtype matches no kind, so every kind test answers false for it.
        return String.valueOf(kind.subtcid).equals(subtype);
    }

    /** Name of the kind, for events; the subtype itself when it names no known kind. */
    public String getTypeName() {
        // Example: subtype "3" gives "Lyric". "12", which no kind uses, comes back as "12" itself,
        // and a null subtype gives null.
        TemplateListType kind = TemplateListType.ofSubtype(subtype);
        return kind != null ? kind.name() : subtype;
    }

    /** A template made in the cloud; the AI kiss/hug effects are such templates. */
    public boolean isCloud() {
        // True for subtype "6" or "14", so isCloudOrCloudText also covers the kiss/hug effects.
        return isKind(TemplateListType.Cloud) || isAiKissHugEffect();
    }

    public boolean isCloudText() {
        return isKind(TemplateListType.CloudText);
    }

    /**
     * True for subtype "6", "7" or "14".
     */
    public boolean isCloudOrCloudText() {
        return isCloud() || isCloudText();
    }

    public boolean isCloudPicture() {
        return isKind(TemplateListType.CloudPicTheme);
    }

    public boolean isCloudPictureGif() {
        return isKind(TemplateListType.CloudPicGifTheme);
    }

    /**
     * True for subtype "8" or "9".
     */
    public boolean isCloudPictureOrGif() {
        return isCloudPicture() || isCloudPictureGif();
    }

    public boolean isCloud2Funny() {
        return isKind(TemplateListType.Cloud2Funny);
    }

    /**
     * Like isCloudPreProcess, only the stored value 1 counts.
     */
    public boolean isBodySegment() {
        return bodySegment == 1;
    }

    public boolean isAiFace() {
        return isKind(TemplateListType.AiFace);
    }

    /**
     * Subtype "14"; isCloud also answers true for it.
     */
    public boolean isAiKissHugEffect() {
        return isKind(TemplateListType.AiKissHug);
    }

    public boolean isMultiFaceEffect() {
        return isKind(TemplateListType.MultiFaceEffect);
    }

    public boolean isLyric() {
        return isKind(TemplateListType.Lyric);
    }

    public boolean isVvc() {
        return isKind(TemplateListType.Vvc);
    }

    public boolean isBeats() {
        return isKind(TemplateListType.Beats);
    }

    public boolean isMast() {
        return isKind(TemplateListType.mAst);
    }

    /** Live and static wallpapers. */
    public boolean isWallpaper() {
        // True for subtype "16" or "17".
        return isKind(TemplateListType.Wallpaper) || isStaticWallpaper();
    }

    public boolean isStaticWallpaper() {
        // Subtype "17" only; isWallpaper includes it.
        return isKind(TemplateListType.StaticWallpaper);
    }

    // ---- switches and engine hints, from templateExtend

    private JSONObject json(String text) {
        // Nothing is cached: every reader parses the text again, so a new templateExtend or
        // templateRule takes effect on the next call. Missing text is not an error; it yields an
        // empty object, so the opt readers return their defaults.
        if (text == null || text.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean isPro() {
        // False when the key is absent or the JSON is unreadable. The same holds for isAd,
        // isNeedCustomAdjust, isExpensiveTemplate and isSupportSuperEdit.
        return json(templateExtend).optBoolean("isPro");
    }

    public boolean isAd() {
        return json(templateExtend).optBoolean("isAd");
    }

    public boolean isNeedCustomAdjust() {
        return json(templateExtend).optBoolean("needCustomAdjust");
    }

    public boolean isExpensiveTemplate() {
        return json(templateExtend).optBoolean("expensive");
    }

    public boolean isSupportSuperEdit() {
        return json(templateExtend).optBoolean("superEdit");
    }

    /** Reads the engine tag of the template into makeTag. */
    public void parseEngineFunction() {
        // makeTag becomes null when the key is absent. Each call overwrites makeTag, so a key
        // removed from templateExtend clears a tag read before.
        makeTag = json(templateExtend).optString("makeTag", null);
    }

    /** Time of the cover frame in ms (templateExtend "coverFrame"), at most duration; 0 when not given. */
    public long parseCoverFrame(long duration) {
        // With no key this is 0, and the min below keeps that 0 for any duration that is not
        // negative.
        long coverFrame = json(templateExtend).optLong("coverFrame", 0);
        // Clamped to the given duration: coverFrame 5000 with duration 3000 answers 3000.
        return Math.min(coverFrame, duration);
    }

    /** Time of the key frame in ms (templateExtend "keyFrame"); 0 when not given. */
    public long parseKeyFrame() {
        // Not clamped, unlike parseCoverFrame, and it takes no duration.
        return json(templateExtend).optLong("keyFrame", 0);
    }

    /** Length of the template video in ms, from duration; 0 when it is not a number. */
    public int getVideoDuration() {
        try {
            // Example: "15000" gives 15000. "15.5", an empty string or a null duration all raise
            // NumberFormatException and so give 0.
            return Integer.parseInt(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- slots, from templateRule

    public int getMaterialMin() {
        // Count of pictures the template needs at least. templateImgLength answers when the rule
        // or its key is missing.
        return json(templateRule).optInt("materialMin", templateImgLength);
    }

    public int getMaterialMax() {
        // Read on its own, apart from getMaterialMin, so a rule with only one key pairs it with
        // templateImgLength for the other. For example, {"materialMin":2} with templateImgLength 5
        // answers min 2 and max 5.
        return json(templateRule).optInt("materialMax", templateImgLength);
    }

    /** The default texts of the template's text slots. */
    public List<String> getTxtContentList() {
        // Always a fresh list and never null; it is empty when the rule has no txtContentList
        // array.
        List<String> list = new ArrayList<>();
        // optJSONArray answers null both when the key is missing and when it holds something that
        // is not an array, such as a string.
        JSONArray texts = json(templateRule).optJSONArray("txtContentList");
        if (texts != null) {
            for (int i = 0; i < texts.length(); i++) {
                // optString turns entries that are not strings into text, so a number 3 becomes
                // "3".
                list.add(texts.optString(i));
            }
        }
        return list;
    }

    // ---- Parcelable

    protected VidTemplate(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them. A parcel holds no names,
        // so one field out of step shifts every later value.
        ttid = in.readString();
        ttidLong = in.readLong();
        templateCode = in.readString();
        tcid = in.readString();
        subtype = in.readString();
        title = in.readString();
        titleFromTemplate = in.readString();
        intro = in.readString();
        icon = in.readString();
        showImg = in.readString();
        previewurl = in.readString();
        previewtype = in.readInt();
        downurl = in.readString();
        filePath = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readString();
        ver = in.readInt();
        type = in.readInt();
        lang = in.readString();
        channel = in.readString();
        appmincode = in.readString();
        appmaxcode = in.readString();
        author = in.readString();
        event = in.readString();
        eventFromTemplateInfo = in.readString();
        extraInfo = in.readString();
        templateExtend = in.readString();
        templateRule = in.readString();
        extendFromTemplateInfoCountry = in.readString();
        fileformat = in.readString();
        filename = in.readString();
        filesize = in.readInt();
        audioFlag = in.readInt();
        downcount = in.readInt();
        likecount = in.readInt();
        points = in.readInt();
        flag = in.readInt();
        hotflag = in.readInt();
        newflag = in.readInt();
        recommendflag = in.readInt();
        orderno = in.readInt();
        scenecode = in.readInt();
        publishtime = in.readLong();
        templateImgLength = in.readInt();
        templateTextLength = in.readInt();
        traceId = in.readString();
        creatorId = in.readString();
        creatorName = in.readString();
        creatorAvatarUrl = in.readString();
        creatorAddress = in.readString();
        creatorBirthday = in.readString();
        creatorCountry = in.readString();
        creatorExtendInfo = in.readString();
        creatorGender = in.readInt();
        creatorLanguage = in.readString();
        templateCategoryId = in.readString();
        templateCategoryName = in.readString();
        // pos comes back as written, -1 included, so a template with no list place keeps that
        // mark.
        pos = in.readInt();
        // Booleans travel as int 1 or 0; any other int reads as false.
        suggest = in.readInt() == 1;
        isCurrentCacheData = in.readInt() == 1;
        offline = in.readInt() == 1;
        localCloud = in.readInt() == 1;
        forceCloud = in.readInt() == 1;
        cloudPreProcess = in.readInt();
        bodySegment = in.readInt();
        cloudPreProcessSuccess = in.readInt() == 1;
        // Turns the ordinal back into the constant. This depends on DownloadState keeping its
        // order between write and read; an ordinal out of range throws.
        downloadState = DownloadState.values()[in.readInt()];
        makeTag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor. A field added to the class
        // goes into both methods, at the same place.
        dest.writeString(ttid);
        dest.writeLong(ttidLong);
        dest.writeString(templateCode);
        dest.writeString(tcid);
        dest.writeString(subtype);
        dest.writeString(title);
        dest.writeString(titleFromTemplate);
        dest.writeString(intro);
        dest.writeString(icon);
        dest.writeString(showImg);
        dest.writeString(previewurl);
        dest.writeInt(previewtype);
        dest.writeString(downurl);
        dest.writeString(filePath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(duration);
        dest.writeInt(ver);
        dest.writeInt(type);
        dest.writeString(lang);
        dest.writeString(channel);
        dest.writeString(appmincode);
        dest.writeString(appmaxcode);
        dest.writeString(author);
        dest.writeString(event);
        dest.writeString(eventFromTemplateInfo);
        dest.writeString(extraInfo);
        dest.writeString(templateExtend);
        dest.writeString(templateRule);
        dest.writeString(extendFromTemplateInfoCountry);
        dest.writeString(fileformat);
        dest.writeString(filename);
        dest.writeInt(filesize);
        dest.writeInt(audioFlag);
        dest.writeInt(downcount);
        dest.writeInt(likecount);
        dest.writeInt(points);
        dest.writeInt(flag);
        dest.writeInt(hotflag);
        dest.writeInt(newflag);
        dest.writeInt(recommendflag);
        dest.writeInt(orderno);
        dest.writeInt(scenecode);
        dest.writeLong(publishtime);
        dest.writeInt(templateImgLength);
        dest.writeInt(templateTextLength);
        dest.writeString(traceId);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeString(creatorAvatarUrl);
        dest.writeString(creatorAddress);
        dest.writeString(creatorBirthday);
        dest.writeString(creatorCountry);
        dest.writeString(creatorExtendInfo);
        dest.writeInt(creatorGender);
        dest.writeString(creatorLanguage);
        dest.writeString(templateCategoryId);
        dest.writeString(templateCategoryName);
        dest.writeInt(pos);
        dest.writeInt(suggest ? 1 : 0);
        dest.writeInt(isCurrentCacheData ? 1 : 0);
        dest.writeInt(offline ? 1 : 0);
        dest.writeInt(localCloud ? 1 : 0);
        dest.writeInt(forceCloud ? 1 : 0);
        // cloudPreProcess and bodySegment go as raw ints, so a value such as 2 survives the trip
        // even though the is-methods read it as false.
        dest.writeInt(cloudPreProcess);
        dest.writeInt(bodySegment);
        dest.writeInt(cloudPreProcessSuccess ? 1 : 0);
        // Written as its ordinal, which needs a non-null downloadState, since ordinal on null
        // throws.
        dest.writeInt(downloadState.ordinal());
        dest.writeString(makeTag);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels a VidTemplate, so it must
     * stay public static and keep that name.
     */
    public static final Creator<VidTemplate> CREATOR = new Creator<VidTemplate>() {
        @Override
        public VidTemplate createFromParcel(Parcel in) {
            // Each call builds a new instance, and reading advances the parcel past exactly the
            // fields writeToParcel wrote.
            return new VidTemplate(in);
        }

        @Override
        public VidTemplate[] newArray(int size) {
            // An array of nulls of the asked size, filled in by the Parcel code.
            return new VidTemplate[size];
        }
    };
}
