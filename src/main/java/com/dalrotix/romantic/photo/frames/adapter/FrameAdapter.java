/*
 * Binds frame cards from a list of FrameItem and loads each card's picture with Glide. The shown
 * count is itemCount when it is 0 or more, else the list size, so positions may run past the
 * items; those get no picture. The FrameClickListener decides each position's view type, and
 * bindExtras is the hook subclasses use to add per-card state after the picture is bound.
 */
package com.dalrotix.romantic.photo.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.listener.FrameClickListener;

import java.util.ArrayList;
import java.util.List;

import editMode.FrameItem;

/**
 * The older frame lists' plain grid: one card per frame (a bundled drawable, a file or a link),
 * then a footer. The owner picks each position's type through getSpanSize (frame or footer) and
 * hears taps through onFrameClick(position, count, label). setItemCount sets how many positions
 * the list shows; positions past the items are footers.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_FRAME = 1;
    static final int TYPE_FOOTER = 2;

    final Context context;
    final FrameClickListener listener;
    final String label;
    final int width, height;
    final List<FrameItem> items = new ArrayList<>();
    /**
     * -1 means unset, and getItemCount then falls back to items.size(); any value of 0 or more
     * wins, even one larger than the list.
     */
    private int itemCount = -1;

    public FrameAdapter(Context context, FrameClickListener listener, String label, int width, int height) {
        this.context = context;
        this.listener = listener;
        this.label = label;
        this.width = width;
        this.height = height;
    }

    /**
     * The caller's list is copied into this adapter's own list, so later changes to the caller's
     * list do not show; a full refresh follows.
     */
    public void setItems(List<FrameItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changing it without a notify call leaves the grid out of
     * step.
     */
    public List<FrameItem> getItems() {
        return items;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    public void setTotalCount(int count) {
        setItemCount(count);
    }

    @Override
    public int getItemCount() {
        // With 12 items and itemCount 15, positions 12 to 14 are shown with no picture; with
        // itemCount at -1, 12 positions are shown.
        return itemCount >= 0 ? itemCount : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The listener picks from the values passed in; only TYPE_FOOTER inflates the footer
        // layout, and any other return inflates the frame card.
        return listener.getSpanSize(position, TYPE_FRAME, TYPE_FOOTER, TYPE_FRAME, TYPE_FRAME);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_list_footer : R.layout.item_list_frame;
        return new FrameHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameHolder frameHolder = (FrameHolder) holder;
        // When the inflated layout has no list_frame_image view, image is null and the picture
        // step is skipped; bindExtras and the click still run.
        if (frameHolder.image != null) {
            // Cards are numbered from 1: position 0 reads as the label followed by " 1".
            frameHolder.image.setContentDescription(label + " " + (position + 1));
            Object source = source(position);
            if (source != null) {
                Glide.with(context).load(source).into(frameHolder.image);
            } else {
                // Clears a recycled holder, so a position without a source does not keep an
                // earlier card's picture.
                frameHolder.image.setImageDrawable(null);
            }
        }
        bindExtras(frameHolder, position);
        // getAdapterPosition is read at tap time, so the listener gets the card's current place;
        // it is RecyclerView.NO_POSITION (-1) while the card is being removed.
        holder.itemView.setOnClickListener(v -> listener.onFrameClick(holder.getAdapterPosition(), getItemCount(), label));
    }

    /** What the card shows: the item's data (resource id, path, link), else its key. */
    Object source(int position) {
        // Covers positions past the list, such as footers after the last item.
        if (position >= items.size() || items.get(position) == null) {
            return null;
        }
        FrameItem item = items.get(position);
        // getData wins over getKey; when both are null, null is passed to Glide.
        return item.getData() != null ? item.getData() : item.getKey();
    }

    /**
     * Empty hook run on every bind after the picture; LockedFrameAdapter overrides it for the
     * lock, price and badge.
     */
    void bindExtras(FrameHolder holder, int position) {
    }

    /**
     * One holder serves every layout; a field whose view is not in the inflated layout stays null.
     */
    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView lock;
        final TextView badge;
        final TextView price;
        final ViewGroup adContainer;

        FrameHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.list_frame_image);
            lock = itemView.findViewById(R.id.list_frame_lock);
            badge = itemView.findViewById(R.id.list_frame_new);
            price = itemView.findViewById(R.id.list_frame_price);
            adContainer = itemView.findViewById(R.id.list_ad_container);
        }
    }
}
