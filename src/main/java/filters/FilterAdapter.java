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
    private int selectedPosition = 0;
    private int previousPosition = 0;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setListener(EffectPickerListener listener) {
        this.listener = listener;
    }

    public void addItem(FilterItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public FilterItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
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
        holder.thumbnail.setBackgroundColor(position == selectedPosition ? Color.rgb(233, 30, 99) : Color.TRANSPARENT);
        holder.thumbnail.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            previousPosition = selectedPosition;
            selectedPosition = clicked;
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
