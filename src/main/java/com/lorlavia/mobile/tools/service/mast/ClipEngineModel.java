/*
 * A Parcelable with no fields: writeToParcel writes nothing and the parcel constructor reads
 * nothing. An instance therefore crosses a parcel as an empty object. Any field added later needs
 * a matching write and read in the same order.
 */
package com.lorlavia.mobile.tools.service.mast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One clip slot handed to the template editor.
 */
public class ClipEngineModel implements Parcelable {

    public ClipEngineModel() {
    }

    protected ClipEngineModel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClipEngineModel> CREATOR = new Creator<ClipEngineModel>() {
        @Override
        public ClipEngineModel createFromParcel(Parcel in) {
            return new ClipEngineModel(in);
        }

        @Override
        public ClipEngineModel[] newArray(int size) {
            return new ClipEngineModel[size];
        }
    };
}
