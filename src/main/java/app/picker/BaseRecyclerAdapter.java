/*
 * A RecyclerView adapter base that owns the item list, a copied list of footer items and display
 * settings (span, padding, more flag, highlight) and hands them all to each BaseViewHolder's bind.
 * Subclasses build holder views through the inflater made from the constructor's context. addItem,
 * removeItem and setItem change the list with per-position notifications, setItemsWithDiff
 * dispatches a DiffUtil result, and setItems replaces the contents without notifying. The setting
 * setters also do not notify, so new values show only on views bound afterwards.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.holder.BaseViewHolder;

import app.backgrounds.ListDiffCallback;

public abstract class BaseRecyclerAdapter extends
        RecyclerView.Adapter {

    /**
     * getItems returns this same list, so edits made through it send no change notification.
     */
    private final List items;
    private int itemSpan, itemPadding;
    private boolean hasMore, highlight;
    private Object owner;
    private final LayoutInflater inflater;
    /**
     * setFooterItems copies the given elements into this list, so later changes to the caller's
     * list do not reach holders.
     */
    private final List footerItems;

    BaseRecyclerAdapter(Context context, Object owner) {
        this.owner = owner;
        items = new ArrayList();
        footerItems = new ArrayList();
        inflater = LayoutInflater.from(context);
    }

    public void addItem(int position, Object o) {
        if (o == null) {
            throw new IllegalArgumentException(
                    "Cannot add null item to the Recycler view adapter");
        }
        items.add(position, o);
        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder a subclass creates must be a BaseViewHolder, or this cast throws.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // A position past the end of the list leaves the holder unbound.
        if (items.size() <= position)
            return;
        holder.bind(items.get(position), position, itemSpan, hasMore, highlight,
                itemPadding, footerItems);
    }

    public void removeItem(Object object) {
        try {
            int index = items.indexOf(object);
            if (index > -1) {
                items.remove(index);
                notifyItemRemoved(index);
                // Rows after the removed one are rebound so position-dependent content updates:
                // removing index 2 from 6 items notifies range start 2 with count 5.
                notifyItemRangeChanged(index, items.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFooterItems(List footerItems) {
        this.footerItems.clear();
        this.footerItems.addAll(footerItems);
    }

    public void setItem(int position, Object o) {
        items.set(position, o);
        notifyItemChanged(position);
    }

    public void setItemsWithDiff(List newItems) {
        // The diff is computed while items still holds the old contents, so it has to run before
        // the clear below.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback
                (items, newItems));
        items.clear();
        items.addAll(newItems);
        result.dispatchUpdatesTo(this);
    }

    public int getItemSpan() {
        return itemSpan;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The count the screen passes on to every holder's bind (as the item span); the rows are the items.
     */
    public void setItemCount(int itemCount) {
        this.itemSpan = itemCount;
    }

    public List getItems() {
        return items;
    }

    public Object getOwner() {
        return owner;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    protected View createItemView(int layout, ViewGroup parent) {
        return inflateItemView(layout, parent, false);
    }

    protected View inflateItemView(int layout, ViewGroup parent,
                                   boolean attachToRoot) {
        return inflater.inflate(layout, parent, attachToRoot);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Writes the same field as setItemCount.
     */
    public void setItemSpan(int itemSpan) {
        this.itemSpan = itemSpan;
    }

    private void setItemsInternal(final List newItems, boolean clearItems) {
        if (newItems == null) {
            throw new IllegalArgumentException(
                    "Cannot set `null` item to the Recycler adapter");
        }
        items.clear();
        items.addAll(newItems);
        // Only a true flag notifies; setItems passes false, so its caller must notify the adapter.
        if (clearItems) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List items) {
        setItemsInternal(items, false);
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }
}
