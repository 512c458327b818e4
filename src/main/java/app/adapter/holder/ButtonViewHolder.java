/*
 * Binds a card that shows a text label and a tinted progress spinner, and makes the card a delayed
 * click target only while the label reads the action string. At construction the label is filled
 * from the shared FrameAssets.selectedFramePath value, and the spinner shows only if that text
 * equals the loading string. Bind casts the item to FrameItem and turns clicking on or off from
 * the same label text. A tap waits 250 ms on the main looper, checks the label again, and passes
 * the adapter position, view type, and the item's label and type to the listener held as the base
 * class's data.
 */
package app.adapter.holder;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

import app.backgrounds.DrawableTints;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class ButtonViewHolder extends BaseViewHolder {

    private Context context;

    private CardView card;

    public ProgressBar progressBar;

    public TextView label;

    public ButtonViewHolder(Context context, View itemLayoutView, ItemClickListener listener) {
        super(itemLayoutView, listener);
        this.context = context;

        findViews();
    }

    public void bindItem(FrameItem item, int position, int viewType, boolean selected, boolean enabled, int cardMarginKid, List payloads) {
        try {
            if (this.label.getText().equals(this.context.getString(StringIds.actionLabel))) {
                this.card.setFocusable(true);
                this.card.setClickable(true);
                this.card.setOnClickListener(view -> onCardClick(viewType, item, view));
            }
            else {
                // With focus and clicks off, the card ignores taps even if a listener from an
                // earlier bind is still attached.
                this.card.setFocusable(false);
                this.card.setClickable(false);
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void findViews() {
        try {
            this.card = itemView.findViewById(ViewIds.buttonCard);
            this.progressBar = itemView.findViewById(ViewIds.progressBar);
            // findViews runs once in the constructor, before any bind, so the spinner's visibility
            // reflects the label only as it was set here.
            Drawable drawable = this.progressBar.getIndeterminateDrawable();
            int color = context.getResources().getColor(ResIds.progressColor);
            DrawableTints.tintDrawable(drawable, color);

            this.label = itemView.findViewById(ViewIds.buttonLabel);
            this.label.setText(FrameAssets.selectedFramePath);
            if (this.label.getText().equals(this.context.getString(StringIds.loadingLabel))) this.progressBar.setVisibility(View.VISIBLE);
            else this.progressBar.setVisibility(View.INVISIBLE);
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void onCardClick(int viewType, FrameItem item, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyClick(viewType, item), 250);
    }

    private void notifyClick(int viewType, FrameItem item) {
        // The label is read again after the delay because it may have changed during the 250 ms
        // wait.
        if (this.label.getText().equals(this.context.getString(StringIds.actionLabel))) {
            // If no listener was passed in, the data object is null and the tap does nothing.
            if (getData() != null)
                ((ItemClickListener) getData()).onItemClick(getAdapterPosition(), viewType, item.getLabel(), item.getType(), "");
        }
    }

    @Override
    public void bind(Object item, int position, int viewType, boolean selected, boolean enabled, int cardMarginKid, List payloads) {
        bindItem((FrameItem) item, position, viewType, selected, enabled, cardMarginKid, payloads);
    }

}
