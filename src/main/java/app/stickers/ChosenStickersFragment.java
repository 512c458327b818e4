/*
 * Builds each pack row in code as an icon beside a title, in a vertical list. The adapter reads
 * the fragment's items list at every count, bind and tap, so it shows that list's current contents
 * once notified. Before onCreateView or after onDestroyView no RecyclerView is held, and refresh
 * then does nothing. A fragment made with the empty constructor starts with an empty list, and
 * newInstance with null shows no rows.
 */
package app.stickers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.backgrounds.LayoutIds2;
import app.backgrounds.SavedItem;
import app.backgrounds.ViewIds;

/**
 * The sticker page of packs not yet downloaded: one row per pack (its icon, kept in the item's
 * order, and its title, kept in its path). A tap hands the pack and its name to the listener,
 * which downloads it. The list is the caller's own; refresh shows it again after a change.
 */
public class ChosenStickersFragment extends Fragment {

    public interface Listener {
        /**
         * The position is the adapter position at the moment of the tap, and the tag is the pack's
         * name.
         */
        void onStickerSelected(int position, SavedItem item, String tag);
    }

    /** The same listener under the name the editors implement. */
    public interface ChosenStickersListener extends Listener {
    }

    private ArrayList items = new ArrayList();
    private Listener listener;
    private RecyclerView recyclerView;

    public ChosenStickersFragment() {
    }

    public static ChosenStickersFragment newInstance(ArrayList items) {
        ChosenStickersFragment fragment = new ChosenStickersFragment();
        // The list lives only in this field, not in the fragment's arguments, so a fragment the
        // system re-creates through the empty constructor starts with an empty list.
        fragment.items = items;
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; it accepts a plain Listener.
     */
    public void setChosenStickersListener(Listener listener) {
        setListener(listener);
    }

    public void refresh() {
        // Redraws every row, so added and removed packs are covered as well.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.stickerList, container, false);
        recyclerView = rootView.findViewById(ViewIds.stickerRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PackAdapter());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
    }

    private static class PackHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        PackHolder(LinearLayout row, ImageView icon, TextView title) {
            super(row);
            this.icon = icon;
            this.title = title;
        }
    }

    private class PackAdapter extends RecyclerView.Adapter<PackHolder> {
        @NonNull
        @Override
        public PackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // 56dp converted to pixels. At density 2.0 the size is 112, which gives an 84px icon
            // and 28px side padding.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 4, 0, size / 4, 0);
            ImageView icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(size * 3 / 4, size * 3 / 4));
            TextView title = new TextView(context);
            title.setTextColor(Color.DKGRAY);
            title.setPadding(size / 4, 0, 0, 0);
            // Zero width with weight 1 lets the title take the rest of the row after the icon.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return new PackHolder(row, icon, title);
        }

        @Override
        public void onBindViewHolder(@NonNull PackHolder holder, int position) {
            SavedItem item = (SavedItem) items.get(position);
            // getOrder can be null; the icon is then not set, so a recycled row keeps the icon it
            // showed before.
            if (item.getOrder() != null) {
                holder.icon.setImageResource(item.getOrder());
            }
            holder.title.setText(item.getPath());
            // The click handler is set again on each bind. It reads the position at tap time, so a
            // row that has moved since binding reports its current place.
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                // NO_POSITION comes while a row is being removed or after the data was reset, and
                // the tap is then dropped.
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    SavedItem chosen = (SavedItem) items.get(at);
                    listener.onStickerSelected(at, chosen, chosen.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are bound.
            return items == null ? 0 : items.size();
        }
    }
}
