/*
 * Shows a grid of photos and tells its host when the photo data is ready. On view creation it
 * reads the span count from its arguments or saved state, defaulting to 4, and starts an
 * AlbumLoader. When the loader returns its list, the fragment builds a photo adapter and, if a
 * callback is registered, a folder adapter, hands both to the callback, then sets up a staggered
 * grid for the photos. The loader is disposed when the view is destroyed.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;

public class PhotoPickerFragment extends Fragment {
    private RecyclerView recyclerView;
    private AlbumLoader loader;
    private PickerCallback callback;
    /**
     * Saved in onAttach so the loader can be created with it in onCreateView.
     */
    private Context context;
    private Parcelable layoutState;
    /**
     * Used when neither the arguments nor saved state supply a span count.
     */
    private int spanCount = 4;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this same fragment object, with its fields, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                LayoutIds2.fragment_photo_picker, container, false);
        try {
            // The arguments are read only on a fresh creation; saved state wins afterwards.
            if (savedInstanceState == null) {
                Bundle args = getArguments();
                if (args != null) {
                    spanCount = args.getInt("spanCount", 4);
                }
            } else {
                layoutState = savedInstanceState.getParcelable("rPosition");
                spanCount = savedInstanceState.getInt("spanCount", 4);
            }
            recyclerView = view.findViewById(ViewIds.photo_grid);
            loader = new AlbumLoader(context, new LoadCallback() {
                @Override
                public void onLoaded(ArrayList list) {
                    try {
                        SelectedPhotoAdapter photoAdapter = new SelectedPhotoAdapter(
                                recyclerView.getContext(), list);
                        // The folder adapter is built from the same list but only when a host is
                        // registered to receive it.
                        if (callback != null) {
                            FolderAdapter folderAdapter = new FolderAdapter(
                                    recyclerView.getContext(), list);
                            callback.onAdapterReady(photoAdapter, folderAdapter);
                        }
                        // The gap strategy lets items move between spans, reducing uneven gaps in
                        // columns of different heights.
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(
                                spanCount, StaggeredGridLayoutManager.VERTICAL);
                        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(photoAdapter);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The saved scroll state is applied only after the adapter is attached, so
                        // the grid can scroll to actual items.
                        if (layoutState != null) {
                            manager.onRestoreInstanceState(layoutState);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            // Disposing here ties the loader's life to the view, since a new one is created with
            // each onCreateView.
            loader.dispose();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Before the first load the grid has no layout manager, so only the span count is
            // saved.
            if (recyclerView.getLayoutManager() != null) {
                outState.putParcelable("rPosition",
                        recyclerView.getLayoutManager().onSaveInstanceState());
            }
            outState.putInt("spanCount", spanCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host, which receives both adapters once per completed load.
     */
    interface PickerCallback {
        void onAdapterReady(SelectedPhotoAdapter photoAdapter, FolderAdapter folderAdapter);
    }

    void setPickerCallback(PickerCallback callback) {
        this.callback = callback;
    }
}
