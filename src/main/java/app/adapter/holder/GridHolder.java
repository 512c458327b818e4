/*
 * Lays out and binds a card that holds an inner grid of FrameItems. bindGrid resets the card to
 * its base height and posts setupGrid 10 ms later. setupGrid sizes the inner RecyclerView to the
 * card minus its header. adjustLayout then picks the column count and item size from the item
 * count and grows the card when the rows don't fit, and setupGrid attaches a fresh StyleAdapter.
 * After bindGrid, the card holds the cardParams field object itself, so size changes adjustLayout
 * makes persist until the next bind resets them.
 */
package app.adapter.holder;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.backgrounds.ViewIds;
import app.picker.StyleAdapter;
import editMode.FrameItem;

/**
 * Shows an inner grid of FrameItems inside a card. Inner taps come back through onItemClick, which
 * replays the card click, so the outer listener always gets this holder's item and position.
 */
public class GridHolder extends BaseViewHolder implements ItemClickListener {

    private RecyclerView recyclerView;

    private CardView card;

    private RelativeLayout container;

    private StyleAdapter adapter;

    private GridLayoutManager layoutManager;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Shared by every bind. adjustLayout edits this same object through card.getLayoutParams(), so
     * the reset in bindGrid also undoes any growth left by the previous bind.
     */
    private FrameLayout.LayoutParams cardParams;

    /**
     * itemWidth and itemHeight are written only by adjustLayout and read when setupGrid builds the
     * StyleAdapter.
     */
    private int itemWidth;

    /**
     * ratioWidth and ratioHeight set the item aspect ratio. ratioHeight also serves as the card's
     * pixel height in the constructor and in bindGrid.
     */
    private int ratioWidth, ratioHeight;

    /**
     * baseHeight is the card height read at the start of setupGrid. The 16–20 and 13–15 branches
     * grow from it; the other branches grow from the cardHeight argument, which holds the same
     * value.
     */
    private int baseHeight, itemHeight;

    public GridHolder(Context context, View itemView, ItemClickListener data, int ratioWidth, int ratioHeight) {
        super(itemView, data);

        this.context = context;

        inflater = LayoutInflater.from(context);
        // -1 is MATCH_PARENT, so the card spans the width, less a 15 dp margin on each side
        // converted by dpToPx. Its starting height is ratioHeight in pixels.
        cardParams = new FrameLayout.LayoutParams(-1, ratioHeight);
        cardParams.setMargins(dpToPx(context,15), 0, dpToPx(context,15), 0);

        bindViews();

        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    private void bindViews() {
         card = itemView.findViewById(ViewIds.gridCard);
         recyclerView = itemView.findViewById(ViewIds.gridList);
         container = itemView.findViewById(ViewIds.gridHeader);
    }

    /**
     * Heights here come from layout params, not measured sizes, so the card and header need fixed
     * pixel heights. A MATCH_PARENT or WRAP_CONTENT constant (-1 or -2) would enter the
     * subtraction as is. For example, a 600 px card with a 100 px header gives a 500 px grid area.
     */
    private void setupGrid(List items) {
        baseHeight = card.getLayoutParams().height;
        int containerHeight = container.getLayoutParams().height;
        int itemsHeight = baseHeight - containerHeight;
        // Built fresh on each bind, replacing the recycler's earlier params. adjustLayout later
        // edits this object in place through recyclerView.getLayoutParams().
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, itemsHeight);
        params.setMargins(5, 5 ,5, 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setNestedScrollingEnabled(false);
        CardView cardView = card;
        // Nothing changes the card's params between the start of setupGrid and this call, so
        // cardHeight equals baseHeight here.
        adjustLayout(items, cardView, cardView.getLayoutParams().height, recyclerView.getLayoutParams().height, recyclerView);

        // Must follow adjustLayout, which sets layoutManager, itemWidth and itemHeight. With 0 or
        // more than 20 items no branch runs, so these keep their values from the last bind, or
        // null and 0 on the first.
        adapter = new StyleAdapter(context, this, itemWidth, itemHeight);

        // Each bind creates a new adapter, so a rebound holder never keeps the previous bind's
        // adapter.
        adapter.setItems(items);
        adapter.setFooterItems(items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reports the holder's current adapter position and the bind-time position, with the item's
     * label and type. The last argument is always an empty string.
     */
    private void dispatchClick(int position, FrameItem item) {
        try {
            if (getData() != null) {
                ((ItemClickListener) getData()).onItemClick(
                        getAdapterPosition(),
                        position,
                        item.getLabel(),
                        item.getType(), ""
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Column count and card height depend on how many items the grid shows
    private void adjustLayout(List items, CardView card, int cardHeight, int recyclerViewHeight, RecyclerView recyclerView) {
        try {
            // Item count to columns × rows checked: 16–20 gives 5×4, 13–15 gives 4×4, 10–12 gives
            // 4×3, 7–9 gives 3×3, 5–6 gives 3×2, 3–4 gives 2×2, 2 gives 2×1 and 1 gives 1×1.
            // Column width is screen width divided by columns.
            if (items.size() == 20 || items.size() == 19 || items.size() == 18 || items.size() == 17 || items.size() == 16) {
                layoutManager = new GridLayoutManager(context, 5);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 5;

                // Multiplying before dividing keeps integer precision. With widthPixels 1080 and
                // ratio 400:600, itemWidth is 216 and itemHeight is 216*600/400 = 324. A
                // ratioWidth of 0 throws ArithmeticException, which the catch absorbs after
                // layoutManager has already been replaced.
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                // Four rows of 324 px need 1296 px. Against a 500 px grid area the shortfall is
                // 796, so the card becomes 600+796+50 = 1446 and the grid 500+796+50 = 1346. Both
                // grow by the same amount, so the header keeps its space.
                if ((itemHeight * 4) > recyclerViewHeight) {
                    int missingHeight = (itemHeight * 4) - recyclerViewHeight;
                    int cardNewHeight = baseHeight + missingHeight + 50;
                    // The card must carry margin layout params. Any other type throws on this
                    // cast, and the catch leaves both heights as they were.
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);

                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    // CENTER_VERTICAL is added on top of the CENTER_IN_PARENT rule that setupGrid
                    // set.
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);

                } else {
                    // Only this 16–20 branch adds 50 px when the rows already fit. The other
                    // branches leave the heights alone in that case.
                    int cardNewHeight = baseHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);
                }

            } else if (items.size() == 15 || items.size() == 14 || items.size() == 13) {
                layoutManager = new GridLayoutManager(context, 4);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                // Thirteen items in four columns fill four rows, the last holding one item, so
                // this check uses four row heights.
                if ((itemHeight * 4) > recyclerViewHeight) {
                    int missingHeight = (itemHeight * 4) - recyclerViewHeight;
                    int cardNewHeight = baseHeight + missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            } else if (items.size() == 12 || items.size() == 11 || items.size() == 10) {
                layoutManager = new GridLayoutManager(context, 4);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                // Ten to twelve items fit three rows of four, and the heights change only when
                // those rows overflow.
                if ((itemHeight * 3) > recyclerViewHeight) {
                    int missingHeight = (itemHeight * 3) - recyclerViewHeight;
                    // From here on, growth starts from the cardHeight argument rather than the
                    // baseHeight field; in this class's single call the two hold the same value.
                    int cardNewHeight = cardHeight + missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            } else if (items.size() == 9 || items.size() == 8 || items.size() == 7) {
                layoutManager = new GridLayoutManager(context, 3);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                if ((itemHeight * 3) > recyclerViewHeight) {
                    int missingHeight = (itemHeight * 3) - recyclerViewHeight;
                    int cardNewHeight = cardHeight + missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            } else if (items.size() == 6 || items.size() == 5) {
                layoutManager = new GridLayoutManager(context, 3);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                // This overflow path adds no vertical centering rule, so the grid keeps the
                // CENTER_IN_PARENT rule from setupGrid.
                if ((itemHeight * 2) > recyclerViewHeight) {
                    int missingHeight = (itemHeight * 2) - recyclerViewHeight;
                    int cardNewHeight = cardHeight + missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    recyclerView.setLayoutParams(recyclerParams);
                } else {
                    // When two rows fit, the heights stay as setupGrid set them, and the grid is
                    // vertically centered with a 10 px top margin. ImageHolder gives its image the
                    // same 10 px top margin for five or six items.
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerParams.setMargins(0, 10, 0, 0);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            } else if (items.size() == 4 || items.size() == 3) {
                layoutManager = new GridLayoutManager(context, 2);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                if ((itemHeight * 2) > recyclerViewHeight) {
                    int missingHeight = (itemHeight * 2) - recyclerViewHeight;
                    int cardNewHeight = cardHeight + missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            } else if (items.size() == 2) {
                layoutManager = new GridLayoutManager(context, 2);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                // Two items fill a single row, so one item height is compared.
                if (itemHeight > recyclerViewHeight) {
                    int missingHeight = itemHeight - recyclerViewHeight;
                    // No 50 px is added here, so the grid ends up exactly one item tall.
                    int cardNewHeight = cardHeight + missingHeight;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight;
                    recyclerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    recyclerView.setLayoutParams(recyclerParams);

                } else {
                    // When the row fits, the card shrinks instead. A 500 px area with 300 px items
                    // gives missingHeight 200, a card of 600-200+50 = 450 and a grid of 500-200+50
                    // = 350, which is the item height plus 50.
                    int missingHeight = recyclerViewHeight - itemHeight;
                    int cardNewHeight = cardHeight - missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight - missingHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            } else if (items.size() == 1) {
                layoutManager = new GridLayoutManager(context, 1);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels;
                // One column spans the full screen width, so itemHeight is the screen width scaled
                // by the ratio.
                itemHeight = itemWidth * ratioHeight / ratioWidth;

                if (itemHeight > recyclerViewHeight) {
                    int missingHeight = itemHeight - recyclerViewHeight;
                    int cardNewHeight = cardHeight + missingHeight + 50;
                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                    cardParams.height = cardNewHeight;
                    card.setLayoutParams(cardParams);
                    RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerParams.height = recyclerViewHeight + missingHeight + 50;
                    recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    recyclerView.setLayoutParams(recyclerParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindGrid(
            FrameItem item,
            int point,
            int position,
            boolean isSelected,
            boolean isInfo,
            int infoPosition,
            List items
    ) {
        try {
            // Resetting the height first undoes growth from the previous bind, because the card
            // still holds cardParams and adjustLayout edited that object in place.
            cardParams.height = ratioHeight;
            card.setLayoutParams(cardParams);
            // setupGrid runs 10 ms later on the main looper and reads the height just set here as
            // baseHeight. The lambda captures the list reference, so any change to the list before
            // the callback runs is seen by setupGrid.
            new Handler(Looper.getMainLooper()).postDelayed(() -> setupGrid(items), 10);
            // The listener captures the bind-time item and position. Taps inside the inner grid
            // replay it through onItemClick below.
            card.setOnClickListener(v -> onItemClick(position, item, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(int position, FrameItem item, View v) {
        // The click is delivered 250 ms after the tap. Each tap posts its own callback, and
        // getData is checked only when the callback runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dispatchClick(position, item), 250);
    }

    @Override
    public int downloadViewTypeFor(int position, int point, int infoPosition, int rating, int width) {
        return 0;
    }

    @Override
    public void bind(Object item, int point, int position, boolean isSelected, boolean isInfo, int infoPosition, List items) {
        bindGrid((FrameItem) item, point, position, isSelected, isInfo, infoPosition, items);
    }

    /**
     * Returns the width argument as the view type; the other two type queries in this class always
     * return 0.
     */
    @Override
    public int viewTypeFor(int position, int point, int infoPosition, int rating, int width, int height) {
        return width;
    }

    /**
     * adjustLayout, setupGrid and the StyleAdapter constructor all read context, so once it is
     * cleared, a later bind or a still-pending setupGrid callback sees null.
     */
    public void releaseContext() {
        context = null;
    }

    @Override
    public void onItemClick(int point, int position, String nikName, String key, String link) {
        // All five arguments from the inner grid are ignored. The card's own listener decides what
        // is reported, after its 250 ms delay.
        card.performClick();
    }

    @Override
    public int getViewType(int position, int point, int height, int infoPosition, int rating, int width,
                             int layerType, int layoutId) {
        return 0;
    }
}
