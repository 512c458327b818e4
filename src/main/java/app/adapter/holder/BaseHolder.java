/*
 * Abstract list row holder that keeps one optional data object and leaves binding to subclasses
 * through bind.
 */
package app.adapter.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    private Object data;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Scales by densityDpi / 160 and truncates; at 480 dpi, 310 dp gives 310 * 3 = 930 px.
     */
    int dpToPx(Context c, float dp) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160.0F));
    }

    BaseHolder(View itemView, Object data) {
        super(itemView);
        this.data = data;
    }

    protected Object getData() {
        return data;
    }

    public abstract void bind(Object data, int adapterPosition);

    public void setData(Object data) {
        this.data = data;
    }
}
