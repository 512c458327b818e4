/*
 * Keeps a list of items and one shared data object for a RecyclerView, inflating item views with
 * the hosting Activity's LayoutInflater and binding each row through BaseHolder.bind. Subclasses
 * build their holders with createItemView and read the shared object through getItemData. The base
 * onBindViewHolder casts every holder to BaseHolder, so subclasses must create only BaseHolder
 * subtypes. addItem and replaceItemAt change single rows and notify only those rows, while
 * setItems swaps the whole contents without notifying.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter holding a list of items and a shared data object.
 */

public abstract class BaseListAdapter extends RecyclerView.Adapter
{
    /**
     * Shared object handed to subclasses through getItemData, kept apart from the per-position
     * items.
     */
    private Object item;
    /**
     * Created in the constructor and afterwards only cleared, refilled or edited, never
     * reassigned.
     */
    private List items;
    private LayoutInflater inflater;

    /**
     * Never attaches to the parent here, because RecyclerView attaches item views itself.
     */
    protected View createItemView(final int layoutId, final ViewGroup parent)
    {
        return this.inflateItemView(layoutId, parent, false);
    }

    /**
     * Copies the entries into the adapter's own list, so later adds or removes on the caller's
     * list do not reach the adapter. With force false, as setItems passes, the caller must notify
     * the adapter itself.
     */
    private void setItemsInternal(List items, boolean force)
    {
        if (items == null)
            throw new IllegalArgumentException(
                    "Cannot set `null` item to the Recycler adapter");

        this.items.clear();
        this.items.addAll(items);

        if (force)
            this.notifyDataSetChanged();
    }

    public void bindItem(BaseHolder holder, int position)
    {
        // A position at or beyond the list size is ignored, so the holder keeps its old content
        // instead of throwing.
        if (this.items.size() <= position)
            return;
        holder.bind(this.items.get(position), position);
    }

    protected View inflateItemView(final int layoutId, final ViewGroup parent, boolean attachToRoot)
    {
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    public void addItem(int position, Object item)
    {
        if (item == null)
        {
            throw new IllegalArgumentException(
                    "Cannot add null item to the Recycler view adapter");
        }
        // Valid positions run from 0 up to the current size; passing the size appends.
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    BaseListAdapter(Context context, Object item)
    {
        this.item = item;
        this.items = new ArrayList<>();

        // The context is cast to Activity, so any other kind of Context throws ClassCastException
        // here.
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    public void setItems(List items)
    {
        this.setItemsInternal(items, false);
    }

    public void setItemData(Object data)
    {
        this.item = data;
    }

    public Object getItemData()
    {
        return this.item;
    }

    public void replaceItemAt(int position, Object item)
    {
        // The position must already exist; the list length does not change, so only that row is
        // rebound.
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder created by a subclass must be a BaseHolder, or this cast fails.
        this.bindItem((BaseHolder) holder, position);
    }

}
