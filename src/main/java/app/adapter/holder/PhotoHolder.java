/*
 * Binds one frame item to a grid card. The constructor picks a placeholder and, for the "SQUARE"
 * layout, a square size based on the screen width, then looks up the card's views. bind sets the
 * badge visibility from the item's label and loads the item's data into the frame image with
 * Glide. When an extra image URL was given, bind also loads it into the overlay image. A tap is
 * posted to the main thread 250 ms later and forwarded to getData(), which is used as the click
 * listener; the generic bind override casts its data to FrameItem.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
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

public class PhotoHolder extends BaseViewHolder {

    private CardView card;
    private ImageView image;
    private ImageView image2;

    private RelativeLayout selectionLayout;
    private CardView newBadge;
    private RequestOptions transitionOptions;
    private FrameLayout.LayoutParams layoutParams;
    private Integer placeholderRes;
    private ConstraintLayout cardLayout;

    private Context context;
    private String extraImageUrl;

    public PhotoHolder(Context context, View itemView,
                       ItemClickListener listener, String foldersImageLayoutType,
                       int itemsColCount, int itemsLineCount, String foldersImageType, String extraImageUrl) {
        super(itemView, listener);

        // Assigned before findViews, which reads context to resolve the PNG badge tint.
        this.context = context;
        this.extraImageUrl = extraImageUrl;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (foldersImageLayoutType.equals("SQUARE")) {

            if (foldersImageType.equals("PNG")) {
                placeholderRes = ResourceIds.placeholderPng;
            } else {
                placeholderRes = ResourceIds.placeholderDefault;
            }

            int size = dpToPx(context, 15);
            int margin = dpToPx(context, 8);
            // Each side is half the screen width less 15 dp; at 1080 px wide and 3x density, size
            // is 45 and margin is 24, so 540 - 45 = 495 px, with left margin (int)(-13.5) = -13
            // and top margin (int)(19.2) = 19.
            layoutParams = new FrameLayout.LayoutParams((displayMetrics.widthPixels / 2) - size, (displayMetrics.widthPixels / 2) - size);
            layoutParams.setMargins((int) (size * -0.3f), (int) (margin / 1.25f), 0, 0);
        }

        findViews(foldersImageType);

        transitionOptions = new RequestOptions();
        // Only the SQUARE layout sets placeholderRes, so other layouts load with no placeholder.
        if (placeholderRes != null) transitionOptions.placeholder(placeholderRes);
    }

    /**
     * Uses the platform's dp rule and rounds to the nearest pixel; 15 dp at density 2.625 is
     * 39.375, giving 39.
     */
    private int dpToPx(Context c, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics()));
    }

    private void findViews(String folderType) {
        image2 = itemView.findViewById(ViewIds.frameImage);
        image = itemView.findViewById(ViewIds.overlayImage);
        card = itemView.findViewById(ViewIds.frameCard);
        selectionLayout = itemView.findViewById(ViewIds.selectionLayout);
        cardLayout = itemView.findViewById(ViewIds.badgeLayout);
        newBadge = itemView.findViewById(ViewIds.newBadgeCard);

        ImageView wisperImage = itemView.findViewById(ViewIds.badgeIcon);

        // For PNG items the badge layout loses its background, and the badge icon is tinted with
        // SRC_IN, which keeps the icon's shape and replaces its colors.
        if (folderType.equals("PNG")) {
            cardLayout.setBackgroundResource(0);
            wisperImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context, ResIds.badgeIconTint), PorterDuff.Mode.SRC_IN);
        }

    }


    private void notifyClick(int pos, final FrameItem photo) {
        try {
            // The position sent is the adapter position at the moment the delayed callback runs,
            // so it can differ from the bound position if the list changed during the 250 ms.
            if (getData() != null) {
                ((ItemClickListener) getData()).onItemClick(getAdapterPosition(), pos,
                        photo.getLabel(), photo.getType(), "");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public void bind(final FrameItem photo, final int pos, int clckPos, boolean hiddenAnim, boolean hiddenLock, int selected, List<Object> payloads) {
        try {
            if (layoutParams != null) selectionLayout.setLayoutParams(layoutParams);
            // The position is shown one-based, so position 0 reads as item 1.
            card.setContentDescription(context.getString(StringIds.photoItemLabel) + " " + (pos + 1));

            // A null or "free" label hides both badges, "New" shows only the new badge, and any
            // other label shows only the badge layout.
            if (photo.getLabel() == null || photo.getLabel().equals("free")) {
                cardLayout.setVisibility(View.GONE);
                newBadge.setVisibility(View.GONE);
            } else if (photo.getLabel().equals("New")) {
                cardLayout.setVisibility(View.GONE);
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
            }

            Glide.with(context)
                    .load(photo.getData())
                    .apply(transitionOptions)
                    .transition(GenericTransitionOptions.with(AttrIds.loadAnimation))
                    .into(image2);

            if (extraImageUrl != null) {
                Glide.with(context)
                        .load(extraImageUrl)
                        .apply(transitionOptions)
                        .transition(GenericTransitionOptions.with(AttrIds.loadAnimation))
                        .into(image);
            }

            // Each bind replaces the card's listener, so a recycled row reports its current item
            // and clckPos.
            card.setOnClickListener(v -> onClickDelayed(clckPos, photo, v));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onClickDelayed(int clckPos, final FrameItem photo, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyClick(clckPos, photo), 250);
    }

    @Override
    public void bind(Object data, int adapterPosition, int itemsCollapsedLineCount,
                     boolean isExpanded, boolean mAnimationsLocked, int selectedPos, List payloads) {
        bind((FrameItem) data, adapterPosition, itemsCollapsedLineCount,
                isExpanded, mAnimationsLocked, selectedPos, payloads);
    } //must call this to map objects

    public void releaseContext() {
        context = null;
    }
}
