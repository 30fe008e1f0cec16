/*
 * Packs the gallery's result into a Parcel so it can travel in an intent or bundle. writeToParcel
 * and the Parcel constructor must handle the three fields in the same order, files first and then
 * the two flags.
 */
package com.lorlavia.mobile.tools.service.tool.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the gallery hands back: the picked files, whether they are the default picture standing in for a pick, and whether they are videos.
 */
public class GalleryOutParams implements Parcelable {
    public ArrayList<String> files;
    public boolean defaultImage;
    public boolean video;

    public GalleryOutParams(List<String> files, boolean defaultImage, boolean video) {
        // Copies the list so later changes to the caller's list don't reach this object; a null
        // list stays null, and the Parcel carries it back as null.
        this.files = files == null ? null : new ArrayList<>(files);
        this.defaultImage = defaultImage;
        this.video = video;
    }

    protected GalleryOutParams(Parcel in) {
        files = in.createStringArrayList();
        // Booleans travel as ints, 1 for true and 0 for false.
        defaultImage = in.readInt() == 1;
        video = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(files);
        dest.writeInt(defaultImage ? 1 : 0);
        dest.writeInt(video ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryOutParams> CREATOR = new Creator<GalleryOutParams>() {
        @Override
        public GalleryOutParams createFromParcel(Parcel in) {
            return new GalleryOutParams(in);
        }

        @Override
        public GalleryOutParams[] newArray(int size) {
            return new GalleryOutParams[size];
        }
    };
}
