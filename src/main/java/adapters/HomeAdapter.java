/*
 * Feeds a two-column staggered grid from one list that holds the header entries first and the home
 * entries after them. For each position the presenter returns one of the three view-type codes.
 * The adapter turns that code into a holder from one of two factories and binds the list entry at
 * the same position. RecyclerFactory builds the header and passes on feature taps and update
 * events. MainRecyclerFactory builds tiles and ads and reports their taps to the presenter.
 * release drops the presenter and both factories, and getItemViewType then uses its fallback.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import bottomContainer.ItemPresenter;
import factories.MainRecyclerFactory;
import factories.RecyclerFactory;
import models.HomeItem;
import update.UpdateListener;

/**
 * The home grid: the header (position 0), the feature tiles and the native ad tiles. The
 * presenter decides which position holds which kind and hears the taps on tiles and header links;
 * the header's feature row reports to the click listener.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A tap on one of the header's feature tiles, by its place in the row.
     */
    public interface OnFeatureClickListener {
        void onClick(int position);
    }

    /**
     * The presenter receives these codes and returns one of them, so its answer must come from
     * these same three values.
     */
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_AD = 2;

    private ItemPresenter presenter;
    private RecyclerFactory recyclerFactory;
    private MainRecyclerFactory mainRecyclerFactory;
    /**
     * The positions in this list are the adapter positions the presenter is asked about, so its
     * choice of kind and this order must agree.
     */
    private final List<HomeItem> items = new ArrayList<>();

    public HomeAdapter(Context context, ItemPresenter presenter, OnFeatureClickListener listener) {
        this.presenter = presenter;
        recyclerFactory = new RecyclerFactory(context, presenter);
        mainRecyclerFactory = new MainRecyclerFactory(context);
        // Tile and ad taps go to the presenter.
        mainRecyclerFactory.setListener(presenter);
        // Only RecyclerFactory receives the feature listener, through the same setter a later call
        // uses to replace it.
        setClickListener(listener);
    }

    /**
     * Rebuilds the whole list. Every home entry is cast to HomeItem, so a different element type
     * throws ClassCastException after the list has been cleared and partly refilled, and no notify
     * follows.
     */
    public void setItems(List<HomeItem> headerItems, List<?> homeItems) {
        items.clear();
        items.addAll(headerItems);
        for (Object item : homeItems) items.add((HomeItem) item);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a direct change to it needs a notify call afterwards.
     */
    public List<HomeItem> getItems() {
        return items;
    }

    /**
     * The position must lie inside the current list or set throws; only that one row is redrawn.
     */
    public void replaceItemAt(int position, HomeItem item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Does nothing after release, because the factory is then null.
     */
    public void setUpdateListener(UpdateListener listener) {
        if (recyclerFactory != null) recyclerFactory.setUpdateListener(listener);
    }

    public void setClickListener(OnFeatureClickListener listener) {
        if (recyclerFactory != null) recyclerFactory.setListener(listener);
    }

    public RecyclerFactory getRecyclerFactory() {
        return recyclerFactory;
    }

    public MainRecyclerFactory getMainRecyclerFactory() {
        return mainRecyclerFactory;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void release() {
        presenter = null;
        recyclerFactory = null;
        mainRecyclerFactory = null;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a presenter, position 0 is the header and every other position is a tile, which
        // matches the header-first order that setItems builds.
        if (presenter == null) return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        return presenter.getItemState(position, TYPE_HEADER, TYPE_ITEM, TYPE_AD);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = recyclerFactory.createHeader(parent);
        } else if (viewType == TYPE_AD) {
            holder = mainRecyclerFactory.createAd(parent);
        } else {
            // Tiles return at once and keep the single-column span the staggered grid gives them.
            return mainRecyclerFactory.createTile(parent);
        }
        // The header and the ads take the whole width of the two columns.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only staggered-grid layout params carry a full-span flag, so other params are left
        // unchanged.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeItem item = items.get(position);
        // The holder's class picks the bind, not the view type, so any holder that is neither a
        // header nor an ad is cast to TileHolder.
        if (holder instanceof RecyclerFactory.HeaderHolder) {
            ((RecyclerFactory.HeaderHolder) holder).bind(item);
        } else if (holder instanceof MainRecyclerFactory.AdHolder) {
            ((MainRecyclerFactory.AdHolder) holder).bind(item);
        } else {
            ((MainRecyclerFactory.TileHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
