/*
 * Holds one gallery image's id and path, plus a selection counter that markSelected raises and
 * release lowers but never below zero. All three fields go through the Parcel in the order id,
 * path, count, so a restored Photo keeps its count.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the device gallery: its MediaStore id and file path. markSelected and release
 * count how many times it is in the current selection. Parcelable, so a saved selection keeps it.
 */
public class Photo implements Parcelable {
    private final int id;
    private final String path;
    /**
     * Starts at 0. Marking a photo twice and releasing it once leaves 1.
     */
    private int selectedCount;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    protected Photo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        // The count is read last, matching writeToParcel.
        selectedCount = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void markSelected() {
        selectedCount++;
    }

    public void release() {
        // The guard keeps the count at 0 when release is called more often than markSelected.
        if (selectedCount > 0) selectedCount--;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeInt(selectedCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
