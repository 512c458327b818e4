/*
 * Shows each album as a row with its cover, loaded through Glide, and its name, and highlights the
 * row whose position equals selectedPosition. A tap on a row's card records the old and new
 * positions, passes the new one to the registered listener, then redraws both rows so the
 * highlight moves. setSelectedPosition lets the owner set the highlight without a tap, and it
 * reports nothing to the listener.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;


class FolderAdapter extends RecyclerView.Adapter {

    private final List<Album> folders;
    /**
     * Both start at 0, so the first row is highlighted until something else is selected.
     */
    private int selectedPosition, previousPosition;
    private final Context context;
    private OnFolderSelectedListener listener;

    public interface OnFolderSelectedListener {
        void onFolderSelected(int folderPosition);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        CardView card;
        LinearLayout container;

        FolderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ViewIds.folderThumbnail);
            title = view.findViewById(ViewIds.folderTitle);
            card = view.findViewById(ViewIds.folderCard);
            container = view.findViewById(ViewIds.folderContainer);
        }

        /**
         * When the context is a finishing activity, this returns before loading, so the row keeps
         * whatever cover and name it showed before.
         */
        private void bind(Album folder) {
            if(context instanceof Activity) {
                if(((Activity)context).isFinishing()) return;
            }
            Glide.with(context).load(folder.getCoverPath()).into(thumbnail);
            title.setText(folder.getName());
        }
    }

    FolderAdapter(Context context, List<Album> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Without a listener, taps change nothing. Example: with row 2 selected, a tap on row 5 sets
     * previous to 2 and selected to 5, reports 5, then rebinds rows 5 and 2.
     */
    private void onItemClicked(FolderViewHolder holder, View view) {
        if(listener != null) {
            try {
                previousPosition = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                listener.onFolderSelected(selectedPosition);
                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the album by holder.getAdapterPosition() rather than pos; a background resource of 0
     * clears the highlight from a recycled row that had it.
     */
    public void bindFolder(FolderViewHolder holder,int pos) {
        try {
            holder.bind(folders.get(holder.getAdapterPosition()));
            if(selectedPosition == holder.getAdapterPosition()) {
                holder.container.setBackgroundResource(R.drawable.selected_folder_background);
            }
            else {
                holder.container.setBackgroundResource(0);
            }
            holder.card.setOnClickListener((view) -> onItemClicked(holder,view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds2.folderItem, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * Only the row at folderPosition is redrawn, and previousPosition is left as it was.
     */
    void setSelectedPosition(int folderPosition) {
        selectedPosition = folderPosition;
        notifyItemChanged(folderPosition);
    }

    void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public long getItemId(int position) {
        return folders.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder,position);
    }
}
