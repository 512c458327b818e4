/*
 * Loads the png and jpg files from a hidden "Funny" sticker folder and shows them in a
 * RecyclerView grid. When the view is created, subscribeStickers lists the folder through
 * loadImages on an io thread and stores sorted paths in imagePaths. onComplete then sets an
 * ImageListAdapter over that list on the main thread. appendImages adds more paths later, creating
 * the adapter or notifying the inserted range. onDestroyView clears the shared list and drops the
 * view and activity references.
 */
package app.stickers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import app.backgrounds.ActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;

import app.picker.ImageListAdapter;

import comparators.FileComparators;

public class FunnyStickersFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ImageListAdapter adapter;
    /**
     * Tracks the load subscription; subscribeStickers replaces it if null.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Weakly refers to the hosting activity; set in onCreateView, cleared in onDestroyView.
     */
    private WeakReference activityRef;
    private ActionListener listener;
    private String folderName;
    /**
     * Null until a load lists entries or appendImages runs; shared by reference with the adapter.
     */
    private ArrayList imagePaths;


    /**
     * One empty string that merely causes map to call loadImages a single time.
     */
    private static Observable createSource() {
        return Observable.just("");
    }

    // Collects the png and jpg files of the sticker folder, sorted, into imagePaths.
    private String loadImages(String str) {
        try {
            // The cached storage root followed by a fixed hidden subfolder.
            String str2 = FrameAssets.getCachedStoragePath((Context) activityRef.get()) + "/Romantic Love Photo Frames/.FunnyStickers/";
            File file2 = new File(str2);
            if (!file2.exists()) {
                // A missing folder is made so the first listing returns an empty directory.
                file2.mkdirs();
            }
            File[] listFiles = file2.listFiles();
            // If listing fails (null) or is empty, imagePaths keeps its current value and no
            // adapter is built.
            if (!(listFiles == null || listFiles.length <= 0)) {
                // A fresh list is installed whenever entries are found.
                imagePaths = new ArrayList<>();
                // Files are sorted before filtering, so the output order follows the comparator.
                Arrays.sort(listFiles, FileComparators.ORDER);
                for (File file3 : listFiles) {
                    String str3 = file3.getName();
                    // Matches the raw, case-sensitive ending, so "c.JPG" is excluded.
                    if (str3.endsWith("png") || str3.endsWith("jpg")) {
                        imagePaths.add(file3.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onResult ignores this; map only requires a value.
        return "";
    }


    private void subscribeStickers() {
        try {
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            // loadImages runs on an io thread, and the observer runs on the main thread, where the
            // RecyclerView can be changed.
            disposables.add((Disposable) createSource().map(str -> loadImages((String) str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                // Handed the empty string from loadImages; does nothing.
                public void onResult(String str) {
                }

                @Override
                public void onNext(Object obj) {
                    onResult((String) obj);
                }

                @Override
                public void onError(Throwable th) {

                }

                @Override
                public void onComplete() {
                    // Only set when the folder had entries; entries without png or jpg names give
                    // an empty grid.
                    if (imagePaths != null) {
                        try {
                            // The current listener is captured; a later setListener is not seen by
                            // this adapter.
                            adapter = new ImageListAdapter((Context) activityRef.get(), imagePaths, folderName, listener);
                            recyclerView.setLayoutManager(new GridLayoutManagerWrapper((Context) activityRef.get(), 4));
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }





    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returned even if the steps below throw.
        rootView = inflater.inflate(LayoutIds2.stickerGridLayout, container, false);
        try {
            // Needed before subscribeStickers, since loadImages and onComplete read activityRef,
            // folderName and recyclerView.
            activityRef = new WeakReference(getActivity());

            folderName = "FunnyStickers";
            recyclerView = rootView.findViewById(ViewIds.stickerRecyclerView);

            subscribeStickers();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (activityRef != null){
                activityRef.clear();
                activityRef = null;
            }
            // Empties the list object the adapter also references.
            imagePaths.clear();
            imagePaths = null;
            adapter = null;
            // Detaches the adapter before the view reference is nulled.
            recyclerView.setAdapter(null);
            recyclerView = null;
            rootView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no load has found files yet, the list and grid are created here. With 10 loaded and
     * 3 new, it calls onItemsAdded(10, 3).
     */
    public void appendImages(ArrayList imagePaths){
        try {
            // Null input is ignored.
            if (imagePaths != null){
                if (this.imagePaths == null) {
                    this.imagePaths = new ArrayList<>();
                }
                // Count before adding; for example, 5 existing paths give startPos 5.
                int startPos = this.imagePaths.size();
                this.imagePaths.addAll(imagePaths);
                if (adapter == null) {
                    adapter = new ImageListAdapter((Context) activityRef.get(), this.imagePaths, folderName, listener);
                    recyclerView.setLayoutManager(new GridLayoutManagerWrapper((Context) activityRef.get(), 4));
                    recyclerView.setAdapter(adapter);
                } else {
                    // The new size minus startPos is the number added: 5 plus 4 appended notifies
                    // (5, 4).
                    adapter.notifyItemRangeInserted(startPos, this.imagePaths.size() - startPos);
                }
            }
        } catch (Exception ex){
            // Outside the view's lifetime, a null reference fails here and is printed, yet the
            // paths remain in the list.
            ex.printStackTrace();
        }
    }


    public static FunnyStickersFragment newInstance() {

        // No argument bundle; onCreateView sets the folder name.
        FunnyStickersFragment frag = new FunnyStickersFragment();
        return frag;
    }

    public void setListener(ActionListener listener){
        // Used only when an adapter is created, so it must be set beforehand.
        this.listener = listener;
    }
}
