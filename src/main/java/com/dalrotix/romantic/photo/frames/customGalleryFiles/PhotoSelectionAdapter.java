/*
 * Keeps the selected photos, the album list and the index of the album whose photos are shown, as
 * shared state for picker adapters.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

abstract class PhotoSelectionAdapter extends RecyclerView.Adapter {
    ArrayList<MultiSelectedPhoto> selectedPhotos = new ArrayList<>();
    protected int selectedFolder = 0;
    ArrayList<Album> folders = new ArrayList<>();

    public void addSelectedPhoto(Photo photo) {
        photo.markSelected();
        selectedPhotos.add(new MultiSelectedPhoto(photo.getPath(), photo));
    }

    /**
     * Empties the old list before swapping in the new one, so a reference obtained earlier from
     * getSelectedPhotos ends up empty.
     */
    public void setSelectedPhotos(ArrayList<MultiSelectedPhoto> photos) {
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            selectedPhotos.clear();
        }
        selectedPhotos = photos;
    }

    ArrayList<Photo> getSelectedFolderPhotos() {
        return folders.get(selectedFolder).getPhotos();
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public ArrayList<MultiSelectedPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Does not redraw; callers notify the adapter themselves.
     */
    void setSelectedFolder(int position) {
        selectedFolder = position;
    }

}
