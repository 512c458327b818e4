/*
 * A mutable holder for one MediaStore image, filled through setters after the no-argument
 * constructor. setName and setFileName both set displayName, and getPath and getUriString both
 * return the uri string. The Parcel order is id, uri, displayName, and the parcel constructor
 * reads the fields back in that order.
 */
package com.dalrotix.romantic.photo.frames.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved image in MediaStore: its row id, content uri and display name.
 */
public class Media implements Parcelable {
    /**
     * Stays 0, and the strings stay null, until the setters run.
     */
    private long id;
    private String uri;
    private String displayName;

    public Media() {
    }

    protected Media(Parcel in) {
        id = in.readLong();
        uri = in.readString();
        displayName = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) { setDisplayName(name); }
    public void setFileName(String name) { setDisplayName(name); }
    /**
     * Returns the content uri string, not a file-system path.
     */
    public String getPath() { return getUri(); }
    public String getUriString() { return getUri(); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uri);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
