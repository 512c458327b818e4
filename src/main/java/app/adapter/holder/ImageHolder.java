/*
 * Binds one FrameItem as an image in a grid cell. bindImage first sizes and pads the ImageView
 * according to how many items the list holds. It then loads the item's data through Glide with a
 * placeholder and wires a tap that reports to the ItemClickListener at once. The constructor fixes
 * the cell's pixel width and height, and every size bucket uses them; the buckets differ only in
 * alignment, margin and padding.
 */
package app.adapter.holder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import bottomContainer.ItemClickListener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class ImageHolder extends BaseViewHolder {

    private ImageView imageView;

    private Context context;

    private RequestOptions options;

    /**
     * The pixel size given to the image in every branch of applyLayoutParams.
     */
    private int width, height;

    public ImageHolder(Context context, View itemView, ItemClickListener data, String nikName, int point, int rating, int width, int height) {
        super(itemView, data);

        this.context = context;

        this.width = width;
        this.height = height;

        bindViews();

        // Built once and reused by every load in bindImage.
        options = new RequestOptions();
        options.skipMemoryCache(false);
        options.placeholder(ResourceIds.placeholderImage);
    }

    /**
     * Sends the item's type and key, where GridHolder sends its label and type, and sends them
     * with no delay. The first argument is the current adapter position and the second is the
     * bind-time one.
     */
    private void onItemClick(int position, FrameItem item, View v) {
        try {
            if (getData() != null) {
                ((ItemClickListener) getData()).onItemClick(
                        getAdapterPosition(),
                        position,
                        item.getType(),
                        item.getKey(), ""
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Size and padding of the image depend on how many items the row holds
    private void applyLayoutParams(List items, View v) {
        try {
            // A list of zero items, or of more than 19, matches no branch, so the view keeps
            // whatever params it had. On a recycled holder those are the params from its last
            // bind.
            if (items.size() == 19 || items.size() == 18 || items.size() == 17 || items.size() == 16) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                v.setPadding(5, 0, 5, 0);

            } else if (items.size() ==15 || items.size() == 14 || items.size() == 13) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                v.setPadding(5, 0, 5, 0);

            } else if (items.size() == 12 || items.size() == 11 || items.size() == 10) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                v.setPadding(5, 0, 5, 0);

            } else if (items.size() == 9 || items.size() == 8 || items.size() == 7) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                v.setPadding(5, 0, 5, 0);

            } else if (items.size() == 6 || items.size() == 5) {
                // Only this bucket aligns vertically with a 10 px top margin instead of centering,
                // and it pads 6 px on each side.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 10, 0, 0);
                v.setLayoutParams(params);
                v.setPadding(6, 0, 6, 0);

            } else if (items.size() == 4 || items.size() == 3) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                v.setPadding(5, 0, 5, 0);

            } else if (items.size() == 2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                // Padding is 8 px on the left and 6 px on the right, so the image sits slightly
                // right of center.
                v.setPadding(8, 0, 6, 0);

            } else if (items.size() == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setLayoutParams(params);
                v.setPadding(10, 0, 10, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindImage(
            FrameItem item,
            int point,
            int position,
            boolean isSelected,
            boolean isInfo,
            int infoPosition,
            List items
    ) {
        try {
            applyLayoutParams(items, imageView);
            // A failed load skips setting the click listener, which leaves the listener from the
            // previous bind on a recycled view. Layout errors never reach this try, because
            // applyLayoutParams already catches them.
            try {
                Glide.with(context).load(item.getData()).apply(options).into(imageView);
                imageView.setOnClickListener(v -> onItemClick(position, item, v));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        imageView = itemView.findViewById(ViewIds.frameImage);
    }

    @Override
    public void bind(Object item, int point, int position, boolean isSelected, boolean isInfo, int infoPosition, List items) {
        bindImage((FrameItem) item, point, position, isSelected, isInfo, infoPosition, items);
    }
}
