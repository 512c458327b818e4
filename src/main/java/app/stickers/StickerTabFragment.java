/*
 * Shows the drawable stickers listed in BackgroundCatalog.thumbResIds in a four-column grid and
 * reports taps to the hosting activity. onCreateView must set activityRef before it builds
 * StickerAdapter, because the adapter's constructor takes the listener from the activity. Each
 * cell is sized from the screen width and loaded with Glide. A tap reports tabName and the
 * position through the listener after a 300 ms delay. onDestroyView clears the adapter, views,
 * listener and activity reference.
 */
package app.stickers;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.ActionListener;
import app.backgrounds.AttrIds;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;

import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;

import java.lang.ref.WeakReference;

public class StickerTabFragment extends Fragment {
    private WeakReference activityRef;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private View rootView;
    /**
     * Side length of each square cell in pixels; every StickerViewHolder reads it when it is
     * created.
     */
    private int itemSize;
    private RequestOptions helper;
    private ActionListener listener;
    private String tabName;


    public StickerTabFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds2.stickerList, container, false);
        try{
            activityRef = new WeakReference(getActivity());
            tabName = "stickerTab";
            recyclerView = (RecyclerView)rootView.findViewById(ViewIds.stickerRecycler);
            adapter = new StickerAdapter(BackgroundCatalog.thumbResIds);
            // four stickers per row
            itemSize = getResources().getDisplayMetrics().widthPixels/4;
            helper = new RequestOptions();
            // Set once here and applied to every Glide load in bindSticker.
            helper.dontAnimate();
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper((Context)activityRef.get(), 4));
            recyclerView.setAdapter(adapter);
        }catch(Exception e){e.printStackTrace();}
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            adapter = null;
            recyclerView.setAdapter(null);
            recyclerView = null;
            // Cleared so that a tap report still pending after teardown finds no listener and does
            // nothing.
            listener = null;
            if(activityRef != null){
                activityRef.clear();
                activityRef = null;
            }
            rootView = null;
            // Asks the runtime to run garbage collection; the call is only a request.
            Runtime.getRuntime().gc();
        }catch(Exception e){e.printStackTrace();}
    }


    public static StickerTabFragment newInstance() {
        return new StickerTabFragment();
    }

    public class StickerAdapter extends RecyclerView.Adapter{
        int[] stickerPaths;

        StickerAdapter(int[] iconResIds){
            this.stickerPaths = iconResIds;
            // Takes the listener from the activity. If the activity is not an ActionListener, this
            // cast throws, and the catch in onCreateView then leaves the grid without an adapter.
            listener = (ActionListener)activityRef.get();
        }

        @Override
        public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(LayoutIds2.stickerItem, parent, false);
            StickerViewHolder evh = new StickerViewHolder(v);
            return evh;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            FrameLayout container;
            StickerViewHolder(final View itemView) {
                super(itemView);
                image = (ImageView)itemView.findViewById(ViewIds.stickerImage);
                container = (FrameLayout)itemView.findViewById(ViewIds.stickerFrame);
                // Makes the cell itemSize by itemSize pixels, so four cells fill a row.
                LinearLayout.LayoutParams lParamHor = new LinearLayout.LayoutParams(itemSize, itemSize);
                container.setLayoutParams(lParamHor);
            }
        }

        public void bindSticker(final StickerAdapter.StickerViewHolder holder, final int pos) {
            try{
                // Loads the drawable id at pos through Glide, using the transition resource from
                // AttrIds and the shared options.
                Glide.with((Context)activityRef.get()).load(stickerPaths[pos]).transition(GenericTransitionOptions.with(AttrIds.stickerLoadRes)).apply(helper).into(holder.image);
                // pos is captured when the cell is bound, so a tap reports that index.
                holder.container.setOnClickListener(v -> onStickerClicked(pos, v));
            }catch(Exception e){e.printStackTrace();}
        }

        // Reports the tap after a short delay.
        private void onStickerClicked(int pos, View view){
            // Posted to the main looper, so the report runs 300 ms later on the main thread even
            // if the cell has gone by then.
            new Handler(Looper.getMainLooper()).postDelayed(()->notifySelected(pos), 300);
        }

        private void notifySelected(int pos){
            // Passes tabName, the tapped index and an empty string.
            if(listener != null) listener.onAction(tabName, pos, "");
        }

        @Override
        public int getItemCount() {
            // One cell per entry of BackgroundCatalog.thumbResIds.
            return stickerPaths.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSticker((StickerAdapter.StickerViewHolder) holder, position);
        }
    }
}
