/*
 * Builds thumbnail, square and progress holders for text style rows, with each row's type chosen
 * by the owner ItemClickListener. When variant is "DOWNLOAD", the owner's downloadViewTypeFor is
 * asked with four ids that leave out TYPE_DELTA; otherwise viewTypeFor gets all five. The most
 * recent progress holder is kept for getHolder, and selectedPosition is only stored and returned.
 */
package app.picker;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.holder.BaseViewHolder;
import app.adapter.holder.ProgressViewHolder;
import app.adapter.holder.SquareHolder;
import app.adapter.holder.ThumbnailHolder;
import app.backgrounds.LayoutIds2;

public class
TextStyleAdapter extends BaseRecyclerAdapter
{
    public final static int TYPE_ALPHA = LayoutIds2.thumbnailItem;

    /**
     * TYPE_BETA has the same value as TYPE_ALPHA, so rows the owner reports as beta are inflated
     * and built exactly like alpha rows.
     */
    private final static int TYPE_BETA = TYPE_ALPHA,
            TYPE_GAMMA = LayoutIds2.squareItem,
            TYPE_DELTA = LayoutIds2.imageItem;

    public final static int TYPE_EPSILON = LayoutIds2.progressItem;

    private String name;
    private int width, height;

    /**
     * Passed only to ThumbnailHolder.
     */
    private final String key;
    private String variant;

    /**
     * Null until the first progress row is created, and then holds the latest one.
     */
    private ProgressViewHolder holder;

    private Context context;

    /**
     * -1 until set. Setting it does not refresh any row.
     */
    private int selectedPosition = -1;

    public TextStyleAdapter(Context context, ItemClickListener owner, String name, int width, int height, String variant, String key)
    {
        super(context, owner);

        this.context = context;

        this.name = name;
        this.width = width;
        this.height = height;
        this.variant = variant;
        this.key = key;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // onCreateViewHolder builds holders for TYPE_ALPHA, TYPE_GAMMA and TYPE_EPSILON only. TYPE_DELTA, which
        // only viewTypeFor receives, ends in the exception below.
        if (viewType == TYPE_ALPHA)
        {
            // Square holders get the same name, size and variant as thumbnails, but not key.
            return new ThumbnailHolder(context, this.createItemView(viewType, viewGroup),
                    (ItemClickListener)
                            this.getOwner(), name, width, height, variant, key);
        }
        else if (viewType == TYPE_GAMMA)
        {
            return new SquareHolder(
                    context,
                    this.createItemView(viewType, viewGroup),
                    (ItemClickListener)
                            this.getOwner(),
                    name,
                    width,
                    height,
                    variant);
        }
        else if (viewType == TYPE_EPSILON)
        {
            holder = new ProgressViewHolder(
                    context, this.createItemView(viewType, viewGroup), (ItemClickListener)
                    this.getOwner()
            );
            return holder;
        }
        throw new IllegalArgumentException("Unexpected view type " + viewType);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (this.getOwner() != null)
        {
            // When an owner is present, variant must be non-null, because equals is called on it.
            if (this.variant.equals("DOWNLOAD"))
            {
                return ((ItemClickListener) this.getOwner()).downloadViewTypeFor(position, TYPE_ALPHA, TYPE_BETA, TYPE_GAMMA, TYPE_EPSILON);
            }
            else
            {
                return ((ItemClickListener) this.getOwner()).viewTypeFor(position, TYPE_ALPHA, TYPE_BETA, TYPE_GAMMA, TYPE_DELTA, TYPE_EPSILON);
            }
        }
        else
        {
            // With no owner, every row is a thumbnail.
            return TYPE_ALPHA;
        }
    }

    public ProgressViewHolder getHolder(){
        return holder;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
