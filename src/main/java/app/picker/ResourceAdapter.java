/*
 * Shows a grid of drawable resource ids, each image sized to a sixth of the screen width, and
 * routes a tap by StickerKind. STICKERS sends the tapped resource id to an OnStickerClickListener,
 * and TATTOOS sends the tapped position to an OnTattooClickListener. The one LayoutParams object
 * built in the constructor is shared by every bound image.
 */
package app.picker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;



import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> {

    private Context context;
    private ResourceAdapter.OnStickerClickListener stickerListener;
    private ResourceAdapter.OnTattooClickListener tattooListener;
    private int[] items;
    private FrameLayout.LayoutParams layoutParams;
    private FrameAssets.StickerKind type;

    public ResourceAdapter(Context context, int[] items, FrameAssets.StickerKind type) {
        try {
            this.context = context;
            this.items = items;
            this.type = type;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // A sixth of the screen width on both sides, e.g. 180 px square on a 1080 px wide
            // screen.
            layoutParams = new FrameLayout.LayoutParams( displayMetrics.widthPixels / 6


                    , displayMetrics.widthPixels / 6);

        } catch ( Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dispatchClick(int i, View view) {
        try {
            // Kinds other than STICKERS and TATTOOS make a tap do nothing, as does a missing
            // listener for the matching kind.
            if ( type == FrameAssets.StickerKind.STICKERS) {
                if (stickerListener != null) {
                    // Stickers pass the resource id stored at i, while tattoos below pass only the
                    // index i.
                    stickerListener.onStickerClick( items[i]);
                }
            } else if ( type == FrameAssets.StickerKind.TATTOOS) {
                if (tattooListener != null) {
                    tattooListener.onTattooClick(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOnTattooClickListener( ResourceAdapter.OnTattooClickListener listener) {
        tattooListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, int i) {
        bindItem(holder, i);
    }

    public void bindItem(ResourceViewHolder holder, int i) {
        try {
            holder.image.setLayoutParams(layoutParams);

            // Skips the image load for a position past the end of items; the click listener is
            // still set on the frame.
            if ( i < items.length) {
                // skipMemoryCacheOf(true) bypasses Glide's memory cache, so each bind decodes the
                // resource again, showing the placeholder meanwhile.
                Glide.with(context).load(items[i]).apply(RequestOptions.skipMemoryCacheOf(true).placeholder(R.drawable.app_placeholder)).into(holder.image);
            }
            // The lambda captures the position from bind time, so the reported index is the one
            // the row had when it was last bound.
            holder.frame.setOnClickListener(view -> dispatchClick(i, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource, parent, false);
        return new ResourceViewHolder(view);
    }

    public interface OnStickerClickListener {
        void onStickerClick(int i);
    }

    public interface OnTattooClickListener {
        void onTattooClick(int i);
    }

    static class ResourceViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final FrameLayout frame;

        ResourceViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.resource_image);
            frame = itemView.findViewById(R.id.resource_frame);
        }
    }
}
