/*
 * Binds one AdItem into a card. bindItem loads the item's image resource through Glide with a
 * placeholder, then sets the title and the card's content description. It also wires a card tap
 * that reaches ItemPresenter.onItemClick 250 ms later on the main thread. The click lambda
 * captures the position passed to bind, so a tap reports the bind-time position. Views and Glide
 * options are set up once in the constructor and reused by every bind.
 */
package app.adapter.holder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import bottomContainer.ItemPresenter;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;
import models.AdItem;

public class CardHolder extends BaseHolder {

    private ImageView image;

    private TextView titleText;

    private Context context;

    private CardView card;

    private final RequestOptions options;

    public CardHolder(Context context, View itemView, ItemPresenter data) {
        super(itemView, data);

        this.context = context;

        bindViews();

        options = new RequestOptions();
        options.skipMemoryCache(false);
        options.placeholder(ResourceIds.placeholderCard);
    }

    private void bindViews() {
        image = itemView.findViewById(ViewIds.cardImage);
        card = itemView.findViewById(ViewIds.cardView);
        titleText = itemView.findViewById(ViewIds.cardTitle);
    }

    private void dispatchClick(int position) {
        try {
            if (getData() != null) {
                ((ItemPresenter) getData()).onItemClick(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindContent(Integer imageRes, String title, String desc) {
        try {
            Glide.with(context).load(imageRes).apply(options).into(image);

            titleText.setText(title);
            card.setContentDescription(desc);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindItem(AdItem item, int position) {
        try {
            bindContent(item.getImageRes(), item.getTitle(), item.getDescription());
            // A later bind replaces this listener, so only the newest position is reported.
            card.setOnClickListener(v -> onCardClick(position, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCardClick(int position, View v) {
        // Each tap posts its own callback, so two taps within 250 ms deliver two clicks. getData
        // is checked only when the callback runs, not at tap time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dispatchClick(position), 250);
    }

    @Override
    public void bind(Object item, int position) {
        bindItem((AdItem) item, position);
    }

    /**
     * bindContent reads this context for every Glide load, so clearing it leaves later binds
     * without one.
     */
    public void releaseContext() {
        context = null;
    }
}
