/*
 * Adds locking by position to FrameAdapter: setItemCount here stores how many positions are open,
 * and the shown count is always the list size. Ad rows reuse FrameHolder with the ad layout, and a
 * non-null adContainer sends a bind to bindAd instead of the frame path. The highlight and animate
 * flags each have several setters that all end in one of two methods, each refreshing the whole
 * list.
 */
package com.dalrotix.romantic.photo.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.listener.FrameClickListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import editMode.FrameItem;

/**
 * The older frame lists' online grid: the frames on the device first, then the ones still to
 * download (locked, with the lockLabel), with ad rows where the owner places them. The owner
 * picks each position's type through getFrameLayoutType (frame, ad or its own slot) and hears taps
 * through onFrameClick(position, unlockedCount, lockLabel): positions below unlockedCount open a
 * frame, the others start its download. The last unlocked frame is marked "New" after a download
 * while the highlight is on.
 */
public class LockedFrameAdapter extends FrameAdapter {
    static final int TYPE_AD = 3;
    static final int TYPE_SLOT = 4;

    final String lockLabel;
    /**
     * Positions 0 to unlockedCount-1 are open; with 20 items and unlockedCount 15, positions 15 to
     * 19 show the lock and price.
     */
    private int unlockedCount;
    /**
     * highlightLast puts the New badge on position unlockedCount-1; animateLast plays
     * highlight_animation there, but only while highlightLast is also on.
     */
    private boolean highlightLast, animateLast;

    public LockedFrameAdapter(Context context, FrameClickListener listener, String label, int width, int height, String lockLabel) {
        super(context, listener, label, width, height);
        this.lockLabel = lockLabel;
    }

    /** The number of positions that open a frame; the rest are locked. */
    @Override
    public void setItemCount(int count) {
        // Does not call super, so FrameAdapter's itemCount stays -1 and the shown count is not
        // changed by this call.
        unlockedCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always the list size, so every row, locked or not, is backed by an item slot.
        return items.size();
    }

    public void replaceItems(List<FrameItem> newItems) {
        setItems(newItems);
    }

    public void updateItem(int position, FrameItem item) {
        // position must lie inside the list, or List.set throws IndexOutOfBoundsException; only
        // that row is rebound.
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setItemAt(int position, FrameItem item) {
        updateItem(position, item);
    }

    public void setHighlightLastItem(boolean highlight) {
        highlightLast = highlight;
        notifyDataSetChanged();
    }

    public void setNewFrameHighlighted(boolean highlight) {
        setHighlightLastItem(highlight);
    }

    public void setHighlightLast(boolean highlight) {
        setHighlightLastItem(highlight);
    }

    public void setLockEnabled(boolean highlight) {
        setHighlightLastItem(highlight);
    }

    public void setAnimateLastItem(boolean animate) {
        animateLast = animate;
        notifyDataSetChanged();
    }

    public void setNewFrameAnimated(boolean animate) {
        setAnimateLastItem(animate);
    }

    public void setAnimateLast(boolean animate) {
        setAnimateLastItem(animate);
    }

    public void setSelectionEnabled(boolean animate) {
        setAnimateLastItem(animate);
    }

    @Override
    public int getItemViewType(int position) {
        // The listener maps each position to one of the passed types; TYPE_AD and TYPE_SLOT both
        // get the ad layout.
        return listener.getFrameLayoutType(position, TYPE_FRAME, TYPE_FRAME, TYPE_AD, TYPE_SLOT, TYPE_FRAME, TYPE_FRAME);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD || viewType == TYPE_SLOT) {
            return new FrameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false));
        }
        return new FrameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameHolder frameHolder = (FrameHolder) holder;
        // Holders whose layout has list_ad_container are bound as ad rows and return early, so
        // they get no picture and no click listener.
        if (frameHolder.adContainer != null) {
            bindAd(frameHolder, position);
            return;
        }
        super.onBindViewHolder(holder, position);
        // Replaces the listener set by the superclass bind, passing unlockedCount and lockLabel
        // instead of getItemCount and label.
        holder.itemView.setOnClickListener(v -> listener.onFrameClick(holder.getAdapterPosition(), unlockedCount, lockLabel));
    }

    @Override
    Object source(int position) {
        Object source = super.source(position);
        // An item whose data is a NativeAd gets no picture on a frame card; its ad is shown only
        // through bindAd on an ad row.
        return source instanceof NativeAd ? null : source;
    }

    @Override
    void bindExtras(FrameHolder holder, int position) {
        // With unlockedCount 15, position 14 is open and 15 is locked; lock and price are used
        // without null checks, so the frame layout must contain both views.
        boolean locked = position >= unlockedCount;
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.price.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so a recycled card always carries the current
        // lockLabel.
        holder.price.setText(lockLabel);
        // With unlockedCount 0 this compares against -1, which no position matches, so no badge
        // shows.
        boolean isNew = highlightLast && position == unlockedCount - 1;
        holder.badge.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // The animation starts again on every bind of that card, including each full refresh, for
        // as long as both flags stay on.
        if (isNew && animateLast) {
            holder.itemView.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.highlight_animation));
        }
    }

    /** An ad row shows its item's native ad once one has been set; until then it stays empty. */
    private void bindAd(FrameHolder holder, int position) {
        // Clears the previous ad first, so a recycled row never shows two ads or an old one.
        holder.adContainer.removeAllViews();
        // Rows past the list or with a null item have no data and stay empty.
        Object data = position < items.size() && items.get(position) != null ? items.get(position).getData() : null;
        if (data instanceof NativeAd) {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ad, holder.adContainer, false);
            // mediaHeight 0 leaves the media view at its inflated height.
            RomanticApplication.getInstance().getAdsManager().populateNativeAdView((NativeAd) data, adView, 0);
            holder.adContainer.addView(adView);
        }
    }
}
