/*
 * A fragment that shows device photos in a four-column vertical staggered grid. onCreate starts a
 * PhotoLoadTask, whose result replaces the contents of the shared photos list. onCreateView builds
 * PhotoGridAdapter and SelectionAdapter over that same list. It attaches only the grid adapter to
 * the RecyclerView, and package-private getters expose both adapters.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalrotix.romantic.photo.frames.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment_singleSelection extends Fragment {

    private List<PhotoItem> photos;
    private PhotoGridAdapter photoAdapter;
    private SelectionAdapter selectionAdapter;

    SelectionAdapter getSelectionAdapter() {
        return selectionAdapter;
    }

    PhotoGridAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = new ArrayList<>();
        // Retaining the instance keeps photos and the load started here across configuration
        // changes, so onCreate and the load do not run again when the view is recreated.
        setRetainInstance(true);
        new PhotoLoadTask(getActivity(), photoItems -> {
            // The list is cleared and refilled in place rather than replaced, because both
            // adapters hold this same list. The callback needs both adapters, which exist only
            // once onCreateView has run.
            photos.clear();
            photos.addAll(photoItems);
            photoAdapter.notifyDataSetChanged();
            selectionAdapter.notifyDataSetChanged();

        }).execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        this.photoAdapter = new PhotoGridAdapter(getActivity(), photos);
        this.selectionAdapter = new SelectionAdapter(getActivity(), photos);
        RecyclerView rvPhotos = rootView.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        // This gap strategy lets the layout manager move items between columns to close gaps left
        // by items of differing heights.
        mStaggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rvPhotos.setLayoutManager(mStaggeredLayoutManager);
        rvPhotos.setAdapter(photoAdapter);
        rvPhotos.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }
}
