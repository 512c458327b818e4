/*
 * Abstract base for the adapter's view holders: it keeps one untyped object that subclasses read
 * back through getData, a dp-to-pixel helper, and the bind entry point that each subclass
 * implements.
 */
package app.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private Object data;

    public BaseViewHolder(View view) {
        super(view);
    }

    int dpToPx(Context context, float dps) {
        // The scale is densityDpi over the 160 dpi baseline, so at 480 dpi 14 dp gives 42 px; the
        // int cast drops any fraction.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        int pixels = (int) (dps * scale);
        return pixels;
    }

    BaseViewHolder(View view, Object context) {
        super(view);
        this.data = context;
    }

    protected Object getData() {
        return this.data;
    }

    public void setData(Object context) {
        this.data = context;
    }

    public abstract void bind(Object item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads);

}
