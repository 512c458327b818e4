/*
 * Builds the view holders for the home grid: feature tiles, which show an icon, a title and a
 * picture height, and native ad tiles. Each ad holder is kept in a list so that clear can destroy
 * every ad view made so far. release drops the context that inflation needs.
 */
package factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import bottomContainer.ItemPresenter;
import models.HomeItem;

/**
 * Makes the home grid's feature tiles (a tap goes to the presenter's onFeatureClick with the tile's
 * adapter position) and its native ad tiles (hidden while they hold no ad).
 */
public class MainRecyclerFactory {

    private Context context;
    private ItemPresenter listener;
    /**
     * Every ad holder created stays in this list until clear, so all their ad views can be
     * destroyed together.
     */
    private final List<AdHolder> adHolders = new ArrayList<>();

    public MainRecyclerFactory(Context context) {
        this.context = context;
    }

    public void setListener(ItemPresenter listener) {
        this.listener = listener;
    }

    public TileHolder createTile(ViewGroup parent) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tile, parent, false));
    }

    public AdHolder createAd(ViewGroup parent) {
        AdHolder holder = new AdHolder(LayoutInflater.from(context).inflate(R.layout.item_home_ad, parent, false));
        adHolders.add(holder);
        return holder;
    }

    /**
     * Destroys the ad views made so far.
     */
    public void clear() {
        for (AdHolder holder : adHolders) holder.adView.destroy();
        adHolders.clear();
    }

    public void release() {
        context = null;
    }

    public class TileHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        TileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.home_tile_icon);
            title = view.findViewById(R.id.home_tile_title);
            view.setOnClickListener(v -> {
                // The position is read at tap time. NO_POSITION, which is reported while the item
                // is being removed or not yet laid out, is skipped so no wrong feature opens.
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onFeatureClick(position);
            });
        }

        public void bind(HomeItem item) {
            // A null icon leaves whatever image the recycled view showed before.
            if (item.getIcon() != null) icon.setImageResource(item.getIcon());
            title.setText(item.getTitle());
            // The size is the tile's picture height in dp, so the two columns are staggered.
            try {
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                // Example: size "180" at density 2.75 gives 495 px. A size that is null or not a
                // number lands in the catch, and the height stays as it was.
                params.height = (int) (Integer.parseInt(item.getSize().trim()) * itemView.getResources().getDisplayMetrics().density);
                icon.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private final NativeAdView adView;

        AdHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.home_native_ad);
        }

        public void bind(HomeItem item) {
            if (item.getNativeAd() != null) {
                // The last argument is 150 dp converted to pixels.
                RomanticApplication.getInstance().getAdsManager().populateNativeAdView(item.getNativeAd(), adView,
                        (int) (150 * itemView.getResources().getDisplayMetrics().density));
                adView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so an empty ad tile takes no space in the grid.
                adView.setVisibility(View.GONE);
            }
        }
    }
}
