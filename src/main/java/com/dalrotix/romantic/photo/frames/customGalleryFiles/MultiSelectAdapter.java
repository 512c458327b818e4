/*
 * Shows MultiSelectedPhoto items in a RecyclerView, loading each image file through Glide with the
 * memory cache skipped and a centre crop. Each bind resets the row's views to unselected and wires
 * clicks on the image, the select mark and the surrounding layout. All three clicks report the
 * same position and photo to the MultiPhotoListener given through setListener. The item list is
 * held by reference, so changes its owner makes appear once the adapter is notified.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;

import photo.callbacks.MultiPhotoListener;

import java.io.File;
import java.util.ArrayList;

public class MultiSelectAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList items;
    /**
     * Stays null until setListener is called; clicks that happen before then are ignored.
     */
    private MultiPhotoListener listener = null;

    MultiSelectAdapter(Context context, ArrayList items){
        this.items = items;
        this.context = context;
    }

    /**
     * The three click handlers forward identically, and none of them uses the view argument.
     */
    private void onPhotoClick(int position, MultiSelectedPhoto photo, View view){
        if (listener != null){
            listener.onMultiPhotoSelected(position, photo);
        }
    }

    private void onSelectClick(int position, MultiSelectedPhoto photo, View view){
        if (listener != null){
            listener.onMultiPhotoSelected(position, photo);
        }
    }

    private void onCheckClick(int position, MultiSelectedPhoto photo, View view){
        if (listener != null){
            listener.onMultiPhotoSelected(position, photo);
        }
    }

    /**
     * The click listeners capture position at bind time. A failure for one row, such as a
     * ClassCastException when an item is not a MultiSelectedPhoto, is logged and leaves that row
     * partly bound.
     */
    public void bindPhoto(final MultiSelectHolder holder, final int position) {
        try {
            final MultiSelectedPhoto photo = (MultiSelectedPhoto) items.get(position);
            if (photo != null && holder.imageView != null) {

                Glide.with(context).load(new File(photo.getPath()))
                        .apply(RequestOptions.skipMemoryCacheOf(true).centerCrop()).into(holder.imageView);
            }
            // Recycled holders can carry a selected state from an earlier row, so all three views
            // are cleared on every bind.
            if (holder.selectMark != null)
                holder.selectMark.setSelected(false);
            if (holder.imageView != null)
                holder.imageView.setSelected(false);
            if (holder.layout != null)
                holder.layout.setSelected(false);

            if (holder.imageView != null)
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPhotoClick(position, photo, view);
                    }
                });
            if (holder.selectMark != null)
                holder.selectMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSelectClick(position, photo, view);
                    }
                });
            if (holder.layout != null)
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCheckClick(position, photo, view);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MultiSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds2.multiSelectItem, parent, false);

        return new MultiSelectHolder(view);
    }

    void setListener(MultiPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the position as the id, so an item's id changes whenever items before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((MultiSelectHolder) holder, position);
    }

    /**
     * Any view missing from the layout stays null after findViewById; bindPhoto checks each one
     * before use.
     */
    static class MultiSelectHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View selectMark;
        private RelativeLayout layout;

        MultiSelectHolder(View itemView) {
            super(itemView);
            try {
                imageView = itemView.findViewById(ViewIds.photoImage);
                selectMark = itemView.findViewById(ViewIds.selectMark);
                layout = itemView.findViewById(ViewIds.photoLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
