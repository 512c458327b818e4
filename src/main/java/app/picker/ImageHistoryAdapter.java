/*
 * Shows a list of bitmaps, each paired with an optional color filter, and marks one of them as
 * current with a selection mark. The bitmaps and filters lists are parallel by index.
 * currentPosition and previousPosition track the selection, so a change rebinds only the two
 * affected rows. A click or an addBitmap call moves the selection and reports the selected bitmap
 * to the OnImageChangedListener; getCurrentBitmap and getCurrentFilter read the entry at
 * currentPosition. cachedSize records the starting count, and hasNewItems compares against it to
 * decide whether addBitmap inserts a new front entry or replaces the one already there.
 */
package app.picker;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.dalrotix.romantic.photo.frames.R;

public class ImageHistoryAdapter extends RecyclerView.Adapter<ImageHistoryAdapter.ImageViewHolder> {

    private ArrayList bitmaps;
    private ArrayList filters;
    /**
     * Item count taken at construction; no method here changes it afterwards.
     */
    private int cachedSize;
    /**
     * The first bitmap starts out selected; previousPosition is -1 until a selection change
     * records an earlier position.
     */
    private int currentPosition = 0;
    private int previousPosition = -1;
    private OnImageChangedListener listener;

    public ImageHistoryAdapter(Bitmap bitmap) {
        try {
            bitmaps = new ArrayList();
            filters = new ArrayList();

            bitmaps.add(bitmap);
            // Each bitmap gets a null filter entry so that filters.get(i) is valid for every
            // index; bindItem treats null as clearing the color filter.
            filters.add(null);
            cachedSize = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageHistoryAdapter(ArrayList arrayList) {
        try {
            bitmaps = new ArrayList();
            filters = new ArrayList();

            for (int i = 0; i < arrayList.size(); i++) {
                bitmaps.add((Bitmap) arrayList.get(i));
                filters.add(null);
            }
            cachedSize = arrayList.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(ImageViewHolder holder, int i, View view) {
        try {
            previousPosition = currentPosition;
            // The holder's live adapter position is read here rather than the i captured at bind
            // time, because inserts at index 0 shift rows after they are bound.
            currentPosition = holder.getAdapterPosition();

            if (listener != null) {
                // The listener gets the holder's current position along with the bitmap at
                // that position.
                listener.onImageChanged(currentPosition, (Bitmap) bitmaps.get(currentPosition));
            }

            notifyItemChanged(currentPosition);

            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bitmap at i and reinserts the new one at the same index; the filters list is not
     * touched, so the filter stored at i applies to the new bitmap.
     */
    public void replaceBitmap(int i, Bitmap bitmap) {
        try {
            bitmaps.remove(i);
            notifyItemRemoved(i);
            notifyItemRangeChanged(currentPosition, bitmaps.size());
            bitmaps.add(i, bitmap);
            notifyItemInserted(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First call inserts, later calls replace: built with one bitmap (cachedSize 1, count 1),
     * hasNewItems is false and the bitmap is inserted at 0, making the count 2; on the next call
     * hasNewItems is true, so index 0 is replaced instead.
     */
    public void addBitmap(Bitmap bitmap, boolean z) {
        if (!hasNewItems()) {
            try {
                bitmaps.add(0, bitmap);
                filters.add(0, null);
                notifyItemInserted(0);

                previousPosition = currentPosition;
                currentPosition = 0;

                // When z is false, the selection index still moves to 0, but no rows are rebound
                // and the listener is not called.
                if (z) {
                    // The insert at 0 pushed every old row down by one, so the old selection now
                    // sits at previousPosition + 1; for example, a previous selection at 2 is
                    // rebound at 3, and a previous selection at 0 now sits at 1.
                    if (previousPosition == 0) {
                        notifyItemChanged(0);
                        notifyItemChanged(currentPosition + 1);

                    } else {
                        notifyItemChanged(previousPosition + 1);
                        notifyItemChanged(currentPosition);
                    }

                    if (listener != null) {
                        listener.onImageChanged(currentPosition, (Bitmap) bitmaps.get(currentPosition));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                bitmaps.remove(0);
                filters.remove(0);
                notifyItemRemoved(0);
                notifyItemRangeChanged(currentPosition, bitmaps.size());
                bitmaps.add(0, bitmap);
                filters.add(0, null);
                notifyItemInserted(0);

                previousPosition = currentPosition;
                currentPosition = 0;

                // Replacing at 0 leaves the count unchanged and shifts no rows, so
                // previousPosition is rebound at its own index.
                if (previousPosition == 0) {
                    notifyItemChanged(0);
                    notifyItemChanged(currentPosition + 1);

                } else {
                    notifyItemChanged(previousPosition);
                    notifyItemChanged(currentPosition);
                }

                if (listener != null) {
                    listener.onImageChanged(currentPosition, (Bitmap) bitmaps.get(currentPosition));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ColorMatrixColorFilter getCurrentFilter() {
        return (ColorMatrixColorFilter) filters.get(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Bitmap getCurrentBitmap() {
        return (Bitmap) bitmaps.get(currentPosition);
    }

    /**
     * True only when the count exceeds cachedSize, e.g. cachedSize 1 with two bitmaps present.
     */
    public boolean hasNewItems() {
        return cachedSize != getItemCount() && cachedSize < getItemCount();
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ImageViewHolder holder, int i) {
        try {
            // Looks up the bitmap and filter by the holder's live adapter position, so a row reads
            // the entry it holds now.
            holder.image.setImageBitmap((Bitmap) bitmaps.get(holder.getAdapterPosition()));

            if ( filters.get(holder.getAdapterPosition()) != null) {
                holder.image.setColorFilter((ColorFilter) filters.get(holder.getAdapterPosition()));
            } else {
                holder.image.clearColorFilter();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The click listener is reset on every bind, so a recycled holder never keeps a
            // handler from its earlier row.
            holder.frame.setOnClickListener(view -> onItemClick(holder, i, view));

            if (holder.getAdapterPosition() == currentPosition) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_history, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Rebinds the old row before the field changes and the new row after, which moves the mark;
     * the listener is not called here.
     */
    public void setCurrentPosition(int currentPosition) {
        notifyItemChanged(this.currentPosition);
        this.currentPosition = currentPosition;
        notifyItemChanged(this.currentPosition);
    }

    /**
     * Replaces the filter in place and rebinds that row; an index out of range throws, and the
     * exception is caught and printed.
     */
    public void setFilter(int i, ColorMatrixColorFilter colorFilter) {
        try {
            filters.remove(i);
            filters.add(i, colorFilter);
            notifyItemChanged(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOnImageChangedListener(OnImageChangedListener listener) {
        this.listener = listener;
    }

    public interface OnImageChangedListener {
        void onImageChanged(int i, Bitmap bitmap);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final FrameLayout frame;
        private final ImageView selectedMark;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.history_image);
            frame = (FrameLayout) itemView.findViewById(R.id.history_frame);
            selectedMark = (ImageView) itemView.findViewById(R.id.history_selected_mark);
        }
    }
}
