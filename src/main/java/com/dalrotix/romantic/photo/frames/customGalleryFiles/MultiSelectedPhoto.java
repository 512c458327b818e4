/*
 * Pairs a picked path with the Photo it came from and carries both across a Parcel. The parcel
 * constructor must read the fields in the order writeToParcel writes them: the path string first,
 * then the nested Photo.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a multi-photo selection: the chosen path and the gallery photo it came from.
 * Parcelable, as the selection screen saves the list in its instance state.
 */
public class MultiSelectedPhoto implements Parcelable {
    private final String path;
    private final Photo photo;

    public MultiSelectedPhoto(String path, Photo photo) {
        this.path = path;
        this.photo = photo;
    }

    protected MultiSelectedPhoto(Parcel in) {
        path = in.readString();
        // Passing Photo's class loader lets the Parcel find Photo.CREATOR to rebuild the nested
        // object.
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public String getPath() {
        return path;
    }

    public Photo getPhoto() {
        return photo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and called CREATOR.
     */
    public static final Creator<MultiSelectedPhoto> CREATOR = new Creator<MultiSelectedPhoto>() {
        @Override
        public MultiSelectedPhoto createFromParcel(Parcel in) {
            return new MultiSelectedPhoto(in);
        }

        @Override
        public MultiSelectedPhoto[] newArray(int size) {
            return new MultiSelectedPhoto[size];
        }
    };
}
