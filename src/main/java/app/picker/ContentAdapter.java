/*
 * Creates navigation, card and ad holders for the BaseListAdapter list, and lets the ItemPresenter
 * stored as shared data pick the type for each position. Each view type value is itself a layout
 * id, so createItemView inflates straight from it. The latest holder of each kind is kept for the
 * getters. clearHolders and releaseContext drop those references and the context.
 */
package app.picker;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.holder.AdHolder;
import app.adapter.holder.BaseHolder;
import app.adapter.holder.CardHolder;
import app.adapter.holder.NavigationHolder;
import app.backgrounds.LayoutIds2;

import bottomContainer.ItemPresenter;
import update.UpdateListener;

public class ContentAdapter extends BaseListAdapter
{
    /**
     * Layout ids used as view types; they must differ, or the first matching branch in
     * onCreateViewHolder wins.
     */
    private final static int TYPE_PRIMARY = LayoutIds2.navigationItem,
            TYPE_SECONDARY = LayoutIds2.adItem,
            TYPE_TERTIARY = LayoutIds2.cardItem;

    private NavigationHolder primaryHolder;
    private CardHolder secondaryHolder;
    private AdHolder tertiaryHolder;

    private Context context;
    private final UpdateListener listenerContext;

    public ContentAdapter(Context context, ItemPresenter data, UpdateListener listener)
    {
        super(context, data);
        this.context = context;
        this.listenerContext = listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType)
    {
        if (viewType == TYPE_PRIMARY)
        {
            // Navigation and card holders both receive the shared ItemPresenter, while the ad
            // holder receives only the context and view.
            primaryHolder = new NavigationHolder(
                    this.createItemView(viewType, viewGroup),
                    (ItemPresenter)
                            this.getItemData(), listenerContext);
            return primaryHolder;
        }
        else if (viewType == TYPE_TERTIARY)
        {
            // The card layout, TYPE_TERTIARY, produces the CardHolder stored in secondaryHolder.
            secondaryHolder = new CardHolder(
                    context,
                    this.createItemView(viewType, viewGroup),
                    (ItemPresenter)
                            this.getItemData());
            return secondaryHolder;
        }
        else if (viewType == TYPE_SECONDARY)
        {
            // The ad layout, TYPE_SECONDARY, produces the AdHolder stored in tertiaryHolder.
            tertiaryHolder = new AdHolder(context, this.createItemView(viewType, viewGroup));
            return tertiaryHolder;
        }
        throw new IllegalArgumentException("Unexpected view type " + viewType);
    }

    public void clearHolders()
    {
        // destroy the holder references
        primaryHolder = null;
        secondaryHolder = null;
        tertiaryHolder = null;
    }

    @Override
    public int getItemViewType(int position)
    {
        // if the data presenter instance is not null
        // let it check what view type we should load, based on the given position
        if (this.getItemData() != null)
            return ((ItemPresenter) this.getItemData())
                    .getItemState(position, TYPE_PRIMARY, TYPE_TERTIARY, TYPE_SECONDARY);
        else
            return TYPE_TERTIARY;
    }

    public AdHolder getTertiaryHolder()
    {
        return tertiaryHolder;
    }

    public CardHolder getSecondaryHolder()
    {
        return secondaryHolder;
    }

    public void releaseContext()
    {
        // After this call, holders created later receive a null context.
        this.context = null;
    }
}
