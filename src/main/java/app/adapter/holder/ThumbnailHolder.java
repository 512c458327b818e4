/*
 * Binds one frame item to a thumbnail card that has a lock button and a new badge. The constructor
 * looks up the views and sets the lock icon for the "LOCK" skin, then sizes the card and picks a
 * placeholder from the layout type. bind loads the item's data with Glide. It then sets badge and
 * lock visibility by position against clckPos for "frames_edit" items, and by label for all
 * others. After a tap, 250 ms later on the main thread, the badge is hidden and the item key and
 * secondary URL are passed to the click listener.
 */
package app.adapter.holder;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import bottomContainer.ItemClickListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import java.util.List;

import app.backgrounds.AttrIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class ThumbnailHolder extends BaseViewHolder {

    private CardView card;
    private ImageView image;
    private ImageButton lockButton;
    private RelativeLayout frameLayout;
    private CardView badge;

    private RequestOptions transitionOptions;
    private RelativeLayout.LayoutParams layoutParams;

    private Context context;
    private Integer stickerResource;
    private String secondaryUrl;

    public ThumbnailHolder(Context context, View itemView,
                           ItemClickListener listener, String foldersImageLayoutType,
                           int itemsColCount, int itemsLineCount, String itemSkinType, String secondaryUrl) {
        super(itemView, listener);

        // Set before setupViews, which reads strings from the context.
        this.context = context;
        this.secondaryUrl = secondaryUrl;

        setupViews(itemSkinType);

        // The string switch is exact and case-sensitive, so "Landscape" matches only in that
        // casing.
        switch (foldersImageLayoutType) {
            case "SQUARE":
                stickerResource = ResourceIds.placeholderRes;
                int size = dpToPx(context, 70f);
                layoutParams = new RelativeLayout.LayoutParams(size, size);
                break;
            case "VERTICAL":
                // The height is itemsLineCount * 70 / itemsColCount in integer math, then
                // converted to px; 3 lines and 2 columns give 105 dp, while 3 and 4 give 52 dp. An
                // itemsColCount of zero throws ArithmeticException.
                layoutParams = new RelativeLayout.LayoutParams((
                        dpToPx(context, 70f)),
                        dpToPx(context, itemsLineCount * 70 / itemsColCount));
                break;
            case "Landscape":
                // A quarter of the screen width at about a 5:3 ratio; at 1080 px this is 270 by
                // (int)(270 / 1.6666) = 162 px.
                int width = context.getResources().getDisplayMetrics().widthPixels / 4;
                layoutParams = new RelativeLayout.LayoutParams(width, (int) (width / 1.6666f));
                stickerResource = ResourceIds.placeholderLandscape;
                break;
        }

        transitionOptions = new RequestOptions();
        transitionOptions.placeholder(stickerResource);

    }

    /**
     * A null label hides both badge and lock. "New" shows the badge and loads the image without the
     * animation. Download and Unlock hide the lock, and any other label shows it.
     */
    private void checkBadgeTypeAndLoadImage(final FrameItem sticker) {
        try {
            if (sticker.getLabel() == null) {
                try {
                    lockButton.setVisibility(View.GONE);
                    badge.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sticker.getLabel().equals("New")) {
                try {
                    lockButton.setVisibility(View.GONE);
                    badge.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(sticker.getData())
                            .apply(transitionOptions)
                            .into(image);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    badge.setVisibility(View.GONE);

                    if (sticker.getLabel().equals("Download")) {

                        lockButton.setVisibility(View.GONE);
                    } else if (sticker.getLabel().equals("Unlock")) {

                        lockButton.setVisibility(View.GONE);
                    } else {
                        lockButton.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void loadBadgeImage(FrameItem sticker) {
        try {
            Glide.with(context)
                    .load(sticker.getData())
                    .apply(transitionOptions)
                    .transition(GenericTransitionOptions.with(AttrIds.loadAnimation))
                    .into(image);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupViews(String scheme) {
        image = itemView.findViewById(ViewIds.thumbnailImage);
        lockButton = itemView.findViewById(ViewIds.lockButton);
        badge = itemView.findViewById(ViewIds.thumbnailNewBadge);
        card = itemView.findViewById(ViewIds.thumbnailCard);
        card.setContentDescription(context.getString(StringIds.thumbnailLabel));
        badge = itemView.findViewById(ViewIds.thumbnailNewBadge);
        frameLayout = itemView.findViewById(ViewIds.thumbnailContainer);
        frameLayout.setContentDescription(context.getString(StringIds.thumbnailLabel));

        // The null check keeps a missing skin from throwing; only "LOCK" replaces the lock button
        // image.
        if (scheme != null && scheme.equals("LOCK")) {
            lockButton.setImageResource(ResourceIds.lockIcon);
        }

    }

    private void notifyClick(int pos, final FrameItem sticker) {
        try {
            // This runs after the 250 ms delay, so the new badge disappears only when the click is
            // delivered.
            if (badge.getVisibility() == View.VISIBLE) {
                badge.setVisibility(View.GONE);
            }

            // The last argument carries secondaryUrl, and the adapter position is the one read
            // when this delayed call runs.
            if (getData() != null) {
                ((ItemClickListener) getData()).onItemClick(getAdapterPosition(),
                        pos,
                        sticker.getLabel(),
                        sticker.getKey(), secondaryUrl);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void bind(final FrameItem sticker, final int pos, int clckPos, boolean hiddenAnim, boolean hiddenLock, int selected, List<Object> payloads) {
        try {
            if (layoutParams != null) card.setLayoutParams(layoutParams);
            // Loads the image with the normal animation first; the branches below may load the
            // same data again into this view, and the later request replaces this one.
            loadBadgeImage(sticker);

            // For "frames_edit" items, positions below clckPos are unlocked and the rest are
            // locked; with clckPos 3, positions 0 to 2 show no lock and positions 3 onward show
            // it.
            if (sticker.getLabel() != null && sticker.getLabel().equals("frames_edit")) {
                if (pos < clckPos) {
                    badge.setVisibility(View.GONE);
                    lockButton.setVisibility(View.GONE);
                } else {
                    badge.setVisibility(View.GONE);
                    lockButton.setVisibility(View.VISIBLE);
                }

                // When hiddenAnim is set, the last unlocked item (position 2 when clckPos is 3)
                // shows the badge and reloads with the highlight animation.
                if (hiddenAnim && pos == clckPos - 1) {
                    badge.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(sticker.getData())
                            .apply(transitionOptions)
                            .transition(GenericTransitionOptions.with(AttrIds.highlightAnimation))
                            .into(image);
                }
            } else {
                // For a "New" label this loads the image a second time, without the animation.
                checkBadgeTypeAndLoadImage(sticker);

                // This block sets the final visibility over the call above. Any non-null label
                // other than "New", including Download and Unlock, ends with the lock shown.
                if (sticker.getLabel() == null) {
                    badge.setVisibility(View.GONE);
                    lockButton.setVisibility(View.GONE);
                } else if (sticker.getLabel().equals("New")) {
                    badge.setVisibility(View.VISIBLE);
                    lockButton.setVisibility(View.GONE);
                } else {
                    badge.setVisibility(View.GONE);
                    lockButton.setVisibility(View.VISIBLE);
                }
            }

            // The listener is replaced on each bind, so a recycled card reports its current item.
            card.setOnClickListener(v -> onClickDelayed(clckPos, sticker, v));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onClickDelayed(int clckPos, final FrameItem sticker, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyClick(clckPos, sticker), 250);
    }


    @Override
    public void bind(Object data, int adapterPosition, int itemsCollapsedLineCount,
                     boolean isExpanded, boolean mAnimationsLocked, int selectedPos, List payloads) {
        // Arguments pass by position: itemsCollapsedLineCount becomes clckPos, isExpanded becomes
        // hiddenAnim, and selectedPos becomes selected.
        bind((FrameItem) data, adapterPosition, itemsCollapsedLineCount, isExpanded,
                mAnimationsLocked, selectedPos, payloads);
    } //must call this to map objects
}
