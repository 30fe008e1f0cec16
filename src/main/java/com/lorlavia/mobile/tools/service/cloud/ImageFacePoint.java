/*
 * A Parcelable record of one face centre on a picture. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: one string, then five ints. A change to either side
 * has to be mirrored in the other, or the ints shift into the wrong fields. Only the two percent
 * values have getters; the other fields are read directly.
 */
package com.lorlavia.mobile.tools.service.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A face found on a picture: the picture, its place in the list, and the face centre in pixels and in 1/10000 of the picture size.
 */
public class ImageFacePoint implements Parcelable {
    public String imagePath;
    public int position;
    public int centerX;
    public int centerY;
    public int centerXPercent;
    public int centerYPercent;

    public ImageFacePoint() {
    }

    public int getCenterXPercent() {
        return centerXPercent;
    }

    public int getCenterYPercent() {
        return centerYPercent;
    }

    /**
     * Read order must match writeToParcel: imagePath, position, centerX, centerY, centerXPercent,
     * centerYPercent.
     */
    protected ImageFacePoint(Parcel in) {
        imagePath = in.readString();
        position = in.readInt();
        centerX = in.readInt();
        centerY = in.readInt();
        centerXPercent = in.readInt();
        centerYPercent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(position);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(centerXPercent);
        dest.writeInt(centerYPercent);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<ImageFacePoint> CREATOR = new Creator<ImageFacePoint>() {
        @Override
        public ImageFacePoint createFromParcel(Parcel in) {
            return new ImageFacePoint(in);
        }

        @Override
        public ImageFacePoint[] newArray(int size) {
            // The array comes back full of nulls for the caller to fill.
            return new ImageFacePoint[size];
        }
    };
}
