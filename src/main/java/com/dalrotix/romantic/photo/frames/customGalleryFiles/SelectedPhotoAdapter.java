/*
 * Shows the photos of PhotoSelectionAdapter's selected folder in a RecyclerView, loading each file
 * through Glide. folders, selectedPhotos, getSelectedFolderPhotos and getSelectedCount come from
 * the parent class, and this class supplies the rows and the click forwarding. Tapping an image
 * sends the position, the Photo, the current selected count and the photo's id to the
 * PhotoClickListener.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;

import photo.callbacks.PhotoClickListener;

import java.io.File;
import java.util.ArrayList;

public class SelectedPhotoAdapter extends PhotoSelectionAdapter {
    private PhotoClickListener itemClickListener = null;
    private final Context context;

    /**
     * Stores the given list as the parent's folders by reference.
     */
    SelectedPhotoAdapter(Context mContext, ArrayList multpre) {
        folders = multpre;
        context = mContext;
    }

    private void notifyItemClick(int position, Photo photo, View view) {
        if (itemClickListener != null) {
            itemClickListener
                    .onPhotoClicked(position, photo, getSelectedCount(), photo.getId());
        }
    }

    /**
     * Each entry of selectedPhotos is cast to MultiSelectedPhoto while iterating, so any other
     * element type throws ClassCastException. The paths keep the list's order.
     */
    public ArrayList getSelectedPhotos2() {
        ArrayList photoPaths = new ArrayList<String>(getSelectedCount());
        for (MultiSelectedPhoto photo : (ArrayList<MultiSelectedPhoto>) selectedPhotos) {
            photoPaths.add(photo.getPath());
        }

        return photoPaths;
    }



    /**
     * Any failure, including a wrong element type, is logged, and a recycled row then keeps its
     * earlier image and click listener.
     */
    public void bindPhoto(SelectedPhotoHolder holder, final int position) {
        try {
            final Photo photo = (Photo) getSelectedFolderPhotos().get(position);

            Glide.with(context)

                    .load(new File(photo.getPath()))

                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyItemClick(position, photo, view);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public SelectedPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds2.selectedPhotoItem, parent, false);

        return new SelectedPhotoHolder(view);
    }

    void setItemClickListener(PhotoClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * An empty folders list yields zero without calling getSelectedFolderPhotos.
     */
    @Override
    public int getItemCount() {
        return folders.size() == 0 ? 0 : getSelectedFolderPhotos().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((SelectedPhotoHolder) holder, position);
    }

    static class SelectedPhotoHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        SelectedPhotoHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(ViewIds.photoImage);
        }
    }
}
