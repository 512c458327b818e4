/*
 * Wires a navigation bar's tappable areas to ItemPresenter.onFeatureClick. The constructor finds
 * each area and hands the update card, image, badge and frame, plus the cart icon, to the
 * UpdateListener. bind then puts a click listener on each area. Each listener waits 250 ms after a
 * tap and calls the matching open method, which forwards its index when a presenter is attached.
 */
package app.adapter.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import bottomContainer.ItemPresenter;
import app.backgrounds.ViewIds;
import update.UpdateListener;
import models.AdItem;

/**
 * Each tappable area forwards a fixed index to ItemPresenter.onFeatureClick: home 0, orders area 1,
 * favorites 2, account 3, menu area 4, promo 5, support 6, cart icon 10.
 */
public class NavigationHolder extends BaseHolder {

    private ConstraintLayout homeLayout;

    private ConstraintLayout ordersLayout;

    private ConstraintLayout favoritesLayout;

    private ConstraintLayout accountLayout;

    private LinearLayout menuLayout;

    private LinearLayout promoLayout;

    private LinearLayout supportLayout;

    private ImageView cartIcon;

    public NavigationHolder(View itemView, ItemPresenter data, UpdateListener listener) {
        super(itemView, data);

        // setClickListeners uses the fields filled here, so this must run before any bind.
        bindViews(listener);
    }

    /**
     * openMenu and the other open methods differ only in the index they send.
     */
    private void openMenu() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(4);
        }
    }

    private void bindViews(UpdateListener listener) {
        try {
            cartIcon = itemView.findViewById(ViewIds.cartIcon);

            homeLayout = itemView.findViewById(ViewIds.homeLayout);
            ordersLayout = itemView.findViewById(ViewIds.ordersLayout);
            favoritesLayout = itemView.findViewById(ViewIds.favoritesLayout);
            accountLayout = itemView.findViewById(ViewIds.accountLayout);
            menuLayout = itemView.findViewById(ViewIds.menuLayout);
            promoLayout = itemView.findViewById(ViewIds.promoLayout);
            supportLayout = itemView.findViewById(ViewIds.supportLayout);

            // The cart icon is shared: the UpdateListener receives it here, and setClickListeners
            // also gives it a click listener.
            listener.setViews(
                    (CardView) itemView.findViewById(ViewIds.updateCard),
                    (AppCompatImageView) itemView.findViewById(ViewIds.updateImage),
                    (CardView) itemView.findViewById(ViewIds.updateBadge),
                    (FrameLayout) itemView.findViewById(ViewIds.updateFrame),
                    cartIcon
            );

        } catch (Exception e) {
            // All fields are assigned before setViews, so an update view of the wrong type makes
            // its cast throw and skips only the setViews call.
            e.printStackTrace();
        }
    }

    private void openHome() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(0);
        }
    }

    private void openPromo() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(5);
        }
    }

    private void openSupport() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(6);
        }
    }

    private void openCart() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(10);
        }
    }

    /**
     * Reached from ordersLayout through onSearchClick, so the orders area sends index 1.
     */
    private void openSearch() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(1);
        }
    }

    private void openFavorites() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(2);
        }
    }

    private void openAccount() {
        if (getData() != null) {
            ((ItemPresenter) getData()).onFeatureClick(3);
        }
    }

    /**
     * Called on every bind through bind(). The cast to AdItem happens there, outside any try, so a
     * non-AdItem throws ClassCastException before this method runs.
     */
    public void setClickListeners(AdItem item, int position) {
        try {
            // If an area view is null, the exception stops the chain at that point, and every area
            // after it in this order gets no listener.
            homeLayout.setOnClickListener(v -> onHomeClick(v));

            ordersLayout.setOnClickListener(v -> onSearchClick(v));

            favoritesLayout.setOnClickListener(v -> onFavoritesClick(v));

            accountLayout.setOnClickListener(v -> onAccountClick(v));

            menuLayout.setOnClickListener(v -> onMenuClick(v));

            promoLayout.setOnClickListener(v -> onPromoClick(v));

            supportLayout.setOnClickListener(v -> onSupportClick(v));

            cartIcon.setOnClickListener(v -> onCartClick(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAccountClick(View v) {
        // Each tap posts a fresh callback on the main looper, and nothing cancels pending ones.
        // Taps within 250 ms each deliver, and getData is checked when the callback runs, not at
        // tap time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> openAccount(), 250);
    }

    private void onMenuClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openMenu(), 250);
    }

    private void onHomeClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openHome(), 250);
    }

    private void onPromoClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openPromo(), 250);
    }

    private void onSupportClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openSupport(), 250);
    }

    private void onCartClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openCart(), 250);
    }

    private void onSearchClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openSearch(), 250);
    }

    private void onFavoritesClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openFavorites(), 250);
    }

    @Override
    public void bind(Object item, int position) {
        setClickListeners((AdItem) item, position);
    }
}
