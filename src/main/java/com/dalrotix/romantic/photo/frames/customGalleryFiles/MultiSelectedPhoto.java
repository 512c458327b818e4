package com.dalrotix.romantic.photo.frames.customGalleryFiles;

/**
 * One entry of a multi-photo selection: the chosen path and the gallery photo it came from.
 */
public class MultiSelectedPhoto {
    private final String path;
    private final Photo photo;

    public MultiSelectedPhoto(String path, Photo photo) {
        this.path = path;
        this.photo = photo;
    }

    public String getPath() {
        return path;
    }

    public Photo getPhoto() {
        return photo;
    }
}
