/*
 * Shows drawable resource ids as option cards, sizing and labelling each card by the EditorFeature
 * type given at construction. selectedPosition and previousPosition track the chosen card. A tap
 * updates both, then, by type, either passes the resource id to a StickerListener at once or posts
 * a delayed step; for BORDER that step reports the position to the SelectionListener and rebinds
 * the old and new cards. Binding draws a selection background on BORDER, BACKGROUND and FRAME_CROP
 * cards whose position matches selectedPosition.
 */
package app.picker;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;


import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;


public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    private SelectionListener selectionListener;
    /**
     * Drawable resource ids; Glide loads each one by id, and the sticker listeners receive the id
     * itself.
     */
    private int[] items;
    private StickerListener stickerListener;
    /**
     * Taken from the constructor, so the matching card shows the selection background on its first
     * bind; previousPosition starts at the int default of 0.
     */
    private int selectedPosition;
    private Context context;
    private FrameAssets.EditorFeature type;
    private int previousPosition;
    private DisplayMetrics displayMetrics;

    public OptionAdapter(Context context, int[] items, FrameAssets.EditorFeature type, int selectedPosition) {
        try {
            this.context = context;
            this.items = items;
            this.type = type;
            this.selectedPosition = selectedPosition;
            // Screen metrics are read once here, and every size in applyLayout is derived from
            // them.
            displayMetrics = context.getResources().getDisplayMetrics();
         } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onBackgroundSelected() {


    }

    /**
     * With no SelectionListener set, nothing happens, including no rebind. Otherwise the position
     * is reported first, then the old and new cards are rebound so that the selection background
     * moves.
     */
    private void applySelection() {
        SelectionListener selectionListener = this.selectionListener;
        if (selectionListener != null) {
            try {
                selectionListener.onOptionSelected(selectedPosition);

                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onFrameCropSelected() {


    }

    private void onItemClick(OptionViewHolder holder, View view) {
        try {
            // The old selection is saved before it is overwritten so that applySelection can
            // rebind that card.
            previousPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();

            if (type == FrameAssets.EditorFeature.STICKERS) {
                if (stickerListener != null) {
                    // STICKERS and STICKERS_COLOR_SPLASH pass the resource id at the tapped
                    // position, not the position, and do so without delay.
                    stickerListener.onStickerSelected(items[selectedPosition]);
                }

            } else if (type == FrameAssets.EditorFeature.BORDER) {
                // BORDER reports the selection 250 ms after the tap, on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(() -> applySelection(), 250L);

            } else if ( type == FrameAssets.EditorFeature.BACKGROUND) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> onBackgroundSelected(), 250L);

            } else if (type == FrameAssets.EditorFeature.FRAME_CROP) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> onFrameCropSelected(), 100L);
            }
            else if ( type == FrameAssets.EditorFeature.STICKERS_COLOR_SPLASH) {
                if (stickerListener != null) {
                    stickerListener.onStickerSelected(items[selectedPosition]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch sizes the image from the screen width and sets a content description of a label
     * plus the one-based position, so position 0 reads as the label followed by 1. Any type
     * without a branch keeps the layout from the inflated XML.
     */
    private void applyLayout(RelativeLayout layout, CardView card, ImageView image, int position) {
        try {
            if (type == FrameAssets.EditorFeature.PNG_FRAMES) {
                // Clears any background left on a recycled card; for FRAME_CROP, bindItem then
                // sets the selection frame after this call.
                layout.setBackgroundResource(0);
                // A square an eighth of the screen width, e.g. 135 px on a 1080 px wide screen.
                image.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 8, displayMetrics.widthPixels / 8));
                card.setContentDescription(context.getString(R.string.item_label) + " " + (position + 1));

            } else if ( type == FrameAssets.EditorFeature.STICKERS) {
                layout.setBackgroundResource(0);
                // Full width of the parent and a fifth of the screen width high, e.g. 216 px on a
                // 1080 px wide screen.
                image.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        displayMetrics.widthPixels / 5));

                card.setContentDescription(context.getString(R.string.item_label) + " " + (position + 1));
            } else if ( type == FrameAssets.EditorFeature.BORDER) {
                image.setScaleType( ImageView.ScaleType.FIT_XY);
                int innerWidth = displayMetrics.widthPixels / 4;
                // A quarter of the width, with height width / 1.6666; on a 1080 px screen that is
                // 270 px wide and 270 / 1.6666 ≈ 162.006, cast to 162 px high.
                image.setLayoutParams(new RelativeLayout.LayoutParams(innerWidth, (int) (innerWidth / 1.6666f)));

                card.setContentDescription(context.getString(R.string.background_label) + " " + (position + 1));
            } else if (type == FrameAssets.EditorFeature.BACKGROUND) {
                image.setScaleType( ImageView.ScaleType.FIT_XY);
                // A fifth of each screen dimension, so the card follows the screen's aspect ratio,
                // e.g. 1080 by 1920 gives 216 by 384.
                image.setLayoutParams(new RelativeLayout.LayoutParams(
                        displayMetrics.widthPixels / 5,
                        displayMetrics.heightPixels / 5));
                card.setContentDescription(context.getString(R.string.background_label) + " " + (position + 1));
            } else if ( type == FrameAssets.EditorFeature.FRAME_CROP) {
                layout.setBackgroundResource(0);
                // The int cast truncates, e.g. 1080 / 10.2 ≈ 105.88 becomes 105 px square.
                image.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int) (displayMetrics.widthPixels / 10.2),
                        (int) (displayMetrics.widthPixels / 10.2)));
                card.setContentDescription(context.getString(R.string.frame_label) + " " + (position + 1));
            }
            else if ( type == FrameAssets.EditorFeature.LOVE_TATTOOS) {
                layout.setBackgroundResource(0);
                // A sixth of the screen width, e.g. 180 px square on a 1080 px screen.
                image.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 6, displayMetrics.widthPixels / 6));
                card.setContentDescription(context.getString(R.string.item_label) + " " + (position + 1));
            }

            else if ( type == FrameAssets.EditorFeature.STICKERS_COLOR_SPLASH) {
                layout.setBackgroundResource(0);
                image.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 6, displayMetrics.widthPixels / 6));
                card.setContentDescription(context.getString(R.string.item_label) + " " + (position + 1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(OptionViewHolder holder, int position) {
        // The layout is applied before the Glide load, so the image already has its final size
        // when the drawable arrives.
        applyLayout(holder.layout, holder.card, holder.image, holder.getAdapterPosition());

        try {
            // skipMemoryCacheOf(false) keeps the memory cache in use; the placeholder shows until
            // the resource is decoded.
            Glide.with(context).load(items[holder.getAdapterPosition()]).apply(RequestOptions.skipMemoryCacheOf(false).placeholder(R.drawable.app_placeholder)).transition(GenericTransitionOptions.with(R.anim.image_transition)).into(holder.image);
            holder.card.setOnClickListener(view -> onItemClick(holder, view));

            // Each selectable type resets the background to 0 when the card is not selected,
            // because a recycled holder may still carry the mark from its earlier row.
            if (type == FrameAssets.EditorFeature.BORDER) {
                if (holder.getAdapterPosition() == selectedPosition) {
                    holder.layout.setBackgroundResource(R.drawable.selected_border);

                } else {
                    holder.layout.setBackgroundResource(0);
                }
            }
            else if ( type == FrameAssets.EditorFeature.BACKGROUND) {
                if (holder.getAdapterPosition() == selectedPosition) {
                    holder.layout.setBackgroundResource(R.drawable.selected_border);

                } else {
                    holder.layout.setBackgroundResource(0);
                }
            }

            else if ( type == FrameAssets.EditorFeature.FRAME_CROP) {
                if (holder.getAdapterPosition() == selectedPosition) {
                    holder.layout.setBackgroundResource(R.drawable.selected_frame);

                } else {
                    holder.layout.setBackgroundResource(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new OptionViewHolder(view);
    }

    public interface SelectionListener {
        void onOptionSelected(int i);
    }

    public interface StickerListener {
        void onStickerSelected(int i);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final CardView card;
        private final RelativeLayout layout;

        OptionViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.option_image);
            card = itemView.findViewById(R.id.option_card);
            layout = itemView.findViewById(R.id.option_layout);
        }
    }
}
