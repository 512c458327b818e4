/*
 * Shows a grid of images that Glide loads from a list of path strings, each cell a square a
 * quarter of the screen width across. A tap waits 300 ms on the main thread, then passes the
 * folder name, the tapped position and its path to the ActionListener.
 */
package app.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.backgrounds.ActionListener;
import com.dalrotix.romantic.photo.frames.R;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ItemViewHolder> {

    /**
     * The caller's list is stored as given, not copied.
     */
    private final ArrayList paths;
    private final Context context;
    private final String folder;
    private final ActionListener callback;
    private final RequestOptions options;

    public ImageListAdapter(Context context, ArrayList arrayList, String str, ActionListener actionListener) {
        this.paths = arrayList;
        this.context = context;
        this.folder = str;
        this.callback = actionListener;

        // Built once in the constructor and applied to every Glide load in bindItem.
        options = new RequestOptions();
        options.dontAnimate();
    }

    private void notifyItemSelected(int i) {
        try {
            if (callback != null) {
                // Does nothing when no callback was given; the exception catch covers an index
                // that no longer exists in paths.
                callback.onAction(folder, i, (String) paths.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ItemViewHolder holder, int i) {
        try {
            ((String) paths.get(i)).substring(0, ((String) paths.get(i)).length() - 4);
            Glide.with(context).load(paths.get(i)).transition(GenericTransitionOptions.with(R.anim.image_transition)).apply(options).into(holder.image);
            // The lambda captures the i from bind time, so the reported position is the one the
            // row had when it was last bound.
            holder.container.setOnClickListener(view -> onItemClick(i, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_list, parent, false);
        return new ItemViewHolder(view);
    }

    private void onItemClick(int i, View view) {
        // Runs 300 ms later on the main looper; a second tap within that time queues a second
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyItemSelected(i), 300L);
    }

    /**
     * Declared as an inner class rather than a static one, so the constructor can read the
     * adapter's context to size the cell.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout container;
        int size;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.list_image);
            container = (FrameLayout) itemView.findViewById(R.id.list_container);
            // One quarter of the screen width, e.g. 1080 px wide gives a 270 px square container.
            size = context.getResources().getDisplayMetrics().widthPixels / 4;
            try {
                container.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
