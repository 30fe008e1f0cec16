/*
 * Carries the chosen music between screens as a Parcelable. The Parcel holds path, start, length
 * and lyric path in that order, which differs from the constructor's argument order.
 */
package com.lorlavia.mobile.tools.service.tool.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music picked for a template: its file, the part used (start and length in ms) and its lyric file.
 */
public class MusicOutParams implements Parcelable {
    public String mMusicFilePath;
    public int mMusicStartPos;
    public int mMusicLength;
    public String lyricPath;

    /**
     * Takes start and length before the paths. For example, (1000, 15000, path, lyric) means a
     * 15-second part that starts one second in.
     */
    public MusicOutParams(int mMusicStartPos, int mMusicLength, String mMusicFilePath, String lyricPath) {
        this.mMusicStartPos = mMusicStartPos;
        this.mMusicLength = mMusicLength;
        this.mMusicFilePath = mMusicFilePath;
        this.lyricPath = lyricPath;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    protected MusicOutParams(Parcel in) {
        mMusicFilePath = in.readString();
        mMusicStartPos = in.readInt();
        mMusicLength = in.readInt();
        lyricPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMusicFilePath);
        dest.writeInt(mMusicStartPos);
        dest.writeInt(mMusicLength);
        dest.writeString(lyricPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicOutParams> CREATOR = new Creator<MusicOutParams>() {
        @Override
        public MusicOutParams createFromParcel(Parcel in) {
            return new MusicOutParams(in);
        }

        @Override
        public MusicOutParams[] newArray(int size) {
            return new MusicOutParams[size];
        }
    };
}
