/*
 * Shows a two-column grid of greeting images: a fixed set of menu tiles, then greetings that are
 * either downloaded files or remote icon links waiting to be downloaded, with an ad slot inserted
 * every 29 positions, plus a banner and an expandable native ad panel. onCreate restores state and
 * calls startLoading, which builds items on an IO thread and then, on the main thread, reveals the
 * list and calls setupRecyclerView. When no cached frame list exists, loadOnlineFrames fetches and
 * caches it, and refreshItems diff-updates the adapter. Taps route through onItemClick either to
 * SelectedGreetingActivity or to a full-image download, whose result updates the tile in place or
 * relaunches the activity if it was destroyed meanwhile. items, urlMap, statusMap, greetingPaths
 * and adPositions are shared by the loading, click and result paths, and indices into items count
 * ad slots.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import app.backgrounds.AttrIds;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;
import app.backgrounds.LayoutIds2;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.MediaScanNotifier;

import network.NetworkUtils;

import http.TextDownloader;
import comparators.FileComparators;
import bottomContainer.ItemClickListener;
import editMode.FrameItem;
import tasks.AsyncLoader;
import app.picker.MultiTypeAdapter;
import app.adapter.holder.ButtonViewHolder;

public class GreetingsActivity extends AppCompatActivity implements ItemClickListener
{
    /**
     * Sentinel meaning no marked item; restartPosition starts at this value, and setupRecyclerView
     * re-marks an item only when the value differs from it.
     */
    private final int noPosition = -1;
    /**
     * Native ads attached to list ad slots, kept here so that each item's data refers to an ad the
     * activity still holds.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * The ad currently shown in the expandable panel; onNativeAdLoaded destroys the previous one
     * before replacing it, and onDestroy destroys the last one.
     */
    private NativeAd nativeAd;
    private LinearLayout startButton;
    private NativeAdView nativeAdView;
    /**
     * Holds every Rx load pipeline; onDestroy disposes it and sets it to null, which the download
     * result handler reads as a sign that the activity was destroyed.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean isExpanded = false;
    /**
     * Guards loadOnlineFrames so that only one online fetch runs at a time; it is reset on
     * completion and on error.
     */
    private boolean isFetchingOnline = false;

    private Animation buttonAnimation;
    private File cacheFile;
    private File downloadDir;
    /**
     * Weak references to this activity, used as the Context and as the ItemClickListener; both are
     * cleared in onDestroy.
     */
    private WeakReference contextRef;
    private WeakReference activityRef;
    private String cacheFilePath;
    private String greetingsDir;
    private String greetingsFilePath;
    private GridLayoutManagerWrapper gridLayoutManager;
    private AdsManager adProvider;
    private MultiTypeAdapter adapter;
    /**
     * List indices of ad slots, in the ascending order the insertion loops add them; used to
     * request list ads and to convert list positions into data positions.
     */
    private final ArrayList adPositions = new ArrayList<>();
    private NativeAd defaultAd;
    private FramesData framesData;
    /**
     * Pending list that buildAdapterItems fills off the main thread and refreshItems applies and
     * then empties; an empty list means there is nothing new to show.
     */
    private final ArrayList<FrameItem> menuEntries = new ArrayList<>();
    /**
     * Position of the tile being opened or downloaded; for opened tiles it excludes ad slots,
     * while for downloads it is the raw list index into items.
     */
    private int itemPosition;
    /**
     * List index of an item to re-mark after a restart, read from the relaunch intent or from
     * saved state.
     */
    private int restartPosition = noPosition;
    /**
     * Default fixed tiles placed before all greetings; their count decides which positions
     * onItemClicked and onActivityResult treat as menu tiles.
     */
    Integer[] defaultMenuIds = {ResourceIds.greetingMenu1, ResourceIds.greetingMenu2, ResourceIds.greetingMenu3, ResourceIds.greetingMenu4, ResourceIds.greetingMenu5, ResourceIds.greetingMenu6};
    private Integer[] menuIds;
    /**
     * Saved grid scroll state, restored after the adapter is attached or its items are replaced.
     */
    private Parcelable layoutState;
    /**
     * Ordered greeting sources: an absolute local file path when the full image is on disk,
     * otherwise the remote icon link.
     */
    private final ArrayList greetingPaths = new ArrayList();
    /**
     * True when the activity was recreated while a result was being processed; onActivityResult
     * ignores results in that case.
     */
    private boolean isActivityResult;
    private boolean isResultProcessStarted;
    /**
     * Absolute path of the local file handed to the detail screen.
     */
    private String selectedResource;
    private RecyclerView recyclerView;
    /**
     * Mirror of the adapter's list, including ad slots and the footer; positions reported by the
     * adapter index directly into it.
     */
    private final ArrayList<FrameItem> items = new ArrayList<>();
    private Dialog progressDialog;
    /**
     * Maps each remote icon link to its full image link, which supplies the download URL for a
     * tile.
     */
    private final HashMap urlMap = new HashMap();
    /**
     * Maps each remote icon link to the status shown on its tile; fillUrlMaps sets every entry to
     * Download.
     */
    private final HashMap statusMap = new HashMap();
    AdView adView;
    FrameLayout adContainer;
    private RelativeLayout defaultLayout;
    private FrameLayout expandedAdContainer;
    private RelativeLayout resultLayout;
    private ImageView iconView;
    private TextView labelView;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * Emits one empty string so that the map step of each pipeline runs exactly once on the IO
     * scheduler; the emitted value itself is ignored.
     */
    private static Observable createSource()
    {
        return Observable.just("");
    }


    /**
     * Rebuilds menuEntries from the current framesData without using the network, for a refreshed
     * list returned by the detail screen. It runs on an IO thread, and the returned empty string
     * only feeds the observer.
     */
    private String loadCachedFrames(String value)
    {
        try {
            fillUrlMaps();
            scanLocalGreetings();
            buildAdapterItems();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs on an IO thread: downloads the frame list text, parses frames_content.greeting_data
     * into framesData, writes the cache when needed, then rebuilds the maps, paths and pending
     * entries. A null download changes nothing, so refreshItems finds menuEntries empty and only
     * resets the footer.
     */
    private String fetchOnlineFrames(String value)
    {
        try {
            TextDownloader text = new TextDownloader();
            String jsonString = text.download("https://frames.example/online_frames.txt");
            if(jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    try {
                        // version_number is read from this same object because isCached is passed
                        // as true.
                        JSONObject contentObject = (JSONObject) jsonObject.getJSONObject("frames_content").getJSONObject("greeting_data");
                        JSONArray jsonArray = contentObject.getJSONArray("data");
                        parseFramesData(contentObject, jsonArray, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Caching and rebuilding still run when the data array fails to parse, using
                    // whatever framesData holds at that point.
                    cacheFramesJson(jsonString);
                    fillUrlMaps();
                    scanLocalGreetings();
                    buildAdapterItems();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Passes the frame list, the data position and the chosen file path; request code 143 is
     * matched again in onActivityResult.
     */
    private void openSelectedGreeting(){
        Bundle b = new Bundle();
        b.putParcelable("framesData", framesData);
        Intent intent = new Intent((Context) contextRef.get(), SelectedGreetingActivity.class);
        intent.putExtras(b);
        intent.putExtra("position", itemPosition);
        intent.putExtra("selectedResource", selectedResource);
        startActivityForResult(intent, 143);
    }
    /**
     * Builds a borderless, cancelable dialog sized to its content with a transparent window
     * background; downloadGreeting shows it and handleResult dismisses it. A failure leaves
     * progressDialog null, and both callers check for that.
     */
    private void createProgressDialog()
    {
        try{
            progressDialog = new Dialog((Context)contextRef.get());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(LayoutIds2.progressDialog);
            progressDialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(progressDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(lp);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        catch(Exception pe){
            pe.printStackTrace();
        }
    }
    /**
     * Binds the native ad panel views, shows the default layout with the result layout hidden,
     * wires the start button to expand the panel and requests the first native ad. The pulse
     * animation repeats until onNativeAdLoaded or expandAdPanel clears it.
     */
    private void initViews() {
        try {
            defaultLayout = (RelativeLayout) findViewById(ViewIds.defaultLayout);
            startButton = findViewById(ViewIds.startButton);
            expandedAdContainer = findViewById(ViewIds.expandedAdContainer);
            resultLayout = (RelativeLayout) findViewById(ViewIds.resultLayout);
            // If applying the background resource runs out of memory, the image is decoded at half
            // its width and height instead; if that also fails, a plain fallback color is used.
            try {
                resultLayout.setBackgroundResource(ResourceIds.resultBackground);
            }
            catch(OutOfMemoryError outofmemoryerror){
                outofmemoryerror.printStackTrace();
                try{
                    Bitmap backgroundBitmap = decodeScaledBitmap(ResourceIds.resultBackground, 1);
                    if(backgroundBitmap != null) {
                        Drawable background = new BitmapDrawable(getResources(), backgroundBitmap);
                        resultLayout.setBackground(background);
                    }
                }
                catch (OutOfMemoryError | Exception e){
                    e.printStackTrace();
                    resultLayout.setBackgroundColor(getResources().getColor(ResIds.fallbackBackground));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.buttonPulse);
            iconView = findViewById(ViewIds.adIcon);
            labelView = findViewById(ViewIds.adLabel);
            resultLayout.setVisibility(View.INVISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);

            startButton.setOnClickListener(this::expandAdPanel);
            buttonAnimation.setRepeatCount(Animation.INFINITE);
            loadNativeAd();
          }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Clears the adapter's marked item and its extra state, then redraws only that position; it is
     * called when the tapped position is the marked one.
     */
    private void selectItem(int position)
    {
        try{
            adapter.setHasMore(false);
            adapter.setItemSpan(noPosition);
            adapter.notifyItemChanged(position);
        }
        catch(Exception pe){
            pe.printStackTrace();
        }
    }
    /**
     * Replaces the file at path. Parent directories are created, an existing file is deleted, then
     * the text is written in the platform default charset. A path with no parent writes nothing.
     */
    private void writeTextFile(String path, String text)
    {
        FileOutputStream fOut = null;
        try{
            File file = new File(path);
            if(file.getParentFile() != null)
            {
                file.getParentFile().mkdirs();
                if(file.exists())
                {
                    file.delete();
                }
                fOut = new FileOutputStream(file);
                fOut.write(text.getBytes());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally
        {
            try{
                if(fOut!=null){fOut.close();}
            }
            catch(IOException ioe_){ioe_.printStackTrace();}
        }
    }
    /**
     * Creates the adapter over items, requests a list ad for each known ad slot, configures a
     * two-column grid, then restores any marked item and the scroll state. When the cached frame
     * list file is missing, a footer button is appended; if the device is online the list is
     * fetched right away, otherwise the footer shows the offline text.
     */
    private void setupRecyclerView() {
        try {
            adapter = new MultiTypeAdapter((Context) contextRef.get(), (ItemClickListener) activityRef.get(), "Landscape", 800, 480, "DOWNLOAD", "GREETINGS");

            adapter.setItems(items);
            if (adPositions.size() > 0) {
                for (int a = 0; a < adPositions.size(); a++) {
                    // Each loaded ad arrives through the callback together with its slot index,
                    // and replaces that item's placeholder data.
                    RomanticApplication.getInstance().getAdsManager().loadNativeAdAt((Integer) adPositions.get(a), getString(R.string.listNativeAdUnitId), (ad, position) -> attachAdToItem(ad, position));
                }
            }


            recyclerView.setHasFixedSize(true);
            // Change animations are turned off so that in-place item updates, such as a finished
            // download, do not cross-fade.
            if (recyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            ViewGroup.MarginLayoutParams params_ = ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams());
            // Sets a left margin of 15 dp and a bottom margin of 5 dp; at a density of 2.0 these
            // are 30 px and 10 px.
            params_.setMargins(dpToPx(getApplicationContext(), 15), 0, 0, dpToPx(getApplicationContext(), 5));
            recyclerView.requestLayout();

            gridLayoutManager = new GridLayoutManagerWrapper((Context) contextRef.get(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Grid tiles take one of the two columns, while section rows and the footer button
                // take both columns so that each sits on its own row.
                @Override
                public int getSpanSize(int position) {
                    try {
                        if (adapter != null) {
                            int type = adapter.getItemViewType(position);
                            if (type == LayoutIds2.spinView3) {
                                return 1;
                            } else if (type == LayoutIds2.sectionItem || type == LayoutIds2.buttonItem) {
                                return 2;
                            }
                            return -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            // After a relaunch from handleResult, re-applies the marker on the just-downloaded
            // item so it keeps showing its new state.
            if (restartPosition != noPosition) {
                try {
                    adapter.setItemSpan(restartPosition);
                    adapter.setHasMore(true);
                    adapter.notifyItemChanged(restartPosition);
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
            if (layoutState != null) {
                gridLayoutManager.onRestoreInstanceState(layoutState);
            }
            if(!new File(greetingsFilePath).exists()) {
                try {
                    if (NetworkUtils.isConnected((Context) contextRef.get())) {
                        addDownloadButton();
                        // The footer reads this shared text, which is a loading message while the
                        // fetch runs or the offline message.
                        FrameAssets.selectedFramePath = getString(R.string.footerLoading);
                        loadOnlineFrames();
                    }
                    else{
                        addDownloadButton();
                        FrameAssets.selectedFramePath = getString(R.string.footerOffline);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch(Exception pe){
            pe.printStackTrace();
        }
    }
    /**
     * Decodes the drawable with inSampleSize set to 2 to the power of scaleDivider; with 1 that is
     * 2, so a 2000 by 1000 image decodes to 1000 by 500. It returns null on other failures.
     */
    private Bitmap decodeScaledBitmap(int drawableResId, int scaleDivider) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.pow(2, scaleDivider);
            return BitmapFactory.decodeResource(getResources(), drawableResId, options);
        }
        catch (OutOfMemoryError e){
            decodeScaledBitmap(drawableResId, scaleDivider + 1);
        }
        catch(Exception pe)
        {
            pe.printStackTrace();
        }
        return null;
    }
    /**
     * Shows the progress dialog and downloads the full image for the tile at itemPosition on a
     * background task, saving it under greetingsDir. The background step returns
     * "absolutePath:position", or null on any failure, and handleResult applies it on the main
     * thread.
     */
    private void downloadGreeting() {
        if(progressDialog != null){
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        AsyncLoader.DownloadTaskBase task = new AsyncLoader.DownloadTaskBase() {
            @Override
            public String doInBackground() {
                File currentFile = null;
                InputStream is = null;
                FileOutputStream fos = null;
                String filePath = null;
                try {
                    // Captured before the download starts, so the result refers to the tapped tile
                    // even if itemPosition changes meanwhile.
                    int position = itemPosition;
                    // The tile's data is its remote icon link, which urlMap translates into the
                    // full image link.
                    URL url = new URL((String) urlMap.get(items.get(itemPosition).getPath().toString()));
                    String fileName = null;
                    String path = url.getPath();
                    if (path != null) {
                        // For example, a URL path ending in /img/7.jpg gives r_p_f_greeting_7.jpg,
                        // the same name that scanLocalGreetings looks for.
                        fileName = "r_p_f_greeting_" + path.substring(path.lastIndexOf('/') + 1);
                    }
                    if (fileName != null)
                    {
                        currentFile = new File(
                                downloadDir,
                                fileName
                        );
                    }

                URLConnection conexion = (HttpURLConnection) url.openConnection();
                conexion.setDoInput(true);
                conexion.connect();
                is = conexion.getInputStream();
                fos = new FileOutputStream(currentFile);
                byte data[] = new byte[4096];
                int count;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
                fos.flush();
                fos.close();
                // Notifies the media scanner about the new file.
                new MediaScanNotifier((Context) contextRef.get(), currentFile.getAbsolutePath());
                // The position is appended after a colon and split off again in handleResult; a
                // file ending in r_p_f_greeting_5.jpg at position 12 gets the suffix :12.
                filePath = currentFile.getAbsolutePath() + ":" + position;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    try{
                        if(is != null){
                            is.close();
                        }
                    }
                    catch(IOException ioe){
                        ioe.printStackTrace();
                    }
                    try{
                        if(fos != null){
                            fos.close();
                            // A failed download leaves filePath null, so the partial file is
                            // deleted.
                            if(filePath == null){
                                currentFile.delete();
                            }
                        }
                    }
                    catch(IOException ioe){
                        ioe.printStackTrace();
                    }
                }
                return filePath;
                }

            // Dismisses the dialog, then either relaunches the activity if it has been destroyed
            // or updates the tile. On success it splits the path from the position, increments the
            // image's totalDownloads counter in the Firebase database, marks the position, and
            // sets the tile's data to the saved path with status New.
            public void handleResult(String filePath) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // onDestroy sets compositeDisposable to null, so null here means the download
                    // finished after this activity was destroyed. The activity then relaunches
                    // itself with the frame list, scroll state and downloaded position, which
                    // onCreate restores.
                    if (compositeDisposable == null) {
                        try {
                            Bundle b = new Bundle();
                            if (framesData != null) {
                                b.putParcelable("framesData", framesData);
                            }
                            b.putParcelable("rPosition", gridLayoutManager.onSaveInstanceState());
                            Intent intent = getIntent();
                            intent.putExtra("restart", true);
                            intent.putExtra("downloadImagePosition", itemPosition);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtras(b);
                            // finish and startActivity are bracketed by
                            // overridePendingTransition(0, 0), and the intent carries
                            // FLAG_ACTIVITY_NO_ANIMATION, so the swap shows no transition.
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (filePath != null) {
                            try {
                                String[] path_arrays = filePath.split(":");
                                String savedPath = path_arrays[0];
                                int position = Integer.parseInt(path_arrays[1]);
                                String fileName = savedPath.substring(savedPath.lastIndexOf('/') + 1);
                                // For example, r_p_f_greeting_5.jpg gives the key greeting_5, the
                                // same scheme used for tile titles.
                                String fileId = "greeting_" + extractDigits(fileName);
                                // ServerValue.increment adds 1 on the server side, so downloads
                                // made at the same time on several devices are all counted.
                                FirebaseDatabase.getInstance().getReference().child("romantic_likes").child("greetingsCategory").child(fileId).child("totalDownloads").setValue(ServerValue.increment(1L));
                                adapter.setItemSpan(position);
                                adapter.setHasMore(true);
                                FrameItem item = items.get(position);
                                item.setData(savedPath);
                                item.setStatus("New");
                                adapter.setItem(position, item);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch(Exception e){
                 e.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                handleResult((String) result);
            }
        };

        AsyncLoader.execute(task);
    }
    /**
     * Restores the footer to its idle look, with the label shown and the progress bar hidden.
     */
    private void showDownloadState()
    {
        try{
            if(adapter != null) {
                ButtonViewHolder footerHolder = adapter.footerHolder;
                if (footerHolder != null) {
                    footerHolder.label.setVisibility(View.VISIBLE);
                    adapter.footerHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the loading shimmer with the list and raises the toolbar while the list is scrolled
     * away from its top.
     */
    private void showRecyclerView()
    {
        try{
            recyclerView.setVisibility(View.VISIBLE);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            final Toolbar toolbar = findViewById(ViewIds.toolbar);
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // canScrollVertically(-1) is true when content is hidden above the
                            // top, which gives the toolbar elevation 10 instead of 1.
                            if (recyclerView.canScrollVertically(-1)) {
                                toolbar.setElevation(10);
                            } else {
                                toolbar.setElevation(1);
                            }
                        }
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }
                    });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Updates the panel's start button from a newly loaded native ad. With an icon, the icon is
     * shown with its label and the button pulses; without one, a placeholder animation runs
     * instead. An ad that arrives while the activity is finishing, destroyed or being recreated is
     * destroyed instead of kept.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            Bitmap icon = getIconBitmap(nativeAd);
            if (icon != null) {
                iconView.setImageBitmap(icon);
                labelView.setVisibility(View.VISIBLE);
                startButton.startAnimation(buttonAnimation);
            } else {
                // The placeholder drawable is cast to AnimationDrawable and started just below.
                iconView.setImageResource(ResourceIds.adIconPlaceholder);
                startButton.clearAnimation();
                labelView.setVisibility(View.GONE);
                ((AnimationDrawable) iconView.getDrawable()).start();
            }
            if(isDestroyed() || isFinishing() || isChangingConfigurations()){
                nativeAd.destroy();
                return;
            }
            // Only one panel ad is held at a time, so the previous one is destroyed to free its
            // resources.
            if(this.nativeAd != null){
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;
            startButton.setVisibility(View.VISIBLE);
            startButton.setEnabled(true);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Applies the pending entries from a background load to the adapter. An empty pending list
     * only resets the footer, leaving the current items in place. Otherwise the footer button is
     * removed, the adapter diffs to the new list, items is re-synced from the adapter and the
     * pending list is emptied. Each ad slot then requests a fresh ad, and the scroll position is
     * kept across the update.
     */
    private void refreshItems() {
        try {
            if (menuEntries.isEmpty()) {
                showDownloadState();
                return;
            }
            if (gridLayoutManager != null) {
                layoutState = gridLayoutManager.onSaveInstanceState();
            }
            try {
                if (adapter.getItemCount() > 0) {
                    // addDownloadButton appends the footer at the end, so only the last item is
                    // checked.
                    if (((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                        adapter.removeItem((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setItemsWithDiff(menuEntries);
            // items must match the adapter's list because the click and result handlers index into
            // items with adapter positions.
            items.clear();
            items.addAll(adapter.getItems());
            menuEntries.clear();
            for (int a = 0; a < adPositions.size(); a++) {
                RomanticApplication.getInstance().getAdsManager().loadNativeAdAt(
                        (Integer) adPositions.get(a), getString(R.string.listNativeAdUnitId),
                        (ad, position) -> attachAdToItemLater(ad, position));
            }
            if (layoutState != null) {
                gridLayoutManager.onRestoreInstanceState(layoutState);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores a loaded list ad and places it in the item at its slot, in both items and the
     * adapter; an ad that arrives after the activity started finishing or recreating is destroyed.
     * Used for ads requested during setupRecyclerView.
     */
    private void attachAdToItem(NativeAd ad, int position) {
        try {
            if(isDestroyed() || isFinishing() || isChangingConfigurations()){
                ad.destroy();
                return;
            }
            this.nativeAds.add(ad);
            FrameItem item = items.get(position);
            item.setData(nativeAds.get(nativeAds.size()-1));
            adapter.setItem(position, item);
            items.set(position, item);
        }
        catch(Exception pe)
        {
            pe.printStackTrace();
        }
    }
    /**
     * Performs the same steps as attachAdToItem, for ads requested by refreshItems after the list
     * was replaced.
     */
    private void attachAdToItemLater(NativeAd ad, int position) {
        try {
            if(isDestroyed() || isFinishing() || isChangingConfigurations()){
                ad.destroy();
                return;
            }
            this.nativeAds.add(ad);
            FrameItem item = items.get(position);
            item.setData(nativeAds.get(nativeAds.size()-1));
            adapter.setItem(position, item);
            items.set(position, item);
        }
        catch(Exception pe)
        {
            pe.printStackTrace();
        }
    }

    // Builds the pending list for a refresh, inserting an ad slot after every 28 entries.
    private void buildAdapterItems() {
        // Entries go into menuEntries rather than items, so the visible list changes only when
        // refreshItems diffs them in on the main thread.
        try {
            if (menuIds != null) {
                for (Integer id_value : menuIds) {
                    try {
                        FrameItem item = new FrameItem();
                        item.setType("MENU");
                        item.setData(id_value);
                        item.setTitle("");
                        menuEntries.add(item);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A remote entry, one containing https:, takes its status from statusMap, keyed by the
            // icon link; local paths get no status.
            for (int i = 0; i < greetingPaths.size(); i++) {
                try {
                    String item = (String) greetingPaths.get(i);
                    FrameItem frameItem = new FrameItem();
                    frameItem.setType("MENU");
                    // For example, a local path ending in r_p_f_greeting_7.jpg or a link ending in
                    // /7.png both give the title greeting_7.
                    frameItem.setTitle("greeting_" + extractDigits(item.substring(item.lastIndexOf('/') + 1)));
                    frameItem.setData(item);
                    if(item.contains("https:")) {
                        frameItem.setStatus((String) statusMap.get(item));
                    }
                    menuEntries.add(frameItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            adPositions.clear();
            // Each insertion shifts later entries by one, so slots land at 28, 57, 86 and so on,
            // with 28 entries between them. Example: 6 menu tiles plus 60 greetings make 66
            // entries; inserting at 28 gives 67, inserting at 57 gives 68, and 86 is past the end,
            // so there are two slots.
            for (int a = 28; a < menuEntries.size(); a = a + 29) {
                try {
                    adPositions.add(a);
                    FrameItem item = new FrameItem();
                    item.setType("AD");
                    item.setTitle("");
                    item.setData(defaultAd);
                    menuEntries.add(a, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels into physical pixels for the current display, rounded to
     * the nearest whole pixel.
     */
    private int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
    /**
     * Rebuilds the list from framesData on an IO thread through loadCachedFrames, then applies it
     * with refreshItems on the main thread.
     */
    private void reloadFramesData(){
        try{
            compositeDisposable.add((Disposable) createSource()
                    .map(value -> loadCachedFrames((String)value))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onNext(Object value)
                        {
                            onValue((String)value);
                        }
                        public void onValue(String values){
                        }

                        @Override
                        public void onComplete()
                        {
                            refreshItems();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the online frame list one request at a time; the flag is cleared on both completion
     * and error, so a later tap on the footer can retry.
     */
    private void loadOnlineFrames() {
        try{
            if (isFetchingOnline) {
                return;
            }
            isFetchingOnline = true;
            compositeDisposable.add((Disposable) createSource()
                    .map(value -> fetchOnlineFrames((String)value))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onNext(Object value)
                        {
                            onValue((String)value);
                        }
                        public void onValue(String values){
                        }

                        @Override
                        public void onComplete()
                        {
                            isFetchingOnline = false;
                            refreshItems();
                        }

                        @Override
                        public void onError(Throwable e) {
                            isFetchingOnline = false;
                        }
                    }));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    // Returns the first run of digits in the given text.
    private String extractDigits(String source)
    {
        if(source == null || source.isEmpty())  {
            return "";
        }

        StringBuilder output = new StringBuilder();
        boolean hasExtractedAnything = false;
        char[] chars = source.toCharArray();
        for(char ch : chars)  {
            if(Character.isDigit(ch))  {
                output.append(ch);
                hasExtractedAnything = true;
            }
            else if(hasExtractedAnything) {
                // Stopping at the first non-digit after a run means abc12x34 yields 12; null or
                // empty input yields an empty string.
                break;
            }
        }
        return output.toString();
    }

    /**
     * Returns the native ad's icon bitmap by casting its drawable to BitmapDrawable, or null when
     * the ad has no icon image or no drawable.
     */
    private Bitmap getIconBitmap(NativeAd nativeAd) {
        NativeAd.Image adImage = nativeAd.getIcon();
        if (adImage == null) {
            return null;
        }
        Drawable adDrawable = adImage.getDrawable();
        if (adDrawable == null) {
            return null;
        }
        return ((BitmapDrawable) adDrawable).getBitmap();
    }
    /**
     * Compares the cached file's version_number with the online one; an unreadable cache or a
     * missing key counts as out of date, so the caller rewrites the file.
     */
    private boolean isCacheUpToDate(File path, JSONObject onlineFramesContentObject){
        boolean same=false;
        JSONObject frameData = readJsonFile(path);
        if(frameData != null) {
            try {
                int version_ = frameData.getInt("version_number");
                int onlineVersion_ = onlineFramesContentObject.getInt("version_number");
                if(version_ == onlineVersion_){
                    same = true;
                }
                else{
                    same = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return same;
    }
    /**
     * Appends the footer button item to both items and the adapter so that their indices stay
     * aligned.
     */
    private void addDownloadButton(){
        try {
            FrameItem item = new FrameItem();
            item.setType("BUTTON_TYPE");
            item.setTitle("");
            items.add(item);
            adapter.addItem(adapter.getItemCount(), item);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the whole file, joining lines without separators, and parses the text as one JSON
     * object. It returns null when the file cannot be read or parsed, which callers treat as no
     * data.
     */
    private JSONObject readJsonFile(File path_)
    {
        JSONObject jObj_;
        try {
            StringBuilder text = new StringBuilder();
            FileInputStream fis = new FileInputStream(path_);
            DataInputStream in = new DataInputStream(fis);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            in.close();
            jObj_ = new JSONObject(text.toString());
            return jObj_;
        }
        catch(Exception pe){
            pe.printStackTrace();
        }
        return null;
    }
    /**
     * Used when no online link list is known: every file in the directory becomes a local greeting
     * except names ending in txt, such as the cached list greetings.txt. The order is the one set
     * by FileComparators.BY_NAME.
     */
    private void collectGreetingFiles(File[] fileList){
        try{
            Arrays.sort(fileList, FileComparators.BY_NAME);
            for(File file : fileList){
                if(!file.getName().endsWith("txt")){
                    greetingPaths.add(file.getAbsolutePath());
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces framesData with a fresh object. isCached selects where version_number is read: from
     * the given object itself, or from its nested data object. Each array element adds its
     * image_link and icon_link; a malformed element is skipped and the loop continues.
     */
    private void parseFramesData(JSONObject mainJsonObject, JSONArray jsonArray, boolean isCached) {
        try {
            framesData = new FramesData();
            if (isCached) {
                framesData.setVersionNumber(mainJsonObject.getInt("version_number"));
            } else {
                try {
                    JSONObject contentTextObject = mainJsonObject.getJSONObject("data");
                    framesData.setVersionNumber(contentTextObject.getInt("version_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    framesData.addImageLink(obj.getString("image_link"));
                    framesData.addIconLink(obj.getString("icon_link"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes a trimmed copy of greeting_data, holding only version_number and each entry's
     * image_link and icon_link, to the cache path. This happens only when no cache exists or its
     * version differs from the online one.
     */
    private void cacheFramesJson(String jsonString) {
        try {
            JSONObject contentObject = new JSONObject(jsonString).getJSONObject("frames_content");
            JSONObject newContentObject = new JSONObject();
            String framesPath = cacheFilePath;
            JSONObject greetingDataJSON = (JSONObject) contentObject.getJSONObject("greeting_data");
            // The existence check comes first, so isCacheUpToDate never reads a missing file.
            if (!cacheFile.exists() || !isCacheUpToDate(cacheFile, greetingDataJSON)) {
                try {
                    newContentObject.put("version_number", greetingDataJSON.getInt("version_number"));
                    JSONArray array = greetingDataJSON.getJSONArray("data");
                    JSONArray newArray = new JSONArray();
                    for(int i=0; i< array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        JSONObject newObject = new JSONObject();
                        newObject.put("image_link", object.getString("image_link"));
                        newObject.put("icon_link", object.getString("icon_link"));
                        newArray.put(i, newObject);
                    }
                    newContentObject.put("data", newArray);
                    if(framesPath != null){
                        writeTextFile(framesPath, newContentObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Keys both maps by icon link: urlMap gives the full image link to download, and statusMap
     * marks every remote tile as Download. Entries accumulate across calls; onActivityResult
     * clears both maps before a reload.
     */
    private void fillUrlMaps() {
        try {
            if (framesData != null) {
                String imageLink;
                String iconLink;
                ArrayList imageLinks = framesData.getImageLinks();
                ArrayList iconLinks = framesData.getIconLinks();
                for (int i = 0; i < imageLinks.size(); i++) {
                    iconLink = (String) iconLinks.get(i);
                    imageLink = (String) imageLinks.get(i);
                    urlMap.put(iconLink, imageLink);
                    statusMap.put(iconLink, "Download");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds greetingPaths in link order. With a known link list, each image link's expected
     * local name is looked up among the directory's files; a match adds the local path, otherwise
     * the icon link is added so the tile offers a download. Without links, local files are listed
     * directly; with an empty directory, all icon links are used.
     */
    private void scanLocalGreetings() {
        try {
            greetingPaths.clear();
            File greetingsDirectory = new File(greetingsDir);
            if (!greetingsDirectory.exists())
                greetingsDirectory.mkdirs();
            File[] fileList = greetingsDirectory.listFiles();
            if (fileList != null && fileList.length > 0) {
                if(framesData !=null) {
                    ArrayList imageLinks = framesData.getImageLinks();
                    ArrayList iconLinks = framesData.getIconLinks();
                    if (imageLinks.size() > 0) {
                        boolean isFound = false;
                        for (int a = 0; a < imageLinks.size(); a++) {
                            String fileName = "r_p_f_greeting_" + ((String) imageLinks.get(a)).substring(((String) imageLinks.get(a)).lastIndexOf("/") + 1);
                            for (File f : fileList) {
                                if (fileName.equals(f.getName())) {
                                    greetingPaths.add(f.getAbsolutePath());
                                    isFound = true;
                                    break;
                                }
                            }
                            if (!isFound) {
                                greetingPaths.add((String) iconLinks.get(a));
                            } else {
                                isFound = false;
                            }

                        }
                    }
                    else{
                        collectGreetingFiles(fileList);
                    }
                }
                else{
                    collectGreetingFiles(fileList);
                }
            }
            else {
                if(framesData !=null) {
                    ArrayList iconLinks = framesData.getIconLinks();
                    if(iconLinks.size() > 0) {
                        greetingPaths.addAll(iconLinks);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an IO thread before the list exists. It sets up the storage paths, reads the cached
     * frame list if present, fills the maps and paths, fetches the shared default native ad, and
     * builds items directly as menu tiles, greetings and ad slots. It fills items rather than
     * menuEntries because the adapter is created afterwards over items.
     */
    private String loadInitialData(String value){
        try
        {
            cacheFilePath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings/greetings.txt";
            cacheFile = new File(cacheFilePath);
            greetingsDir = FrameAssets.getExternalFilesPath((Context)contextRef.get()) + "/Romantic Love Photo Frames/.Greetings";
            greetingsFilePath = FrameAssets.getExternalFilesPath((Context)contextRef.get()) + "/Romantic Love Photo Frames/.Greetings/greetings.txt";
            menuIds = defaultMenuIds;
            // ensureGreetingsDir relies on greetingsDir, which is set just above.
            ensureGreetingsDir();
            File greetingsFile  = new File(greetingsFilePath);
            if(greetingsFile.exists()){
                try{
                    JSONObject frameData = readJsonFile(greetingsFile);
                    if (frameData != null) {
                        JSONArray jsonArrayFrames = null;
                        try {
                            jsonArrayFrames = frameData.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(jsonArrayFrames != null) {
                            parseFramesData(frameData, jsonArrayFrames, true);
                        }
                        if(framesData != null) {
                            fillUrlMaps();
                        }
                        scanLocalGreetings();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            else {
                if (framesData != null) {
                    fillUrlMaps();
                }
                scanLocalGreetings();
            }
            // defaultAd fills every ad slot until a dedicated list ad arrives for it.
            adProvider = RomanticApplication.getInstance().getAdsManager();
            if(adProvider != null) {
                defaultAd = adProvider.getNativeAd();
            }
            // items is cleared first so that a repeated load does not append duplicates.
            items.clear();
            if (menuIds != null) {
                for (Integer id_value : menuIds) {
                    try {
                        FrameItem item = new FrameItem();
                        item.setType("MENU");
                        item.setData(id_value);
                        item.setTitle("");
                        items.add(item);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (int i = 0; i < greetingPaths.size(); i++) {
                try {
                    String item = (String) greetingPaths.get(i);
                    FrameItem frameItem = new FrameItem();
                    frameItem.setType("MENU");
                    frameItem.setTitle("greeting_" + extractDigits(item.substring(item.lastIndexOf('/') + 1)));
                    frameItem.setData(item);
                    if(item.contains("https:")) {
                        frameItem.setStatus((String) statusMap.get(item));
                    }
                    items.add(frameItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Uses the same slot layout as buildAdapterItems: indices 28, 57, 86 and so on.
            for (int a = 28; a < items.size(); a = a + 29) {
                try {
                    adPositions.add(a);
                    FrameItem item = new FrameItem();
                    item.setData(defaultAd);
                    item.setType("AD");
                    item.setTitle("");
                    items.add(a, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs loadInitialData on an IO thread, then on the main thread reveals the list, prepares the
     * progress dialog and builds the adapter. The order matters: setupRecyclerView reads items and
     * the paths set by loadInitialData, and downloads need the dialog.
     */
    private void startLoading(){
        try{
            compositeDisposable.add((Disposable) createSource()
                    .map(value -> loadInitialData((String)value))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onNext(Object value)
                        {
                            onValue((String)value);
                        }
                        public void onValue(String values){
                        }

                        @Override
                        public void onComplete()
                        {
                            try {
                                showRecyclerView();
                                createProgressDialog();
                                setupRecyclerView();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the greetings directory if it is absent; greetingsDir must already be set.
     */
    private void ensureGreetingsDir() {
        try {
            File greetingsDirectory = new File(greetingsDir);
            if (!greetingsDirectory.exists()) {
                greetingsDirectory.mkdirs();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the layout type it is given, unchanged.
     */
    @Override
    public int viewTypeFor(int recyclerViewItemPosition, int viewLayoutItemType,
                               int viewLayoutTransformType, int viewLayoutProgressType, int viewLayoutData, int selectedIndexPosition) {
        return viewLayoutItemType;
    }
    /**
     * Picks one of the supplied view types from the type of the item at index flags in items: MENU
     * gives types, AD gives menu, and anything else, such as the footer button, gives
     * item_type_val.
     */
    @Override
    public int getViewType(int flags, int types, int diff, int menu, int ad,  int button, int item_type, int item_type_val) {
        if(items.get(flags).getType().equals("MENU")){
            return types;
        }
        else if(items.get(flags).getType().equals("AD")){
            return menu;
        }
        else {
            return item_type_val;
        }
    }
    @Override
    public int downloadViewTypeFor(int height, int height__, int height___, int item_position, int recycler_view_height) {
        return 0;
    }

    /**
     * Routes adapter clicks. When fullScreenMethodStr is BUTTON_TYPE the footer was tapped: online
     * it starts the fetch, or removes the footer if the list file exists; offline it shows the
     * progress bar for 500 ms and then restores the label. Otherwise targetSectionStr holds the
     * tile's status: null opens the tile, New clears the status and opens it, and Download starts
     * the full-image download.
     */
    @Override
    public void onItemClick(int positionNo, int item_position, String targetSectionStr, String fullScreenMethodStr, String item_data)
    {
        if (fullScreenMethodStr == null) {
            return;
        }
        if(fullScreenMethodStr.equals("BUTTON_TYPE")){
            if (NetworkUtils.isConnected((Context)contextRef.get())) {
                try {
                    adapter.footerHolder.progressBar.setVisibility(View.VISIBLE);
                    adapter.footerHolder.label.setText(getString(R.string.footerLoading));
                    // When the list file is already present the footer is no longer needed, so it
                    // is removed from both items and the adapter.
                    if (!new File(greetingsFilePath).exists()) {
                        loadOnlineFrames();
                    } else {
                        if (((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                            items.remove(items.size()-1);
                            adapter.removeItem((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1));
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    adapter.footerHolder.progressBar.setVisibility(View.VISIBLE);
                    adapter.footerHolder.label.setVisibility(View.GONE);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        showDownloadState();
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            if(targetSectionStr == null){
                try {
                    // Converts the list position into a data position by subtracting the ad slots
                    // before it; with slots at 28 and 57, position 30 gives 29.
                    itemPosition = positionNo - countAdsBeforePosition(positionNo);
                    if (positionNo == adapter.getItemSpan()) {
                        selectItem(positionNo);
                    }
                    onItemClicked(positionNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(targetSectionStr.equals("New")) {
                try {
                    itemPosition = positionNo - countAdsBeforePosition(positionNo);
                    FrameItem item = items.get(positionNo);
                    item.setStatus(null);
                    adapter.setItem(positionNo, item);
                    onItemClicked(positionNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(targetSectionStr.equals("Download")){
                // Download keeps the raw list position because downloadGreeting indexes items,
                // which includes ad slots.
                itemPosition = positionNo;
                if (NetworkUtils.isConnected((Context)contextRef.get()))
                {
                    try {
                        startDownload();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText((Context)contextRef.get(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Positions at or past the number of menu tiles open the tile's local file, or show a toast
     * when the file is missing. Menu tiles go through the ads manager's ad step and open the
     * detail screen afterwards.
     */
    private void onItemClicked(int position)
    {
        try{
            int menu_spans_size = 0;
            if(menuIds != null){
                menu_spans_size = menuIds.length;
            }
            if(position >= menu_spans_size) {
                selectedResource = (String) items.get(position).getPath();
                if (new File(selectedResource).exists()) {
                    openSelectedGreeting();
                } else {
                    Toast.makeText((Context) contextRef.get(), getString(R.string.fileMissing), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> {
                    openAfterAd();
                }, 1);
            }
        }
        catch(Exception pe){
            pe.printStackTrace();
        }
    }

    private void openAfterAd() {
        try {
            openSelectedGreeting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes sure the download directory exists, then checks connectivity again before downloading.
     */
    private void startDownload() {
        try {
            downloadDir = new File(greetingsDir);
            if(!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            if (NetworkUtils.isConnected((Context) contextRef.get())) {
                downloadGreeting();
            } else {
                Toast.makeText((Context) contextRef.get(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empties the ad panel, returns to the default layout and requests a new native ad for the
     * next expansion.
     */
    private void collapseAdPanel(View view) {
        try {
            expandedAdContainer.removeAllViews();
            resultLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            isExpanded = false;
            loadNativeAd();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the pulse, hides and disables the start button, switches to the result layout, and
     * inflates a native ad view filled from the current panel ad at a 220 dp size. It also wires
     * the close button to collapseAdPanel, and isExpanded blocks a second expansion until the
     * panel is collapsed.
     */
    private void expandAdPanel(View view) {
        try {
            if(!isExpanded) {
                buttonAnimation.cancel();
                buttonAnimation.reset();
                startButton.clearAnimation();
                startButton.setVisibility(View.INVISIBLE);
                startButton.setEnabled(false);
                resultLayout.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.GONE);
                isExpanded = true;
                if (resultLayout.getVisibility() != View.VISIBLE) {
                    defaultLayout.setVisibility(View.VISIBLE);
                    return;
                }
                View adView = getLayoutInflater().inflate(LayoutIds2.nativeAdPanel, null);
                nativeAdView = adView.findViewById(ViewIds.nativeAdView);
                RomanticApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, FrameAssets.dpToPx(220f, getApplicationContext()));
                findViewById(ViewIds.closeButton).setVisibility(View.VISIBLE);
                findViewById(ViewIds.closeButton).setOnClickListener(view_ -> collapseAdPanel(view_));
                expandedAdContainer.removeAllViews();
                expandedAdContainer.addView(adView);
                expandedAdContainer.invalidate();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishes the activity 100 ms after the back button is tapped.
     */
    private void closeActivity(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 100);
    }

    /**
     * Sizes the container to the banner's pixel height before loading; when the ads manager
     * returns no banner size, the container is hidden.
     */
    private void loadBannerAd() {
        final AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            frameLayoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(frameLayoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new GreetingsBannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else{
            adContainer.setVisibility(View.GONE);
        }
    }
    // Number of ad slots (one at index 28, then every 29 items) to add to a data index to get the list index.
    private int countAdsUpTo(int countLimit) {
        int advertsCount = 0;
        int adsReachedAt = 28;
        // Incrementing countLimit as each slot is passed accounts for the shift that slot causes.
        // For example, data index 56 passes slot 28 (limit becomes 57) and slot 57 (limit becomes
        // 58), so the method returns 2 and the list index is 58.
        while(adsReachedAt <= countLimit) {
            ++countLimit;
            adsReachedAt += 29;
            ++advertsCount;
        }
        return advertsCount;
    }
    /**
     * Counts the recorded ad slots at or before a list position, walking adPositions in ascending
     * order.
     */
    private int countAdsBeforePosition(int itemPosition) {
        int adPosition = adPositions.size();
        int count = 0;
        if (adPosition > 0) {
            while (count < adPositions.size() && itemPosition >= (int) adPositions.get(count)) {
                count++;
            }
        }
        return count;
    }
    /**
     * Handles the detail screen's result for request 143 unless this instance was recreated
     * mid-result. A newListUpdated flag replaces framesData and rebuilds the list in the
     * background. Otherwise each returned greeting data position is shifted past the ad slots and
     * that tile is updated in place: it takes the returned path when the two lists have equal
     * length, and its status is cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 143) {
            if(resultCode == Activity.RESULT_OK && !isActivityResult) {
                if(data != null) {
                    try {
                        if(data.getBooleanExtra("newListUpdated", false)){
                            try {
                                Bundle b = data.getExtras();
                                if (b != null) {
                                    framesData = b.getParcelable("framesData");
                                    urlMap.clear();
                                    statusMap.clear();
                                    reloadFramesData();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try {
                                ArrayList<Integer> positionsArrayList = data.getIntegerArrayListExtra("downloadedItemPositionsArrayList");
                                ArrayList<Integer> pathsArrayList = data.getIntegerArrayListExtra("downloadedItemPathsArrayList");
                                if (positionsArrayList != null && positionsArrayList.size() > 0) {
                                    if (pathsArrayList != null && pathsArrayList.size() > 0) {
                                        try {
                                            int menu_spans_size = 0;
                                            if (menuIds != null) {
                                                menu_spans_size = menuIds.length;
                                            }
                                            for (int a = 0; a < positionsArrayList.size(); a++) {

                                                int position = positionsArrayList.get(a);
                                                // Positions below the menu tile count belong to menu
                                                // tiles and are left unchanged.
                                                if (position >= menu_spans_size) {
                                                    try {
                                                       int modifiedPosition = position + countAdsUpTo(position);
                                                        FrameItem item = items.get(modifiedPosition);
                                                        if (positionsArrayList.size() == pathsArrayList.size()) {
                                                            item.setData(pathsArrayList.get(a));
                                                        }
                                                            item.setStatus(null);
                                                        adapter.setItem(modifiedPosition, item);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isResultProcessStarted = false;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * While the ad panel is open, back collapses it and requests a new ad instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(resultLayout != null && resultLayout.getVisibility() == View.VISIBLE){
            try{
                loadNativeAd();
                expandedAdContainer.removeAllViews();
                resultLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
                isExpanded = false;
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Requests a native ad for the panel when ads are enabled; the loaded ad is handed to
     * onNativeAdLoaded.
     */
    private void loadNativeAd() {
        try {
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.nativeAdUnitId))
                        .forNativeAd(nativeAd -> {
                                this.onNativeAdLoaded(nativeAd);
                        })
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sets up a fullscreen window and the greetings layout, and shows the shimmer until the list
     * is ready. It then restores state from a relaunch intent or from saved state, and starts the
     * background load, the banner and the ad panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.windowBackground));
        setContentView(LayoutIds2.activityGreetings);
        try
        {
            contextRef = new WeakReference(this);
            activityRef = new WeakReference(this);
            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            final ImageView backButton = (ImageView) findViewById(ViewIds.backButton);
            shimmerLayout = (ShimmerFrameLayout) findViewById(ViewIds.shimmerLayout);
            TextView titleTextView = findViewById(ViewIds.titleText);
            recyclerView.setVisibility(View.GONE);
            shimmerLayout.startShimmer();
            if (savedInstanceState == null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    try {
                        // Only a self-relaunch from handleResult sets restart, which carries the
                        // downloaded position and the frame list; rPosition is read in either
                        // case.
                        if (bundle.getBoolean("restart", false)) {
                            restartPosition = bundle.getInt("downloadImagePosition", 0);
                            framesData = bundle.getParcelable("framesData");
                        }
                        layoutState = bundle.getParcelable("rPosition");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                try {
                    itemPosition = savedInstanceState.getInt("itemPosition", 0);
                    layoutState = savedInstanceState.getParcelable("rPosition");
                    isActivityResult = savedInstanceState.getBoolean("isActivityResult", false);
                    isResultProcessStarted = savedInstanceState.getBoolean("isResultProcessStarted", false);
                    // The default of -1 matches noPosition, so no item is marked when nothing was
                    // saved.
                    restartPosition = savedInstanceState.getInt("downloadImagePosition", -1);
                    framesData = savedInstanceState.getParcelable("framesData");
                    selectedResource = savedInstanceState.getString("selectedResource");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            titleTextView.setText(getString(R.string.greetingsTitle));
            startLoading();
            backButton.setOnClickListener((view) -> closeActivity(view));
            if(RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = (FrameLayout) findViewById(ViewIds.bannerContainer);
                // Posting defers the banner load until after onCreate has finished.
                adContainer.post(() -> {
                    loadBannerAd();
                });
            }
            initViews();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases ads, views and references and disposes the Rx pipelines. compositeDisposable is
     * left null, which a later download result uses to detect that the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(adContainer!=null){adContainer.removeAllViews();}
            if(adView!=null){adView.destroy();adView=null;}
            if(nativeAds != null){if(nativeAds.size() > 0){nativeAds.clear();nativeAds=null;}}
            if(adProvider != null){adProvider = null;}
            if(defaultAd != null){defaultAd = null;}
            if(adapter != null){adapter.releaseHolders();}
            if(contextRef != null){contextRef.clear();contextRef=null;}
            if(activityRef != null){activityRef.clear();activityRef=null;}
            if(nativeAdView != null){nativeAdView.destroy();nativeAdView = null;}
            if(nativeAd != null){nativeAd.destroy();nativeAd = null;}
            if(progressDialog != null){if(progressDialog.isShowing()){progressDialog.dismiss();progressDialog=null;}}
            compositeDisposable.clear();
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Saves the selection, frame list, marked item and scroll position for onCreate.
     * isActivityResult is written as true only while a result is being processed, so the recreated
     * activity ignores a repeated result.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)    {
        super.onSaveInstanceState(bundle);
        try {
            bundle.putInt("itemPosition", itemPosition);
            bundle.putBoolean("isResultProcessStarted", isResultProcessStarted);
            bundle.putString("selectedResource", selectedResource);
            if(framesData != null){
                bundle.putParcelable("framesData", framesData);
            }
            if(adapter != null) {
                bundle.putInt("downloadImagePosition", adapter.getItemSpan());
            }
            if(isResultProcessStarted){
                bundle.putBoolean("isActivityResult", true);
            }
            if (recyclerView.getLayoutManager() != null) {
                Parcelable recyclerViewState;
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                bundle.putParcelable("rPosition", recyclerViewState);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
