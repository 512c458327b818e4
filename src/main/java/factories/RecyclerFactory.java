/*
 * Builds the home list's header holder and wires its two horizontal chip rows, its privacy button
 * and its update bar to the callbacks the factory holds. The caller sets the feature listener and
 * the update listener, then calls createHeader. Chip taps travel from ChipHolder through a
 * ChipClick reference back to the factory's onHeaderFeatureClick or onLinkClick, which forward the
 * tapped index. The factory keeps the last holder it made until clear() drops it.
 */
package factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.R;

import adapters.HomeAdapter;
import bottomContainer.ItemPresenter;
import models.HomeItem;
import update.UpdateListener;

/**
 * Makes the home header: its title, the row of feature tiles (reported to the click listener by
 * place), the row of links and the privacy button (reported to the presenter's onItemClick: links
 * 0 to 9, privacy 10), and hands the update bar's views to the update listener.
 */
public class RecyclerFactory {

    private final Context context;
    private final ItemPresenter presenter;
    /**
     * Read on every feature tap, so it may be set or replaced after the header exists; while it is
     * null, feature taps are dropped.
     */
    private HomeAdapter.OnFeatureClickListener listener;
    /**
     * Read only once, inside the HeaderHolder constructor. It must be set before createHeader, or
     * the update bar's views are never handed over.
     */
    private UpdateListener updateListener;
    private HeaderHolder headerHolder;

    public RecyclerFactory(Context context, ItemPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setListener(HomeAdapter.OnFeatureClickListener listener) {
        this.listener = listener;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public HeaderHolder createHeader(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView, not the inflater, adds the holder's view
        // to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.home_header, parent, false);
        headerHolder = new HeaderHolder(view);
        return headerHolder;
    }

    public void clear() {
        // Drops only the factory's reference; the views already wired keep their click handlers,
        // which still call back into this factory.
        headerHolder = null;
    }

    private void onHeaderFeatureClick(int position) {
        if (listener != null) listener.onClick(position);
    }

    private void onLinkClick(int position) {
        if (presenter != null) presenter.onItemClick(position);
    }

    /**
     * Inner rather than static, so it can reach the factory's context, listeners and click
     * methods.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        HeaderHolder(View view) {
            super(view);
            title = view.findViewById(R.id.home_title);
            RecyclerView features = view.findViewById(R.id.header_features);
            features.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // Feature chip positions are indexes into home_header_features, so reordering that
            // array changes what each index means to the listener.
            features.setAdapter(new ChipAdapter(context.getResources().getStringArray(R.array.home_header_features), RecyclerFactory.this::onHeaderFeatureClick));
            RecyclerView links = view.findViewById(R.id.header_links);
            links.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            links.setAdapter(new ChipAdapter(context.getResources().getStringArray(R.array.home_header_links), RecyclerFactory.this::onLinkClick));
            ImageView privacyButton = view.findViewById(R.id.privacy_button);
            // Routed through onLinkClick, so it gets the same null check on the presenter as the
            // link chips.
            privacyButton.setOnClickListener(v -> onLinkClick(10));
            if (updateListener != null) {
                // The casts must match the view types in home_header, or building the header
                // throws ClassCastException. The privacy button is passed along too.
                updateListener.setViews((CardView) view.findViewById(R.id.update_card),
                        (AppCompatImageView) view.findViewById(R.id.update_icon),
                        (CardView) view.findViewById(R.id.install_card),
                        (FrameLayout) view.findViewById(R.id.install_button),
                        privacyButton);
            }
        }

        public void bind(HomeItem item) {
            title.setText(item.getTitle());
        }
    }

    /**
     * Lets one ChipAdapter class serve both rows, each with its own handler.
     */
    private interface ChipClick {
        void onClick(int position);
    }

    private class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.ChipHolder> {
        private final String[] names;
        private final ChipClick click;

        ChipAdapter(String[] names, ChipClick click) {
            this.names = names;
            this.click = click;
        }

        class ChipHolder extends RecyclerView.ViewHolder {
            final TextView text;

            ChipHolder(View view) {
                super(view);
                text = view.findViewById(R.id.home_chip_text);
                view.setOnClickListener(v -> {
                    // Read at tap time, not bind time, so the index stays right after the rows
                    // change. NO_POSITION, which means the holder no longer matches an adapter
                    // item, makes the tap do nothing.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) click.onClick(position);
                });
            }
        }

        @Override
        public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.item_home_chip, parent, false));
        }

        @Override
        public void onBindViewHolder(ChipHolder holder, int position) {
            // names also gives the item count, so every position from 0 to names.length - 1 has a
            // label.
            holder.text.setText(names[position]);
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }
}
