package com.dalrotix.romantic.photo.frames.customGalleryFiles;

/**
 * An image of the device gallery: its MediaStore id and file path. markSelected and release
 * count how many times it is in the current selection.
 */
public class Photo {
    private final int id;
    private final String path;
    private int selectedCount;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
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
        if (selectedCount > 0) selectedCount--;
    }
}
