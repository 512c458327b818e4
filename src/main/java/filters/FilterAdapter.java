/*
 * Holds the filter thumbnails in a list and draws each one as a square ImageView, highlighting the
 * one at selectedPosition. Taps and selectPosition move the selection the same way: the old
 * selection becomes previousPosition and both cells are redrawn. Only a tap then calls the
 * listener, with the item and its index. Most public methods are other names that delegate to one
 * getter, setter or selectPosition, so they all share the two position fields.
 */
package filters;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of filter thumbnails under an editor. A tap selects the filter (the previous one is
 * remembered, so a failed load can go back to it) and tells the EffectPickerListener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface EffectPickerListener {
        void onEffectSelected(FilterItem item, int position);
    }

    private final Context context;
    private final List<FilterItem> items = new ArrayList<>();
    private EffectPickerListener listener;
    /**
     * Both start at 0, so before any tap the first filter is highlighted and is also the one to go
     * back to.
     */
    private int selectedPosition = 0;
    private int previousPosition = 0;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setListener(EffectPickerListener listener) {
        this.listener = listener;
    }

    public void setEffectPickerListener(EffectPickerListener listener) {
        setListener(listener);
    }

    public void addItem(FilterItem item) {
        items.add(item);
        // Items are only ever appended, so the insert notice covers just the new last row.
        notifyItemInserted(items.size() - 1);
    }

    public void addFilter(FilterItem item) {
        addItem(item);
    }

    public FilterItem getItem(int position) {
        return items.get(position);
    }

    public FilterItem getItemAt(int position) {
        return getItem(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCurrentIndex() {
        return getSelectedPosition();
    }

    public int getCurrentPosition() {
        return getSelectedPosition();
    }

    /**
     * Only stores the index and redraws no cell, so the highlight stays where it was until
     * refreshItem or a rebind redraws the affected cells.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setCurrentIndex(int position) {
        setSelectedPosition(position);
    }

    public void setPosition(int position) {
        setSelectedPosition(position);
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getPreviousIndex() {
        return getPreviousPosition();
    }

    /** The filter chosen before the last tap, to go back to when the new one fails. */
    public int getSavedPosition() {
        return getPreviousPosition();
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    /**
     * Selects the filter at the position as a tap does, without telling the listener, and redraws
     * the old and the new one. False when there is no filter there.
     */
    public boolean selectPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return false;
        }
        // Selecting the current filter again makes previousPosition equal selectedPosition, so the
        // saved position then points at that same filter.
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean selectItem(int position) {
        return selectPosition(position);
    }

    public boolean canApplyFilter(int position) {
        return selectPosition(position);
    }

    public boolean isEnabled(int position) {
        return selectPosition(position);
    }

    public boolean isFilterAvailable(int position) {
        return selectPosition(position);
    }

    public boolean isFilterReady(int position) {
        return selectPosition(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        FilterHolder(ImageView view) {
            super(view);
            this.thumbnail = view;
        }
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A 72 dp square in pixels. At density 2.0 that is 144 px, with padding 144 / 18 = 8 px;
        // that padding is the band where the highlight background shows around the thumbnail.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        int pad = size / 18;
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(pad, pad, pad, pad);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.thumbnail.setImageResource(item.getThumbnail());
        // Non-selected cells are set back to transparent explicitly, because a recycled view may
        // still carry the highlight from its earlier row.
        holder.thumbnail.setBackgroundColor(position == selectedPosition ? Color.rgb(233, 30, 99) : Color.TRANSPARENT);
        // The click handler is set again on every bind, so a recycled view never keeps the
        // handling of its earlier row.
        holder.thumbnail.setOnClickListener(v -> {
            // The position is read at tap time. NO_POSITION means the holder no longer matches an
            // item, and the tap is ignored.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            previousPosition = selectedPosition;
            selectedPosition = clicked;
            // Redrawing both cells moves the highlight: the old cell rebinds as transparent and
            // the new one gets the highlight colour.
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onEffectSelected(items.get(clicked), clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
