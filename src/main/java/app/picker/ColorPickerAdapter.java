/*
 * Shows one item per drawable resource id in the colors array, in one editor mode fixed at
 * construction: frames, sticker colors, gradient colors or backgrounds. The mode chooses the item
 * layout in setup, and in onBindViewHolder it chooses the click target, the click handler and how
 * the selection is drawn: a selected icon in the two color modes, and a tint on the image in frame
 * mode. The selection lives in two shared int fields, indexSelectedPosition and
 * spacingSelectedPosition. The click handlers and the clear methods update these fields and then
 * ask RecyclerView to rebind the rows that changed. Listeners pass clicked positions on to the
 * host.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.FrameAssets.EditorTab;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.ViewIds;

// ---------------------------------------------------------------------------------------------
// Adapter for picking frames, colors and backgrounds
// ---------------------------------------------------------------------------------------------

public class ColorPickerAdapter extends RecyclerView.Adapter
{

    // selected frame position (previous selection in the color modes) and selected color position
    private int spacingSelectedPosition = 0, indexSelectedPosition = 0;
    /**
     * The image last drawn as the selected frame. frameClicked clears its tint before moving the
     * selection. Outside the color modes, binding re-records it for whichever row matches
     * spacingSelectedPosition.
     */
    private ImageView imageSelected = null;

    // layout of a list item
    private int itemLayoutId;
    /**
     * Assigned only during construction and read by every bind and click path to choose behaviour.
     */
    private EditorTab mode;

    private final Context context;
    /**
     * Each entry is a drawable resource id. It is shown as the item image and also supplies
     * resource entry names for descriptions. Its length is the item count.
     */
    private final Integer[] colors;

    private StickerSelectedListener stickerSelectedListener;

    private FrameSelectedListener frameSelectedListener;

    private GradientSelectedListener gradientSelectedListener;

    private LayoutInflater layoutInflater;

    /**
     * Tint color resolved once in setup and applied to the selected frame image.
     */
    private int colorSelected;

    public ColorPickerAdapter(Context context, Integer[] colors, EditorTab mode)
    {
        this.context = context;
        this.colors = colors;
        this.mode = mode;
        // Work done in setup runs inside a try, so a failure only prints a trace and leaves the
        // fields at their defaults.
        setup(context, mode);
    }

    private void setup(Context context, EditorTab mode)
    {
        try
        {
            layoutInflater = LayoutInflater.from(context);
            this.mode = mode;
            this.colorSelected = ContextCompat.getColor(context, ResIds.selectedFrameTint);

            if (this.mode == EditorTab.GRADIENT_COLOR)
            {
                // Gradient mode starts with no row selected. Sticker color mode keeps 0, so its
                // first swatch shows the selected icon until something else is chosen.
                indexSelectedPosition = -1;
            }

            switch (mode)
            {
                case FRAMES:
                    itemLayoutId = LayoutIds2.frameItem;
                    break;
                case STICKER_COLOR:
                case GRADIENT_COLOR:
                    itemLayoutId = LayoutIds2.colorItem;
                    break;
                // Other modes, BACKGROUND included, leave itemLayoutId unchanged.
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void setStickerSelectedListener(StickerSelectedListener stickerSelectedListener)
    {
        this.stickerSelectedListener = stickerSelectedListener;
    }

    public void setFrameSelectedListener(FrameSelectedListener frameSelectedListener)
    {
        this.frameSelectedListener = frameSelectedListener;
    }

    public void setGradientSelectedListener(GradientSelectedListener gradientSelectedListener)
    {
        this.gradientSelectedListener = gradientSelectedListener;
    }

    public void setSpacingSelectedPosition(int spacingSelectedPosition)
    {
        // Like setSelectedColorIndex, this does not refresh any row; the change shows on the next
        // bind.
        this.spacingSelectedPosition = spacingSelectedPosition;
    }


    public interface StickerSelectedListener
    {
        public void onStickerSelected(int position);
    }

    public interface FrameSelectedListener
    {
        /**
         * Along with the position, the listener receives the clicked item's ImageView.
         */
        public void onFrameSelected(int position, ImageView imageView);
    }

    public interface GradientSelectedListener
    {
        public void onGradientSelected(int position);
    }

    /**
     * Only acts in sticker color mode. -1 matches no position, so after rebinding no item shows
     * the selected icon. The old index is moved to spacingSelectedPosition first so that item can
     * still be passed to notifyItemChanged.
     */
    public void clearStickerColor()
    {
        if (this.mode == EditorTab.STICKER_COLOR)
        {
            spacingSelectedPosition = indexSelectedPosition;
            indexSelectedPosition = -1;
            notifyItemChanged(spacingSelectedPosition);
            notifyItemChanged(indexSelectedPosition);
        }
    }

    public void clearGradientColor()
    {
        // Same steps as clearStickerColor, applied only in gradient mode.
        if (this.mode == EditorTab.GRADIENT_COLOR)
        {
            spacingSelectedPosition = indexSelectedPosition;
            indexSelectedPosition = -1;
            notifyItemChanged(spacingSelectedPosition);
            notifyItemChanged(indexSelectedPosition);
        }
    }


    @Override
    public ColorViewHolder onCreateViewHolder(
            final ViewGroup parent, int viewType)
    {
        final ColorViewHolder viewHolder;

        // getItemViewType is not overridden, so there is a single view type and every row inflates
        // the layout picked in setup.
        final View view = layoutInflater.inflate(itemLayoutId, parent, false);

        viewHolder = new ColorViewHolder(view);
        return viewHolder;
    }

    /**
     * Does not call notifyItemChanged, so the new index shows only when items are next bound.
     */
    public void setSelectedColorIndex(int index)
    {
        this.indexSelectedPosition = index;
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView image;
        private final ImageView selectedIcon;
        private final CardView card;

        ColorViewHolder(final View itemView)
        {
            super(itemView);
            // card is the click target in frame mode, and image is the click target in the two
            // color modes.
            image = itemView.findViewById(ViewIds.colorImage);
            card = itemView.findViewById(ViewIds.colorCard);
            selectedIcon = itemView.findViewById(ViewIds.colorSelectedIcon);

        }
    }

    /**
     * Frames track their selection in spacingSelectedPosition, not indexSelectedPosition. The
     * previous frame loses its tint directly through imageSelected, so only the new position is
     * passed to notifyItemChanged.
     */
    private void frameClicked(ColorViewHolder holder, View view)
    {
        try
        {
            // to the image view showing the previous selected edit_image view,
            // remove the image color filter. We simply remove color filter by calling the method below
            if (null != imageSelected)
            {
                // Clears the tint on the view remembered from the last selection, before the new
                // row is tinted on rebind.
                imageSelected.clearColorFilter();
            }

            // call frame selected listener whenever a frame is selected,
            // passing the selected position
            if (null != frameSelectedListener)
            {
                // The listener runs before spacingSelectedPosition changes, and it is given the
                // clicked position directly.
                frameSelectedListener.onFrameSelected(holder.getAdapterPosition(), holder.image);
            }

            // update the index of the selected item to this just clicked
            spacingSelectedPosition = holder.getAdapterPosition();
            // remember the image shown as selected
            imageSelected = holder.image;
            // refresh the changed item
            notifyItemChanged(spacingSelectedPosition);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void gradientClicked(ColorViewHolder holder, View view)
    {
        if (null != gradientSelectedListener)
        {
            // Unlike stickerClicked, the listener runs before the fields move, so during the
            // callback indexSelectedPosition still holds the old selection.
            gradientSelectedListener.onGradientSelected(holder.getAdapterPosition());
        }

        // update the index of the selected item to this just clicked
        spacingSelectedPosition = indexSelectedPosition;
        // Example: with index 4, clicking row 7 sets spacing to 4 and index to 7. Rows 7 and 4
        // rebind, and only row 7 shows the icon. On the first gradient click, spacing becomes the
        // starting -1.
        indexSelectedPosition = holder.getAdapterPosition();
        // refresh the newly and the previously selected items
        notifyItemChanged(indexSelectedPosition);
        notifyItemChanged(spacingSelectedPosition);
    }


    private void stickerClicked(ColorViewHolder holder, View view)
    {
        // update the index of the selected item to this just clicked
        spacingSelectedPosition = indexSelectedPosition;
        // Example: with index 2, clicking row 5 gives spacing 2 and index 5, so rows 2 and 5 are
        // redrawn and only 5 keeps the icon.
        indexSelectedPosition = holder.getAdapterPosition();
        // refresh the previously and the newly selected items
        notifyItemChanged(spacingSelectedPosition);
        notifyItemChanged(indexSelectedPosition);

        // call sticker selected listener whenever a color is selected,
        // passing the selected color position
        if (null != stickerSelectedListener)
        {
            // Called after the refresh requests, so the listener reads the newly stored index.
            stickerSelectedListener.onStickerSelected(indexSelectedPosition);
        }
    }

    /**
     * inSampleSize is 2 raised to samplesize. After an OutOfMemoryError it retries one step
     * higher, so starting from 1 it tries 2, then 4, then 8. At samplesize 4 the guard fails and
     * null is returned. Other exceptions return null without a retry.
     */
    private Bitmap getOptimizedBitmap(int samplesize, int background)
    {
        Bitmap selectedbitmap = null;
        if (samplesize <= 3)
        {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2d, samplesize);
                selectedbitmap = BitmapFactory.decodeResource(context.getResources(), background, options);
            }
            catch (OutOfMemoryError e)
            {
                // retry with a larger sample size
                selectedbitmap = getOptimizedBitmap(samplesize + 1, background);
                // The trace is printed only after the retry has returned.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return selectedbitmap;
    }

    private void setContentDescription(ImageView imageView, int position)
    {
        // Only positions 0 to 19 get a fixed description; any other position sets nothing here.
        switch (position)
        {
            case 0:
                try
                {
                    imageView.setContentDescription("white color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                break;
            case 1:
                try
                {
                    imageView.setContentDescription("gray color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 2:
                try
                {
                    imageView.setContentDescription("black color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 3:
                try
                {
                    imageView.setContentDescription("dark red color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 4:
                try
                {
                    imageView.setContentDescription("red color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 5:
                try
                {
                    imageView.setContentDescription("bright red color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 6:
                try
                {
                    imageView.setContentDescription("pink color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case 7:
                try
                {
                    imageView.setContentDescription("purple pink color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 8:
                try
                {
                    imageView.setContentDescription("purple color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 9:
                try
                {
                    imageView.setContentDescription("dark purple color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 10:
                try
                {
                    imageView.setContentDescription("dark blue color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case 11:
                try
                {
                    imageView.setContentDescription("blue color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 12:
                try
                {
                    imageView.setContentDescription("sky blue color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 13:
                try
                {
                    imageView.setContentDescription("ocean blue color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 14:
                try
                {
                    imageView.setContentDescription("green color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 15:
                try
                {
                    imageView.setContentDescription("dark green color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 16:
                try
                {
                    imageView.setContentDescription("light green color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case 17:
                try
                {
                    imageView.setContentDescription("parrot green color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 18:
                try
                {
                    imageView.setContentDescription("yellow color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 19:
                try
                {
                    imageView.setContentDescription("orange color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

        }
    }

    public void onBindViewHolder(ColorViewHolder holder, int position)
    {
        try
        {

            // If loading the resource directly runs out of memory, it is decoded again at sample
            // size 2 through getOptimizedBitmap.
            try
            {
                // Items are looked up by holder.getAdapterPosition(), not by the position argument.
                holder.image.setImageResource(colors[holder.getAdapterPosition()]);
            }
            catch (OutOfMemoryError e)
            {
                try
                {
                    holder.image.setImageBitmap(getOptimizedBitmap(1, colors[holder.getAdapterPosition()]));
                }
                catch (Exception s)
                {
                    try
                    {
                        s.printStackTrace();
                    }
                    catch (Exception d)
                    {
                        d.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception s)
                {
                    s.printStackTrace();
                }
            }


            // Both color modes use the same rule: the icon is visible only at
            // indexSelectedPosition, so -1 hides it on every row.
            if (mode == EditorTab.GRADIENT_COLOR)
            {
                if (holder.getAdapterPosition() == indexSelectedPosition)
                {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.selectedIcon.setVisibility(View.INVISIBLE);
                }
            }
            else if (mode == EditorTab.STICKER_COLOR)
            {
                if (holder.getAdapterPosition() == indexSelectedPosition)
                {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.selectedIcon.setVisibility(View.INVISIBLE);
                }

            }
            else
            {
                // Frames and backgrounds compare against spacingSelectedPosition. Both branches
                // scale to 0.85, so selected and unselected rows are the same size, and only the
                // tint differs, in frame mode alone.
                if (holder.getAdapterPosition() == spacingSelectedPosition)
                {
                    if (mode == EditorTab.FRAMES)
                    {
                        holder.image.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP);
                    }
                    holder.image.setScaleX(.85f);
                    holder.image.setScaleY(.85f);
                    // Re-recording the view on bind keeps imageSelected pointing at the view that
                    // currently shows the selected row.
                    imageSelected = holder.image;
                }
                else
                {
                    // Clearing here removes a tint that a reused view may carry from an earlier
                    // selected row.
                    holder.image.clearColorFilter();
                    holder.image.setScaleX(.85f);
                    holder.image.setScaleY(.85f);
                }
            }


            switch (mode)
            {
                case FRAMES:
                    // set a click listener that listens whenever an edit_image is clicked
                    holder.card.setOnClickListener((v) -> frameClicked(holder, v));
                    break;
                case GRADIENT_COLOR:
                    // set a click listener that listens whenever an edit_image is clicked
                    holder.image.setOnClickListener((v) -> gradientClicked(holder, v));
                    break;
                case STICKER_COLOR:
                    // set a click listener that listens whenever an edit_image is clicked
                    holder.image.setOnClickListener((v) -> stickerClicked(holder, v));
                    break;

                // Background mode sets no click listener in this adapter.
                case BACKGROUND:

                    break;
            }

            switch (mode)
            {
                case FRAMES:
                    // The entry name becomes the description; for example "frame_icon_3" becomes
                    // "frame icon 3" and then "frame   3".
                    String name = context.getResources().getResourceEntryName(colors[holder.getAdapterPosition()]).replace("_", " ").replace("icon", " ");
                    holder.image.setContentDescription(name);
                    break;
                case STICKER_COLOR:
                    setContentDescription(holder.image, holder.getAdapterPosition());
                    break;
                case BACKGROUND:
                    // Position 0 always gets a fixed label, while later positions use their
                    // resource entry name in the same way as frames.
                    if (holder.getAdapterPosition() == 0)
                    {
                        holder.image.setContentDescription("No Background");
                    }
                    else
                    {
                        String namew = context.getResources().getResourceEntryName(colors[holder.getAdapterPosition()]).replace("_", " ").replace("icon", " ");
                        holder.image.setContentDescription(namew);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception m)
            {
                m.printStackTrace();
            }

        }
    }

    // number of items
    @Override
    public int getItemCount()
    {
        // One row per resource id, whatever the mode.
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The framework calls this raw-typed overload. onCreateViewHolder always returns a
        // ColorViewHolder, so the cast holds.
        onBindViewHolder((ColorViewHolder) holder, position);
    }
}
