/*
 * A concrete adapter that builds one of seven holder kinds, using each layout resource ID directly
 * as its view type. getItemViewType asks the owner, cast to ItemClickListener, to choose among the
 * seven IDs for a position. onCreateViewHolder then inflates that same ID and wraps it in the
 * matching holder. Each new holder is stored in a per-type field that the getters expose.
 * clearHolders and releaseHolders drop those references, and releaseHolders and detachContext null
 * the context.
 */
package app.picker;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.holder.BaseViewHolder;
import app.adapter.holder.ButtonViewHolder;
import app.adapter.holder.CardHolder;
import app.adapter.holder.GridHolder;
import app.adapter.holder.LinkViewHolder;
import app.adapter.holder.NativeAdViewHolder;
import app.adapter.holder.PhotoHolder;
import app.adapter.holder.PromoViewHolder;

import app.backgrounds.LayoutIds2;

public class MultiTypeAdapter extends BaseRecyclerAdapter {

    /**
     * The view types are layout IDs, so they must be distinct; if two were equal, the earlier
     * branch in onCreateViewHolder would always win.
     */
    private static final int CARD_TYPE = LayoutIds2.spinView3;
    private static final int BANNER_TYPE = LayoutIds2.bannerItem;
    private static final int SECTION_TYPE = LayoutIds2.sectionItem;
    private static final int LINK_TYPE = LayoutIds2.linkItem;
    private static final int PHOTO_TYPE = LayoutIds2.photoItem;
    private static final int GRID_TYPE = LayoutIds2.gridItem;
    private static final int BUTTON_TYPE = LayoutIds2.buttonItem;
    /**
     * Each holder field keeps only the most recently created holder of its type. RecyclerView may
     * create several, and each new one overwrites the last.
     */
    private PhotoHolder cardHolderFactory;
    private NativeAdViewHolder sectionHolderFactory;
    private PhotoHolder listHolderFactory;
    private GridHolder gridHolderFactory;
    public ButtonViewHolder footerHolder;
    private PromoViewHolder bannerHolderFactory;
    private Context context;
    private String label;
    private String tagline, detailText, moreText;
    private int rows, columns;
    private LinkViewHolder loadingHolderFactory;

    public MultiTypeAdapter(Context context, ItemClickListener owner, String label, int columns, int rows, String tagline, String detailText,String moreText
    ) {
        super(context, owner);
        this.context = context;
        this.label = label;
        this.columns = columns;
        this.rows = rows;
        this.tagline = tagline;
        this.detailText = detailText;
        this.moreText=moreText;
    }

    /**
     * This constructor leaves detailText null, so photo holders built from it get null detail
     * text.
     */
    public MultiTypeAdapter(Context context, ItemClickListener owner, String label,
                            int columns, int rows, String tagline, String moreText) {
        super(context, owner);
        this.context = context;
        this.label = label;
        this.columns = columns;
        this.rows = rows;
        this.tagline = tagline;
        this.moreText = moreText;
    }

    public NativeAdViewHolder getSectionHolder() {
        return sectionHolderFactory;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CARD_TYPE) {
            View layout = createItemView(viewType, parent);
            // Card and photo types both build a PhotoHolder: the card passes moreText in the last
            // argument, while the photo passes detailText.
            return cardHolderFactory = new PhotoHolder(context,
                    layout, (ItemClickListener) getOwner(), label, columns, rows, tagline,moreText);
        } else if (viewType == SECTION_TYPE) {
            View layout = createItemView(viewType, parent);
            return sectionHolderFactory = new NativeAdViewHolder(context, layout ,moreText);
        } else if (viewType == BANNER_TYPE) {
            View layout = createItemView(viewType, parent);
            return bannerHolderFactory = new PromoViewHolder(context, layout, (ItemClickListener) getOwner());

        } else if (viewType == LINK_TYPE) {
            View layout = createItemView(viewType, parent);
            return loadingHolderFactory = new LinkViewHolder(context, layout,
                    (ItemClickListener) getOwner(),moreText);
        } else if (viewType == PHOTO_TYPE) {
            View layout = createItemView(viewType, parent);
            return listHolderFactory = new PhotoHolder(context, layout,
                    (ItemClickListener) getOwner(), label, columns, rows, tagline, detailText);

        }

        else if (viewType == GRID_TYPE) {
            View layout = createItemView(viewType, parent);
            return gridHolderFactory = new GridHolder(context, layout,
                    (ItemClickListener) getOwner(), columns, rows);

        } else if (viewType == BUTTON_TYPE) {
            // LayoutIds2.buttonItem is the same value as BUTTON_TYPE, so this inflates the layout
            // matching viewType.
            View layout = createItemView(LayoutIds2.buttonItem, parent);
            return footerHolder = new ButtonViewHolder(context, layout,
                    (ItemClickListener) getOwner());
        } else {
            // Any type outside the seven throws, so the owner's getViewType must return one of the
            // IDs it was given.
            throw new IllegalArgumentException("Unexpected view type "
                    + viewType);
        }
    }

    public void detachContext() {
        // Holders created after this call receive a null context.
        context = null;
    }

    public void releaseHolders() {
        try {
            // Only the section holder is recycled before being dropped. If recycle throws, the
            // remaining fields keep their values and the exception is only printed.
            if (sectionHolderFactory != null) {
                sectionHolderFactory.recycle();
                sectionHolderFactory = null;
            }

            cardHolderFactory = null;
            footerHolder = null;
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no owner, every position is a card. A non-null owner that is not an
        // ItemClickListener makes this cast throw.
        if (getOwner() != null) {
            return ((ItemClickListener) getOwner()).getViewType(position,
                    CARD_TYPE, BANNER_TYPE, SECTION_TYPE, LINK_TYPE, PHOTO_TYPE,GRID_TYPE,BUTTON_TYPE);
        }
        return CARD_TYPE;
    }

    /**
     * Unlike releaseHolders, this recycles nothing and leaves footerHolder and the context in
     * place.
     */
    public void clearHolders() {
        cardHolderFactory = null;
        sectionHolderFactory = null;
        loadingHolderFactory = null;
        listHolderFactory= null;
        gridHolderFactory=null;
        bannerHolderFactory=null;

    }

    /**
     * Each getter returns null until a holder of that type has been created, and again after it is
     * cleared.
     */
    public GridHolder getGridHolder() {
        return gridHolderFactory;
    }

    public PhotoHolder getListHolder() {
        return listHolderFactory;
    }

    public PhotoHolder getCardHolder() {
        return cardHolderFactory;
    }

    public PromoViewHolder getBannerHolder() {
        return bannerHolderFactory;
    }

    public LinkViewHolder getLoadingHolder() {
        return loadingHolderFactory;
    }
}
