/*
 * Holds a path and a count and can travel through a Parcel. Equality depends only on path: two
 * items are equal when both paths are non-null and equal, and an item with a null path equals only
 * itself. hashCode uses the path when it is set and the count otherwise.
 */
package com.dalrotix.romantic.photo.frames.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedItem implements Parcelable {

    private String path;
    private int count;

    public SelectedItem() {

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        try {
            if (!(object instanceof SelectedItem)) {
                return false;
            }

            SelectedItem selectedItem = (SelectedItem) object;
            try {
                if (this.path != null && selectedItem.path != null) {
                    if (!this.path.equals(selectedItem.path)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // If both paths are non-null, the check above has already returned false on a
            // mismatch, so reaching this line with both paths set means they match.
            return this.path != null && this.path.equals(selectedItem.path);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: with a path set, the result is 32 times path.hashCode(), wrapping on overflow;
        // with a null path and count 3, it is 31*3+3 = 96.
        if (this.path != null) {
            int hashCode = this.path.hashCode();
            hashCode = 31 * hashCode + this.path.hashCode();
            return hashCode;
        }
        int hashCode = this.count;
        hashCode = 31 * hashCode + this.count;
        return hashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always written, even when null, so the read order in SelectedItem(Parcel) stays aligned
        dest.writeString(this.path);
        dest.writeInt(this.count);
    }


    /**
     * Lets Android rebuild items from a Parcel through the Parcel constructor below.
     */
    public static final Parcelable.Creator<SelectedItem> CREATOR = new Parcelable.Creator<SelectedItem>() {
        @Override
        public SelectedItem createFromParcel(Parcel source) {
            return new SelectedItem(source);
        }

        @Override
        public SelectedItem[] newArray(int size) {
            return new SelectedItem[size];
        }
    };

    public SelectedItem(Parcel in) {
        this.path = in.readString();
        this.count = in.readInt();
    }

    public int getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
