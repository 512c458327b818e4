/*
 * Binds a card whose image Glide loads from the item's data. After a tap and a 100 ms wait on the
 * main looper, the card opens a fixed web address in a Custom Tab if the device is online, or
 * shows a short "No Internet" toast if not. The Glide options are built once per holder. The
 * stored listener is not used on the click path.
 */
package app.adapter.holder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import bottomContainer.ItemClickListener;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.util.List;

import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;
import network.NetworkUtils;

public class PromoViewHolder extends BaseViewHolder {

    private Context context;

    private LayoutInflater inflater;

    private CardView card;

    private ImageView icon;

    private RequestOptions options;

    public PromoViewHolder(Context context, View itemLayoutView, ItemClickListener listener) {
        super(itemLayoutView, listener);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        findViews();

        this.options = new RequestOptions();
        // Memory caching stays allowed, and the placeholder drawable shows until the image
        // arrives.
        this.options.skipMemoryCache(false);
        this.options.placeholder(ResourceIds.placeholder);
    }

    public void bindItem(FrameItem item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        try {
            // Glide clears any earlier request on the same ImageView, so a reused holder shows the
            // newly bound item's image.
            Glide.with(this.context).load(item.getData()).apply(this.options).into(this.icon);
            this.card.setOnClickListener(v -> onCardClick(v));
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void onCardClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openLink(), 100);
    }

    private void openLink() {
        try {
            // NetworkUtils.isConnected decides between opening the tab and showing the toast; any
            // exception in either branch is caught and printed.
            if (NetworkUtils.isConnected(this.context)) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                int colorInt = ContextCompat.getColor(this.context, ResIds.customTabColor);
                // The toolbar colour comes from a colour resource, and the default share item and
                // the page title are turned on.
                builder.setToolbarColor(colorInt);
                builder.addDefaultShareMenuItem();
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this.context, Uri.parse("https://play38.qureka.com/"));
            }
            else {
                Toast.makeText(this.context, "No Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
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
        this.card = itemView.findViewById(ViewIds.promoCard);
        this.icon = itemView.findViewById(ViewIds.promoImage);
    }

}
