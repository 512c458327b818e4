/*
 * Lists the png and jpg stickers from one storage folder in a four-column grid and lets callers
 * append more paths later. onCreateView keeps a weak reference to the activity and starts
 * loadStickers. Its one-item RxJava chain runs loadStickerFiles on the io scheduler to fill
 * photoPaths, then builds the ImageListAdapter in onComplete on the main thread. addStickers works
 * on the same photoPaths and adapter fields, so it either builds the adapter itself or reports the
 * appended range. onDestroyView drops the list, adapter, views and activity reference.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.ActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;
import app.picker.ImageListAdapter;

import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;

import comparators.FileComparators;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class SmileyStickerFragment extends Fragment {
    /**
     * Weak so the fragment does not keep the activity alive; get() returns null once onDestroyView
     * clears it.
     */
    private WeakReference activityRef;
    private RecyclerView recyclerView;
    private View rootView;
    private ImageListAdapter adapter;
    private ActionListener listener;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Absolute sticker paths in sorted order. The list stays null until a scan finds files or
     * addStickers supplies some, and while it is null the grid gets no adapter.
     */
    private ArrayList photoPaths;
    private String tabName;

    public SmileyStickerFragment() {}


    // Collects the png/jpg stickers stored on the device; runs off the main thread.
    private String loadStickerFiles(String sourcePath){
        try{
            String fileName = FrameAssets.getCachedStoragePath((Context)activityRef.get()) + "/Romantic Love Photo Frames/.SmileyStickers/";
            File f = new File(fileName);
            if (!f.exists()) f.mkdirs();
            File files[] = f.listFiles();
            // A folder that is empty or cannot be listed leaves photoPaths as it was, so
            // onComplete then builds nothing.
            if(files != null && files.length > 0){
                photoPaths = new ArrayList();
                Arrays.sort(files, FileComparators.ORDER);
                for(File t : files){
                    String fName = t.getName();
                    // Only the end of the name is checked, and case matters: "smile.png" and
                    // "smile.jpg" pass, while "smile.PNG" and "smile.jpeg" do not.
                    if(fName.endsWith("png") || fName.endsWith("jpg")) photoPaths.add(t.getAbsolutePath());
                }
            }
        }catch(Exception e){e.printStackTrace();}
        // The scan's result travels through photoPaths, not this return value, which onNext hands
        // to an empty method.
        return "";
    }


    private void loadStickers(){
        try{
            if(disposables == null) disposables = new CompositeDisposable();
            // One empty string is emitted and then the source completes, so each call scans the
            // folder once.
            Observable source = createSource();
            // subscribeOn puts the file scan on the io scheduler, and observeOn brings onComplete
            // back to the main thread, where the RecyclerView may be changed.
            disposables.add((Disposable)source.map(path -> loadStickerFiles((String)path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                @Override
                protected void onStart() {
                    super.onStart();
                }
                @Override
                public void onNext(Object item) {
                    onItem((String)item);
                }
                public void onItem(String item) {}
                // Shows the collected stickers once loading has finished.
                @Override
                public void onComplete() {
                    // photoPaths was set by the scan on the io thread; null here means no file
                    // list was made.
                    if(photoPaths != null){
                        try{
                            adapter = new ImageListAdapter((Context)activityRef.get(), photoPaths, tabName, listener);
                            recyclerView.setLayoutManager(new GridLayoutManagerWrapper((Context)activityRef.get(), 4));
                            recyclerView.setAdapter(adapter);
                        }catch(Exception e){e.printStackTrace();}
                    }
                }
                @Override
                public void onError(Throwable t) {}
            }));
        }catch(Exception e){e.printStackTrace();}
    }

    private static Observable createSource(){
        return Observable.just("");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated outside the try so that a view is returned even when the setup after it throws.
        rootView = inflater.inflate(LayoutIds2.stickerList, container, false);
        try{
            // loadStickers and addStickers both read activityRef and recyclerView, so both need
            // this method to have run first.
            activityRef = new WeakReference(getActivity());
            tabName = "SmileyStickers";
            recyclerView = (RecyclerView)rootView.findViewById(ViewIds.stickerRecycler);
            loadStickers();
        }catch(Exception e){e.printStackTrace();}
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            if(activityRef != null){
                activityRef.clear();
                activityRef = null;
            }
            photoPaths.clear();
            photoPaths = null;
            adapter = null;
            recyclerView.setAdapter(null);
            recyclerView = null;
            rootView = null;
        }catch(Exception e){e.printStackTrace();}
    }


    public void addStickers(ArrayList paths){
        try{
            // When no load has found files yet, the list and grid are created here.
            if(paths != null){
                if(photoPaths == null) photoPaths = new ArrayList();
                // Old size is the first new index: 12 existing plus 3 new passes 12 and 3.
                int itemToAdd = photoPaths.size();
                photoPaths.addAll(paths);
                // adapter is still null when the scan found no files or has not completed yet.
                if(adapter == null){
                    adapter = new ImageListAdapter((Context)activityRef.get(), photoPaths, tabName, listener);
                    recyclerView.setLayoutManager(new GridLayoutManagerWrapper((Context)activityRef.get(), 4));
                    recyclerView.setAdapter(adapter);
                } else {
                    // Announcing only the new range lets the grid add cells without rebinding the
                    // existing ones.
                    adapter.notifyItemRangeInserted(itemToAdd, paths.size());
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public static SmileyStickerFragment newInstance() {
        return new SmileyStickerFragment();
    }

    /**
     * Call this before the adapter is built. The listener is handed to ImageListAdapter at
     * construction, so a later call does not reach an existing adapter.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
