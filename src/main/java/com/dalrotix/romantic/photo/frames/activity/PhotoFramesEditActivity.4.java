package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.google.android.gms.ads.AdView;
import app.stickers.ChosenStickersFragment;

import bitmaps.BitmapLoader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

import base.BaseActivity;

import subscriptions.Subscription;

import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;
import listeners.ItemClickListener;
import filters.FilterAdapter;
import streams.Observer;
import editing.StickerView;
import items.AdManager;
import effects.FilterType;
import models.FrameItem;

/**
 * Editing screen for a frame holding one, two or three photos, chosen by editMode ("single",
 * "double" or "triple"). Each photo has its own AllImageView, SpinView and remembered filter
 * position (filterPosition1 to filterPosition3).
 */
public class PhotoFramesEditActivity extends BaseActivity implements ChosenStickersFragment.ChosenStickersListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, View.OnTouchListener, ItemClickListener {
    AdView adView;
    private final SparseArray cachedViews;
    private final ArrayList framePaths;
    private final HashMap frameItemMap;
    private final ArrayList menuItems;
    private int[] frameImageIds;
    private final String[] frameKeys;
    private final int defaultBorderCodeC;
    private final ArrayList frameItems2;
    private final int colorSize;
    private FragmentListAdapter fragmentStore;
    private WeakReference contextRef;
    private LinearLayout bottomBarLayout;
    private ImageView backgroundImageView;
    private LinearLayout backgroundTabLayout;
    private LinearLayout filterLayout;
    private LinearLayout effectPanel;
    private TextStyleAdapter frameAdapter;
    private FrameLayout frameContainer;
    private RecyclerView recyclerView;
    private AllImageView firstImageView;
    private AllImageView secondImageView;
    private AdManager currentItem;
    private AllImageView thirdImageView;
    private SpinView spinView;
    private SpinView thirdSpinView;
    private SpinView secondSpinView;
    private StickerView editor;
    private LinearLayout colorLayout;
    private FilterAdapter colorPickerListener;
    private LinearLayout borderLayout;
    private TwoLineSeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar, hueSeekBar;
    /**
     * editMode is compared case-insensitively. currentTag is matched against the image views' tags
     * to decide which photo a filter applies to.
     */
    private String currentTag, firstImagePath, secondImagePath, thirdImagePath, downloadDir, editMode;
    private int currentPosition, filterPosition1, filterPosition2, filterPosition3;
    private boolean isDirty;
    private ImageButton closeButton;
    private FramesData framesData;

    /**
     * Rebuilds framePaths from scratch and creates downloadDir if it is missing. With no files on
     * disk, only remote URLs are listed. With files but no framesData, collectFramePaths decides.
     * Any exception leaves framePaths holding only what was added before it.
     */
    private void loadImageList() {
        try {
            framePaths.clear();
            File fileStore = new File(downloadDir);
            if (!fileStore.exists()) {
                fileStore.mkdirs();
            }

            File[] files = fileStore.listFiles();
            if (files != null && files.length > 0) {
                if (framesData != null) {
                    try {
                        ArrayList localPaths = framesData.getLocalPaths();
                        ArrayList remoteUrls = framesData.getRemoteUrls();


                        if (localPaths.size() > 0) {

                            try {
                                // prefer an already downloaded file, fall back to its remote url
                                for (int i = 0; i < localPaths.size(); i++) {
                                    boolean isLocal = false;
                                    // Only the last path segment is compared with file names on
                                    // disk, so "/frames/a.png" matches a local "a.png". A path
                                    // without "/" gives lastIndexOf -1, and -1 + 1 = 0 keeps the
                                    // whole string.
                                    String name = ((String) localPaths.get(i)).substring(((String) localPaths.get(i)).lastIndexOf("/") + 1);
                                    for (File file : files) {
                                        if (name.equals(file.getName())) {
                                            isLocal = true;
                                            framePaths.add(file.getAbsolutePath());
                                            break;
                                        }
                                    }
                                    if (!isLocal) {
                                        // remoteUrls is read by the same index as localPaths. If
                                        // it is shorter, the exception ends the loop at that index
                                        // and the entries added so far are kept.
                                        framePaths.add(remoteUrls.get(i));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // framesData has no local paths, so the directory contents are used as
                            // they are.
                            collectFramePaths(files);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    collectFramePaths(files);
                }

            } else {

                // listFiles() returns null when the path is not a readable directory. That case is
                // handled like an empty one: only remote URLs are used.
                if (framesData != null) {
                    try {
                        ArrayList links = framesData.getRemoteUrls();

                        if (links.size() > 0) {

                            framePaths.addAll(links);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the menu with bundled resource frames first, then framePaths in order, so a menu
     * position maps to a resource id before any path. menuItems is never cleared here, so a second
     * call appends the whole list again.
     */
    private void buildMenuItems() {

        if (frameImageIds != null && frameImageIds.length != 0) {
            for (int id : frameImageIds) {
                try {
                    FrameItem item = new FrameItem();
                    item.setType("MENU");
                    item.setSource(id);
                    menuItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each entry is cast to String. A non-String entry throws inside the try and is skipped,
        // and the remaining entries are still added.
        for (int i = 0; i < framePaths.size(); i++) {
            try {
                String s = (String) framePaths.get(i);
                FrameItem item = new FrameItem();
                item.setType("MENU");
                item.setSource(s);
                // Only entries containing "https:" get a URL from frameItemMap. Local file paths
                // keep none, and a URL missing from the map sets a null URL.
                if (s.contains("https:")) {
                    item.setUrl((String) frameItemMap.get(s));
                }
                menuItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearPanelAnimations() {
        // A single try covers the whole loop. A null view ends it there, so views later in the
        // array keep their animations.
        try {
            View[] views = new View[]{filterLayout, effectPanel, borderLayout, colorLayout, closeButton, bottomBarLayout, backgroundTabLayout};
            for (View v : views) {
                v.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the refresh when frameItems2 is empty. Otherwise the fragment at currentPosition is
     * cast to ChosenStickersFragment, so that position must hold one.
     */
    private void refreshCurrentFragment() {
        if (frameItems2.size() != 0) {
            ChosenStickersFragment fragment = (ChosenStickersFragment) getFragment(currentPosition);
            fragment.refresh();
        }
    }

    /**
     * Renders a view into a new bitmap. Returns null for a null view, for a view not yet measured
     * (createBitmap rejects a zero width or height), or when both allocations fail.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap rs = null;

        if (view != null) {
            try {

                // ARGB_8888 uses 4 bytes per pixel: a 1080 x 1080 view needs 4,665,600 bytes.
                rs = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(rs));

            } catch (OutOfMemoryError e) {
                try {
                    // RGB_565 uses 2 bytes per pixel, halving that to 2,332,800 bytes, but it has
                    // no alpha channel, so transparent areas are not kept.
                    rs = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
                if (rs != null) {
                    view.draw(new Canvas(rs));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, including when no bitmap was made.
        System.gc();
        return rs;
    }

    /**
     * Clears the "has more" flag and the current selection before selecting position, so the new
     * item is selected from a cleared state. Failures are only logged.
     */
    private void resetCurrentEditor(int position) {

        try {
            frameAdapter.setHasMore(false);
            frameAdapter.setSelection(-1);
            frameAdapter.selectItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the targeted photo with the given effect. In single mode the first photo is always
     * used. In double mode only the first two views are matched against currentTag. No match does
     * nothing. A null editMode throws here, outside any try.
     */
    private void applyImageFilter(FilterType.EffectType type) {

        if (editMode.equalsIgnoreCase("single")) {
            if (firstImagePath != null) {
                // The new position is recorded before loading starts, so it stays recorded even if
                // the load later fails.
                filterPosition1 = colorPickerListener.getCurrentPosition();
                firstImageView.loadImage(firstImagePath, type, new Observer<String>() {

                    @Override
                    public void onSubscribe(Subscription d) {
                        // As the load starts, the sliders and the image are both reset to
                        // brightness 0.1 and zero contrast, saturation and hue, so the UI and the
                        // view show the same values.
                        try {
                            spinView.setVisibility(View.VISIBLE);
                            brightnessSeekBar.setValue(0.1f);
                            firstImageView.setBright(0.1f);
                            contrastSeekBar.setValue(0.0f);
                            firstImageView.setContrast(0.0f);
                            saturationSeekBar.setValue(0.0f);
                            firstImageView.setSaturation(0.0f);
                            hueSeekBar.setValue(0.0f);
                            firstImageView.setHue(0.0f);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onComplete() {
                        spinView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        try {
                            spinView.setVisibility(View.GONE);
                            // On failure the adapter goes back to its saved position and
                            // restoreFilter reapplies that filter to this view. The two
                            // selectPosition calls run in this order, saved index first and then
                            // the index that failed.
                            int position = colorPickerListener.getSavedPosition();
                            int currentIndex = colorPickerListener.getCurrentPosition();
                            colorPickerListener.setPosition(position);
                            colorPickerListener.selectPosition(position);
                            colorPickerListener.selectPosition(currentIndex);
                            restoreFilter(firstImageView, position);

                            // A NullPointerException or OutOfMemoryError is reported as low
                            // memory. Any other error gets the generic message.
                            if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (editMode.equalsIgnoreCase("double")) {

            // Each photo uses its own spinner, so loads on different photos can show progress at
            // the same time.
            if (currentTag != null && currentTag.equals(firstImageView.getTag())) {

                if (firstImagePath != null) {
                    filterPosition1 = colorPickerListener.getCurrentPosition();
                    firstImageView.loadImage(firstImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Subscription d) {
                            try {
                                spinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                firstImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                firstImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                firstImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                firstImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            spinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                spinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(firstImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Double and triple modes tell the user when the photo path is missing. Single
                    // mode returns silently in that case.
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }


            } else if (currentTag != null && currentTag.equals(secondImageView.getTag())) {

                if (secondImagePath != null) {
                    filterPosition2 = colorPickerListener.getCurrentPosition();
                    secondImageView.loadImage(secondImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Subscription d) {
                            try {
                                secondSpinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                secondImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                secondImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                secondImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                secondImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            secondSpinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                secondSpinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(secondImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (editMode.equalsIgnoreCase("triple")) {

            if (currentTag != null && currentTag.equals(firstImageView.getTag())) {

                if (firstImagePath != null) {
                    filterPosition1 = colorPickerListener.getCurrentPosition();
                    firstImageView.loadImage(firstImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Subscription d) {
                            try {
                                spinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                firstImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                firstImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                firstImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                firstImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            spinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                spinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(firstImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }


            } else if (currentTag != null && currentTag.equals(secondImageView.getTag())) {

                if (secondImagePath != null) {
                    filterPosition2 = colorPickerListener.getCurrentPosition();
                    secondImageView.loadImage(secondImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Subscription d) {
                            try {
                                secondSpinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                secondImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                secondImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                secondImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                secondImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            secondSpinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                secondSpinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(secondImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }
            } else if (currentTag != null && currentTag.equals(thirdImageView.getTag())) {

                if (thirdImagePath != null) {
                    filterPosition3 = colorPickerListener.getCurrentPosition();
                    thirdImageView.loadImage(thirdImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Subscription d) {
                            try {
                                thirdSpinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                thirdImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                thirdImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                thirdImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                thirdImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            thirdSpinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                thirdSpinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(thirdImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * currentItem may be null, but editor must be set. Edit mode is turned off before reset() is
     * called.
     */
    private void exitEditMode() {
        if (currentItem != null) {
            currentItem.setInEdit(false);
        }
        editor.setEditMode(false);
        editor.reset();

    }

    /**
     * The result of mkdirs() is not checked, so a directory that could not be created goes
     * unnoticed here. Later file listing then finds nothing.
     */
    private void createFolder() {
        try {
            File file = new File(downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is fetched before its cached view is removed, so the caller still gets the
     * instance. The context comes from a weak reference, so get() may return null once the context
     * has been collected.
     */
    private ChosenStickersFragment removeCurrentFragment() {
        ChosenStickersFragment obj = (ChosenStickersFragment) getFragment(currentPosition);
        this.cachedViews.remove(currentPosition);
        this.fragmentStore.removeFragment((Context) this.contextRef.get(), obj);
        return obj;
    }

    /**
     * Shows url in the background view. Only an OutOfMemoryError triggers the retry. Other
     * exceptions and a null result leave the previous image in place.
     */
    private void loadPreviewBitmap(String url) {
        try {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapLoader.load(url);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // retry once with a smaller size limit, then restore the default
                try {
                    BitmapLoader.maxSize = 400;
                    bitmap = BitmapLoader.load(url);
                } catch (OutOfMemoryError | Exception e2) {
                    e2.printStackTrace();
                }
                // BitmapLoader.maxSize is static and shared, so other loads running during the
                // retry also use 400. After any OutOfMemoryError it ends at 512, whatever value it
                // held before.
                BitmapLoader.maxSize = 512;
            }
            if (bitmap != null) {
                backgroundImageView.setImageBitmap(bitmap);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


}
