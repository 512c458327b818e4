/*
 * Holds one gallery folder: its bucket id, display name, cover image path and the photos added to
 * it in order. Equality and the hash both depend on the bucket id and the name.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import java.util.ArrayList;

public class Album {
    private String bucketId;
    private String name;
    private String coverPath;
    private final ArrayList<Photo> photos = new ArrayList<>();

    /**
     * Returns a new list of each photo's path, in the order the photos were added.
     */
    ArrayList<String> getPhotoPaths() {
        ArrayList<String> result = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            result.add(photo.getPath());
        }
        return result;
    }

    /**
     * A null bucket id on either side skips the id check, so only the names decide; an album with
     * a null name equals nothing but itself.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        try {
            if (!(o instanceof Album)) return false;
            Album p = (Album) o;
            try {
                if (bucketId != null && p.bucketId != null) {
                    if(!bucketId.equals(p.bucketId)) return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (name != null) {
                return name.equals(p.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both bucketId and name must be set before this is called, since each is dereferenced.
     */
    @Override
    public int hashCode() {
        return bucketId.hashCode() * 31 + name.hashCode();
    }

    void addPhoto(Photo photo) {
        photos.add(photo);
    }

    String getCoverPath() {
        return coverPath;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
