/*
 * Binds one frame item to a small square cell. The constructor chooses the image size from the
 * layout type and the screen width, sets a placeholder and looks up the cell's views. bind sizes
 * both images, sets badge visibility from the label and loads the item's data into the main image
 * with Glide. It also marks the cell whose position equals the selected position. A tap reaches
 * the click listener 250 ms later on the main thread.
 */
package app.adapter.holder;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import bottomContainer.ItemClickListener;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import app.backgrounds.AttrIds;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class SquareHolder extends BaseViewHolder {

    private CardView card;
    private ImageView image;
    private ImageView secondImage;
    private RelativeLayout selectionLayout;
    private CardView newBadge;
    private ConstraintLayout badgeLayout;

    private RequestOptions transitionOptions;
    private RelativeLayout.LayoutParams layoutParams;

    private Context context;

    public SquareHolder(Context context, View itemView,
                        ItemClickListener listener, String foldersImageLayoutType,
                        int itemsColCount, int itemsLineCount, String itemSkinType) {
        super(itemView, listener);

        // Assigned before findViews, which reads context for the PNG badge tint.
        this.context = context;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int stickerResource = ResourceIds.placeholderRes;

        // Sizes are fractions of the screen width; at 1080 px they come to 180, 207 and 196 px.
        // Any other layout type leaves layoutParams null, and the images keep their layout size.
        switch (foldersImageLayoutType) {
            case "SQUARE_COLOR_SPLASH_EDIT":
                layoutParams = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels / 6f), (int) (displayMetrics.widthPixels / 6f));
                break;
            case "SQUARE_SHAPE_CROP":
                layoutParams = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels / 5.2f), (int) (displayMetrics.widthPixels / 5.2f));
                break;
            case "SQUARE_PNG_EDIT":
                layoutParams = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels / 5.5f), (int) (displayMetrics.widthPixels / 5.5f));
                break;
        }

        findViews(itemSkinType);

        transitionOptions = new RequestOptions();
        // Passing false keeps Glide's memory cache in use for these images.
        transitionOptions.skipMemoryCache(false);
        transitionOptions.placeholder(stickerResource);
    }

    private void findViews(String scheme) {
        image = itemView.findViewById(ViewIds.frameImage);
        secondImage = itemView.findViewById(ViewIds.overlayImage);
        card = itemView.findViewById(ViewIds.frameCard);
        selectionLayout = itemView.findViewById(ViewIds.selectionLayout);
        badgeLayout = itemView.findViewById(ViewIds.badgeLayout);
        newBadge = itemView.findViewById(ViewIds.newBadgeCard);

        ImageView wisperImage = itemView.findViewById(ViewIds.badgeIcon);

        if (scheme.equals("PNG")) {
            badgeLayout.setBackgroundResource(0);
            wisperImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context, ResIds.badgeIconTint), PorterDuff.Mode.SRC_IN);
        }
    }

    private void notifyClick(int pos, final FrameItem sticker) {
        try {
            // Sends the item's key as the fourth argument, along with the adapter position read
            // when the delayed call runs.
            if (getData() != null) {
                ((ItemClickListener) getData()).onItemClick(getAdapterPosition(),
                        pos,
                        sticker.getLabel(),
                        sticker.getKey(), "");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void bind(final FrameItem sticker, final int pos, int clckPos, boolean hiddenAnim, boolean hiddenLock, int selected, List<Object> payloads) {
        try {
            // Clears any selection background left over from a recycled row; the selected check
            // below sets it again where needed.
            selectionLayout.setBackgroundResource(0);
            if (layoutParams != null) {
                image.setLayoutParams(layoutParams);
                secondImage.setLayoutParams(layoutParams);
            }
            card.setContentDescription(context.getString(StringIds.frameItemLabel) + " " + (pos + 1));

            //check what type to load base on badge type
            if ("free".equals(sticker.getLabel())) {
                badgeLayout.setVisibility(View.GONE);
                newBadge.setVisibility(View.GONE);
            } else if ("New".equals(sticker.getLabel())) {
                badgeLayout.setVisibility(View.GONE);
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
                badgeLayout.setVisibility(View.VISIBLE);
            }

            Glide.with(context)
                    .load(sticker.getData())
                    .apply(transitionOptions)
                    .transition(GenericTransitionOptions.with(AttrIds.loadAnimation))
                    .into(image);

            // The listener is replaced on each bind, so a recycled cell reports its current item.
            card.setOnClickListener(v -> onClickDelayed(clckPos, sticker, v));

            // Only the row whose position equals the selected position gets the selected
            // background; every other row has none.
            if (pos == selected) {
                selectionLayout.setBackgroundResource(ResourceIds.selectedBackground);

            } else {
                selectionLayout.setBackgroundResource(0);

            }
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
        // Arguments pass by position, so itemsCollapsedLineCount arrives as clckPos, isExpanded as
        // hiddenAnim, mAnimationsLocked as hiddenLock and selectedPos as selected.
        bind((FrameItem) data, adapterPosition, itemsCollapsedLineCount, isExpanded,
                mAnimationsLocked, selectedPos, payloads);
    } //must call this to map objects
}
