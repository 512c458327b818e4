/*
 * Binds a 77 dp high container that shows a progress spinner while the shared FrameAssets.loaded
 * flag is false and an icon once it is true, and that takes taps only when the flag is true. The
 * spinner or icon choice is made once in findViews at construction, or later through setLoading.
 * Bind only applies the layout params and the click state. A tap waits 250 ms, checks the flag
 * again, and reports the adapter position with view type 0, plus the item's label and type, to the
 * stored listener.
 */
package app.adapter.holder;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class ProgressViewHolder extends BaseViewHolder {

    private FrameLayout container;

    private ImageView icon;

    private ProgressBar progressBar;

    private FrameLayout.LayoutParams params;

    public ProgressViewHolder(Context context, View itemLayoutView, ItemClickListener listener) {
        super(itemLayoutView, listener);
        try {
            findViews();
            int height = dpToPx(context, 77);
            this.params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            // The container fills the parent's width and is centred at 77 dp high, which is 231 px
            // at 480 dpi.
            this.params.gravity = Gravity.CENTER;
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void bindItem(FrameItem item, int position, int viewType, boolean selected, boolean enabled, int cardMarginKid, List payloads) {
        try {
            this.container.setLayoutParams(this.params);
            if (FrameAssets.loaded) {
                this.container.setFocusable(true);
                this.container.setClickable(true);
                this.container.setOnClickListener(view -> onContainerClick(item, view));
            } else {
                this.container.setFocusable(false);
                this.container.setClickable(false);
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void findViews() {
        try {
            this.container = itemView.findViewById(ViewIds.progressContainer);
            this.icon = itemView.findViewById(ViewIds.progressIcon);
            this.progressBar = itemView.findViewById(ViewIds.progressBar);
            // The first state follows the flag as it is at construction: the spinner shows while
            // assets are not loaded.
            setLoading(!FrameAssets.loaded);
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Exactly one of the spinner and the icon is visible. INVISIBLE keeps the hidden view's space,
     * so the layout does not shift when they swap.
     */
    public void setLoading(boolean loading) {
        try {
            if (loading) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.icon.setVisibility(View.INVISIBLE);
            } else {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.icon.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void onContainerClick(FrameItem item, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyClick(item), 250);
    }

    private void notifyClick(FrameItem item) {
        // The flag is read again after the delay. The view type is always reported as 0, whatever
        // type was bound.
        if (FrameAssets.loaded) {
            if (getData() != null)
                ((ItemClickListener) getData()).onItemClick(getAdapterPosition(), 0, item.getLabel(), item.getType(), "");
        }
    }

    @Override
    public void bind(Object item, int position, int viewType, boolean selected, boolean enabled, int cardMarginKid, List payloads) {
        bindItem((FrameItem) item, position, viewType, selected, enabled, cardMarginKid, payloads);
    }
}
