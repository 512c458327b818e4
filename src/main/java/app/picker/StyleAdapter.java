/*
 * Builds holders for style list rows. The owner ItemClickListener chooses each row's type through
 * viewTypeFor, which is given five layout ids, and each id doubles as the view type that
 * createItemView inflates. The holders are passed the context, the owner and the adapter's fields:
 * style name, size, texts, and the columns and rows given at construction.
 */
package app.picker;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.holder.BaseViewHolder;
import app.adapter.holder.ImageHolder;
import app.adapter.holder.PhotoHolder;
import app.adapter.holder.SettingsViewHolder;
import app.adapter.holder.ThumbnailHolder;
import app.backgrounds.LayoutIds2;

public class StyleAdapter extends BaseRecyclerAdapter
{
    /**
     * These layout ids double as view types, so they must differ for each branch of
     * onCreateViewHolder to be reachable.
     */
    private final static int TYPE_A = LayoutIds2.titleItem,
            TYPE_B = LayoutIds2.settingsItem,
            TYPE_C = LayoutIds2.photoItem,
            TYPE_D = LayoutIds2.imageItem,
            TYPE_E = LayoutIds2.styleProgressItem;

    private String styleName, titleText, subtitleText, footerText;
    private int width, height;

    /**
     * Each field holds the most recently created holder of its kind and is replaced on every
     * creation.
     */
    private PhotoHolder holderC;
    private ThumbnailHolder holderA;
    private SettingsViewHolder holderB;
    private ImageHolder holderD;

    private Context context;

    /**
     * Forwarded only to ImageHolder.
     */
    private int columns, rows;

    public StyleAdapter(Context context, ItemClickListener owner, int columns, int rows)
    {
        super(context, owner);

        this.context = context;
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType)
    {
        if (viewType == TYPE_A)
        {
            // The title layout, TYPE_A, is built as a ThumbnailHolder.
            holderA = new ThumbnailHolder(
                    context,
                    this.createItemView(viewType, viewGroup),
                    (ItemClickListener)
                            this.getOwner(),
                    styleName,
                    width,
                    height,
                    "",
                    titleText);
            return holderA;
        }
        else if (viewType == TYPE_B)
        {

            // The settings holder receives only subtitleText out of the text fields.
            holderB = new SettingsViewHolder(context, this.createItemView(viewType, viewGroup),
                    (ItemClickListener) this.getOwner(), subtitleText);
            return holderB;
        }
        else if (viewType == TYPE_C)
        {
            // The photo holder receives both subtitleText and footerText.
            holderC = new PhotoHolder(context, this.createItemView(viewType, viewGroup),
                    (ItemClickListener)
                            this.getOwner(),
                    styleName,
                    width,
                    height,
                    subtitleText,
                    footerText);
            return holderC;
        } else if (viewType == TYPE_D)
        {
            // Only the image holder receives columns and rows.
            holderD = new ImageHolder(context, this.createItemView(viewType, viewGroup),
                    (ItemClickListener)
                            this.getOwner(),
                    styleName,
                    width,
                    height,
                    columns,
                    rows);
            return holderD;
        }

        // onCreateViewHolder builds holders only for TYPE_A to TYPE_D. Any other type, including TYPE_E, ends here.
        throw new IllegalArgumentException("Unexpected view type " + viewType);
    }

    @Override
    public int getItemViewType(int position)
    {

        // The owner is cast to ItemClickListener to pick the type. With no owner, every row uses
        // the title layout.
        if (this.getOwner() != null)
            return ((ItemClickListener) this.getOwner())
                    .viewTypeFor(position, TYPE_A, TYPE_B, TYPE_C, TYPE_D, TYPE_E);
        else
            return TYPE_A;
    }
}
