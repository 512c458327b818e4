/*
 * Binds a card that opens the link string resource with an ACTION_VIEW intent, 100 ms after a tap,
 * on the main looper. The constructor makes the container fill the parent's width and wrap its
 * height, and picks margins by the type string. Bind ignores the item and only attaches the click
 * handler. clearContext drops the held Context.
 */
package app.adapter.holder;

import bottomContainer.ItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class LinkViewHolder extends BaseViewHolder {

    private Context context;

    private ConstraintLayout container;

    private LayoutInflater inflater;

    private CardView card;

    private final String type;
    private final FrameLayout.LayoutParams params;

    public LinkViewHolder(Context context, View itemLayoutView, ItemClickListener listener, String type) {
        super(itemLayoutView, listener);
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(this.context);

        findViews();

        this.params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // equalsIgnoreCase matches GREETINGS in any letter case.
        if (type.equalsIgnoreCase("GREETINGS")) {
            int right = dpToPx(context.getApplicationContext(), 14);
            int top = dpToPx(context.getApplicationContext(), 5);
            int left = dpToPx(context.getApplicationContext(), 3);
            // The left margin is negated, so the container reaches 3 dp past its left edge; at 480
            // dpi the margins are -9 px left, 15 top, 42 right and 0 bottom.
            this.params.setMargins(-left, top, right, 0);
        }
        else {
            int side = dpToPx(context.getApplicationContext(), 17);
            int bottom = dpToPx(context.getApplicationContext(), 10);
            // Any other type gets 17 dp on both sides and 10 dp below, which is 51 and 30 px at
            // 480 dpi.
            this.params.setMargins(side, 0, side, bottom);
        }
        // findViews must run before this line, because container is looked up there.
        this.container.setLayoutParams(this.params);
    }

    public void bindItem(FrameItem item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        try {
            this.card.setOnClickListener(v -> onCardClick(v));
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void onCardClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            openStoreLink();
        }, 100);
    }

    private void openStoreLink() {
        try {
            // Any failure here, such as no activity able to handle the URI, is caught and only
            // printed.
            Uri uri = Uri.parse(this.context.getString(StringIds.linkUrl));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            this.context.startActivity(intent);
        }
        catch (Exception e1) {
            try {
                e1.printStackTrace();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void bind(Object item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        bindItem((FrameItem) item, position, viewType, selected, smallCard, cardMarginKid, payloads);
    }

    public void clearContext() {
        this.context = null;
    }

    private void findViews() {
        this.card = itemView.findViewById(ViewIds.linkCard);
        this.container = itemView.findViewById(ViewIds.linkContainer);
    }

}
