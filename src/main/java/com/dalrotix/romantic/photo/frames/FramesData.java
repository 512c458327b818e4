/*
 * Parcelable holder of a frame catalogue: a version number and three string lists, filled one
 * entry at a time through the add methods. Nothing ties the lists together, so callers that pair
 * entries by index must add to each list in step. The alias getters hand back the same lists as
 * the plain ones.
 */
package com.dalrotix.romantic.photo.frames;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The online catalogue of one frame list: its version and, per frame, the image link, the icon
 * link and the layout params.
 */
public class FramesData implements Parcelable {
    private int versionNumber;
    private ArrayList<String> imageLinks = new ArrayList<>();
    private ArrayList<String> iconLinks = new ArrayList<>();
    private ArrayList<String> params = new ArrayList<>();

    public FramesData() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the version, then the image, icon and param
     * lists. Changing one order without the other scrambles the fields.
     */
    protected FramesData(Parcel in) {
        versionNumber = in.readInt();
        imageLinks = in.createStringArrayList();
        iconLinks = in.createStringArrayList();
        params = in.createStringArrayList();
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void addImageLink(String link) {
        imageLinks.add(link);
    }

    public void addIconLink(String link) {
        iconLinks.add(link);
    }

    public void addParams(String value) {
        params.add(value);
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change this object.
     */
    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public ArrayList<String> getIconLinks() {
        return iconLinks;
    }

    public ArrayList<String> getFrameParams() {
        return params;
    }

    public ArrayList<String> getFrameUrls() { return getImageLinks(); }
    public ArrayList<String> getFrameConfigs() { return getFrameParams(); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionNumber);
        dest.writeStringList(imageLinks);
        dest.writeStringList(iconLinks);
        dest.writeStringList(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a parcel through this field.
     */
    public static final Creator<FramesData> CREATOR = new Creator<FramesData>() {
        @Override
        public FramesData createFromParcel(Parcel in) {
            return new FramesData(in);
        }

        @Override
        public FramesData[] newArray(int size) {
            return new FramesData[size];
        }
    };
}
