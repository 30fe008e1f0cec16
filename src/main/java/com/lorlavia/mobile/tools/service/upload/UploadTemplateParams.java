/*
 * Holds the facts of a finished video as it passes from the editor to export and upload, and
 * travels between screens as a Parcelable. Every field is public, and all but mHashTag also have a
 * setter, so code may use either way. The Parcel form is a fixed sequence of 28 values, and the
 * Parcel constructor reads them back in the order writeToParcel writes them. A new field must go
 * in at the same place in both.
 */
package com.lorlavia.mobile.tools.service.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A made video on its way to export and upload: the template and where it was opened from, the files, the choices made in the editor, and the video facts.
 */
public class UploadTemplateParams implements Parcelable {
    /**
     * Name the template the video was made from; with categoryId and categoryName they describe
     * what was opened.
     */
    public String templateId;
    public String templateName;
    public String templateType;
    public String categoryId;
    public String categoryName;
    /**
     * The entry point and the position index there; fromPos stays 0 when it is never set.
     */
    public String from;
    public int fromPos;
    /**
     * File paths of the made video, its thumbnail, a still picture and cloudPath. Any of them may
     * be null when never set, and writeString and readString carry null through the Parcel
     * unchanged.
     */
    public String videoPath;
    public String thumbPath;
    public String picturePath;
    public String cloudPath;
    /**
     * Editor choices, each as an id and a name: music, filter, sticker and title. textEdited holds
     * the edited text.
     */
    public String musicId;
    public String musicName;
    public String filterId;
    public String filterName;
    public String stickerId;
    public String stickerName;
    public String titleId;
    public String titleName;
    public String textEdited;
    /**
     * mHashTag has no setter, so it is filled only by direct field access or from a Parcel.
     */
    public String mHashTag;
    public String mVideoType;
    /**
     * Duration, width and height are kept as ints; these and the other numbers start at 0 until
     * set.
     */
    public int mVideoDuration;
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * privateState and isNeedWaterMark are ints rather than booleans, so any value, not only 0 and
     * 1, survives the Parcel round trip.
     */
    public int privateState;
    public int isNeedWaterMark;
    /**
     * The only long field; it is written with writeLong as the last value of the Parcel.
     */
    public long uploadDuration;

    /**
     * Builds an empty record that callers fill through the setters or the fields.
     */
    public UploadTemplateParams() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getFromPos() {
        return fromPos;
    }

    public void setFromPos(int fromPos) {
        this.fromPos = fromPos;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTextEdited() {
        return textEdited;
    }

    public void setTextEdited(String textEdited) {
        this.textEdited = textEdited;
    }

    public void setPrivateState(int privateState) {
        this.privateState = privateState;
    }

    public int getIsNeedWaterMark() {
        return isNeedWaterMark;
    }

    public void setIsNeedWaterMark(int isNeedWaterMark) {
        this.isNeedWaterMark = isNeedWaterMark;
    }

    public void setUploadDuration(long uploadDuration) {
        this.uploadDuration = uploadDuration;
    }

    public int getmVideoDuration() {
        return mVideoDuration;
    }

    public void setmVideoDuration(int mVideoDuration) {
        this.mVideoDuration = mVideoDuration;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    public String getmVideoType() {
        return mVideoType;
    }

    public void setmVideoType(String mVideoType) {
        this.mVideoType = mVideoType;
    }

    /**
     * Reads 21 strings, 6 ints and 1 long in exactly the sequence writeToParcel writes them.
     * Parcel values carry no names, so reading one out of place shifts every later field into the
     * wrong member.
     */
    protected UploadTemplateParams(Parcel in) {
        templateId = in.readString();
        templateName = in.readString();
        templateType = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        from = in.readString();
        fromPos = in.readInt();
        videoPath = in.readString();
        thumbPath = in.readString();
        picturePath = in.readString();
        cloudPath = in.readString();
        musicId = in.readString();
        musicName = in.readString();
        filterId = in.readString();
        filterName = in.readString();
        stickerId = in.readString();
        stickerName = in.readString();
        titleId = in.readString();
        titleName = in.readString();
        textEdited = in.readString();
        mHashTag = in.readString();
        mVideoType = in.readString();
        mVideoDuration = in.readInt();
        mVideoWidth = in.readInt();
        mVideoHeight = in.readInt();
        privateState = in.readInt();
        isNeedWaterMark = in.readInt();
        uploadDuration = in.readLong();
    }

    /**
     * Writes every field and leaves flags unused. The order here defines the Parcel layout; for
     * example, fromPos is the seventh value, after the six template and source strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeString(templateName);
        dest.writeString(templateType);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(from);
        dest.writeInt(fromPos);
        dest.writeString(videoPath);
        dest.writeString(thumbPath);
        dest.writeString(picturePath);
        dest.writeString(cloudPath);
        dest.writeString(musicId);
        dest.writeString(musicName);
        dest.writeString(filterId);
        dest.writeString(filterName);
        dest.writeString(stickerId);
        dest.writeString(stickerName);
        dest.writeString(titleId);
        dest.writeString(titleName);
        dest.writeString(textEdited);
        dest.writeString(mHashTag);
        dest.writeString(mVideoType);
        dest.writeInt(mVideoDuration);
        dest.writeInt(mVideoWidth);
        dest.writeInt(mVideoHeight);
        dest.writeInt(privateState);
        dest.writeInt(isNeedWaterMark);
        dest.writeLong(uploadDuration);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a Parcel, for example when one is read back from an
     * intent extra.
     */
    public static final Creator<UploadTemplateParams> CREATOR = new Creator<UploadTemplateParams>() {
        @Override
        public UploadTemplateParams createFromParcel(Parcel in) {
            return new UploadTemplateParams(in);
        }

        // Returns an array of the given size with every slot null, as the Parcelable contract
        // needs for typed arrays.
        @Override
        public UploadTemplateParams[] newArray(int size) {
            return new UploadTemplateParams[size];
        }
    };
}
