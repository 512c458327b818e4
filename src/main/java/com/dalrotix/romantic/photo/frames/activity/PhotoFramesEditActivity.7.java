package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;

import ads.AdManager;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.StringCallback;
import base.BaseActivity;
import bottom.ItemClickListener;
import download.TextDownloader;
import filter.FilterAdapter;
import filtertype.FilterType;
import network.NetworkUtils;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;
import sticker.StickerView;
import app.stickers.ChosenStickersFragment;
import tasks.TaskName;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen that lays three containers over a frame image, either at fixed per-type positions or
 * at margins looked up by frame key. It lists frames from bundled data or an online catalog.
 */
public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private final int defaultBorderCodeC;
    private final int backgroundTabId;
    private final String[] frameKeys;
    private StickerView editor;
    private ImageView backgroundImageView;
    private FrameLayout filterContainer;
    private FrameLayout frameLayout2;
    private FrameLayout frameContainer;
    private FrameLayout borderContainer;
    private boolean isDirty;
    private AdManager currentItem;
    /**
     * Indexed by the frame type given to showFrameStyle.
     */
    private int[] frameImageIds;
    private int selectedIndex;
    private FilterAdapter colorPickerListener;
    private final ArrayList frameItems;
    /**
     * Maps a frame key to a list of margin strings. applyFrameMargins reads twelve of them, and
     * applyPartialFrameMargins reads the first eight.
     */
    private final HashMap frameConfigMap2;
    private final ArrayList pendingFrames;
    private RelativeLayout.LayoutParams firstFrameParams;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    private RelativeLayout.LayoutParams centerLayoutParams;
    private RecyclerView recyclerView;
    private TextStyleAdapter frameAdapter;
    private FramesData framesData;
    private GridLayoutManagerWrapper frameGridLayoutManager;
    private String cachedFramesPath;
    private Animation fadeOutAnimation;
    private Dialog progressDialog;
    private WeakReference listenerRef;
    private WeakReference contextRef;
    private String frameCategory;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics2;
    private int frameWidth;
    private boolean galleryOpened;

    /**
     * Tries a power-of-two downsample where i is the exponent: i=1 decodes at half width and
     * height, i=2 at a quarter and i=3 at an eighth. Each OutOfMemoryError retries one step
     * smaller. Past i=3, or on any other failure, the result is null.
     */
    private Bitmap decodeResourceSampled(int i, int i2) {
        if (i <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2.0d, i);
                return BitmapFactory.decodeResource(getResources(), i2, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return decodeResourceSampled(i + 1, i2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    private void applyFrameMargins(String frameKey) {
        try {
            List frameConfig = (List) frameConfigMap2.get(frameKey);
            // 95 is the code of '_', so "frame_12b" yields "12b". A key without '_' keeps the
            // whole key, because lastIndexOf returns -1.
            String frameNumber = frameKey.substring(frameKey.lastIndexOf(95) + 1);
            int number = Integer.parseInt(extractLeadingDigits(frameNumber));
            if (frameConfig != null) {
                // Frames numbered above 30 store absolute pixel margins, and lower numbers store
                // divisors of the screen size. For example, "4.5" on a 1080-pixel-wide screen
                // gives a margin of 240. Values are read as left, top, right, bottom, four per
                // container and twelve in all.
                if (number > 30) {
                    firstFrameParams.setMargins(Integer.parseInt((String) frameConfig.get(0)), Integer.parseInt((String) frameConfig.get(1)), Integer.parseInt((String) frameConfig.get(2)), Integer.parseInt((String) frameConfig.get(3)));
                } else {
                    firstFrameParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(0))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(1))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(2))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(3))));
                }
                if (number > 30) {
                    bottomLayoutParams.setMargins(Integer.parseInt((String) frameConfig.get(4)), Integer.parseInt((String) frameConfig.get(5)), Integer.parseInt((String) frameConfig.get(6)), Integer.parseInt((String) frameConfig.get(7)));
                } else {
                    bottomLayoutParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(4))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(5))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(6))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(7))));
                }
                if (number > 30) {
                    centerLayoutParams.setMargins(Integer.parseInt((String) frameConfig.get(8)), Integer.parseInt((String) frameConfig.get(9)), Integer.parseInt((String) frameConfig.get(10)), Integer.parseInt((String) frameConfig.get(11)));
                } else {
                    centerLayoutParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(8))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(9))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(10))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(11))));
                }
            }
            // These run even when the key has no config, reapplying whatever margins the params
            // already hold. A parse failure or a list shorter than twelve entries jumps to the
            // catch before this point, so visibility is not changed.
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
            borderContainer.startAnimation(fadeOutAnimation);
            borderContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators, which JSON tolerates because line breaks are only
     * whitespace between tokens. Text is decoded with the platform default charset. Any read or
     * parse failure returns null.
     */
    private JSONObject readJsonFile(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream stream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader((new DataInputStream(stream))));
            while (true) {
                String strLine = br.readLine();
                if (strLine == null) {
                    break;
                }
                sb.append(strLine);
            }
            stream.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showFrameStyle(int frameType) {
        try {
            // Right and bottom margins one less than the screen size leave the border container
            // almost no room in these layouts.
            centerLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // Frame types 0 to 5 each have fixed margins written as divisors of the screen size.
            // For type 0 on a 1080-pixel-wide screen, the first container's left margin is
            // (int)(1080 / 9.8) = 110. Any other type keeps the previous margins, and an index
            // outside frameImageIds throws, which the inner catch absorbs.
            if (frameType != 5) {
                if (frameType != 4) {
                    if (frameType != 3) {
                        if (frameType != 2) {
                            if (frameType != 1) {
                                if (frameType == 0) {
                                    firstFrameParams.setMargins((int) (screenWidth / 9.8d), (int) (screenHeight / 5.83d), (int) (screenWidth / 1.68d), (int) (screenHeight / 2.99d));
                                    bottomLayoutParams.setMargins((int) (screenWidth / 1.69d), (int) (screenHeight / 5.95d), (int) (screenWidth / 9.6d), (int) (screenHeight / 2.96d));
                                }
                            } else {
                                firstFrameParams.setMargins((int) (screenWidth / 2.98d), (int) (screenHeight / 2.3d), (int) (screenWidth / 2.4d), (int) (screenHeight / 6.6d));
                                bottomLayoutParams.setMargins((int) (screenWidth / 1.48d), (int) (screenHeight / 2.6d), (int) (screenWidth / 26.2d), (int) (screenHeight / 6.7d));
                            }
                        } else {
                            firstFrameParams.setMargins((int) (screenWidth / 6.88d), (int) (screenHeight / 4.86d), (int) (screenWidth / 1.85d), (int) (screenHeight / 3.64d));
                            bottomLayoutParams.setMargins((int) (screenWidth / 1.8d), (int) (screenHeight / 4.28d), (int) (screenWidth / 7.4d), (int) (screenHeight / 3.72d));
                        }
                    } else {
                        firstFrameParams.setMargins((int) (screenWidth / 11.1d), (int) (screenHeight / 2.53d), (int) (screenWidth / 1.67d), (int) (screenHeight / 8.4d));
                        bottomLayoutParams.setMargins((int) (screenWidth / 2.2d), (int) (screenHeight / 6.95d), (int) (screenWidth / 4.88d), (int) (screenHeight / 2.75d));
                    }
                } else {
                    firstFrameParams.setMargins((int) (screenWidth / 4.1d), (int) (screenHeight / 8.62d), (int) (screenWidth / 2.28d), (int) (screenHeight / 4.64d));
                    bottomLayoutParams.setMargins((int) (screenWidth / 1.7d), (int) (screenHeight / 5.05d), (int) (screenWidth / 6.95d), (int) (screenHeight / 4.2d));
                }
            } else {
                firstFrameParams.setMargins((int) (screenWidth / 2.05d), (int) (screenHeight / 1.96d), (int) (screenWidth / 3.32d), (int) (screenHeight / 5.9d));
                bottomLayoutParams.setMargins((int) (screenWidth / 1.35d), screenHeight / 2, (int) (screenWidth / 16.15d), (int) (screenHeight / 5.15d));
            }
            try {
                this.backgroundImageView.setImageResource(frameImageIds[frameType]);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                Bitmap bmp = decodeResourceSampled(1, frameImageIds[frameType]);
                if (bmp != null) {
                    this.backgroundImageView.setImageBitmap(bmp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unlike applyFrameMargins, the border container here gets new params but no animation
            // or visibility change.
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    private static TaskName loadTaskName() {
        return TaskName.of("LoadTask");
    }

    /**
     * Uses the same lookup and unit rule as applyFrameMargins, but reads only the first eight
     * config values. The border container is squeezed as in showFrameStyle and is not animated or
     * made visible.
     */
    private void applyPartialFrameMargins(String frameKey) {
        try {
            centerLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            List frameConfig = (List) frameConfigMap2.get(frameKey);
            String frameNumber = frameKey.substring(frameKey.lastIndexOf(95) + 1);
            int number = Integer.parseInt(extractLeadingDigits(frameNumber));
            if (frameConfig != null) {
                if (number > 30) {
                    firstFrameParams.setMargins(Integer.parseInt((String) frameConfig.get(0)), Integer.parseInt((String) frameConfig.get(1)), Integer.parseInt((String) frameConfig.get(2)), Integer.parseInt((String) frameConfig.get(3)));
                } else {
                    firstFrameParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(0))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(1))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(2))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(3))));
                }
                if (number > 30) {
                    bottomLayoutParams.setMargins(Integer.parseInt((String) frameConfig.get(4)), Integer.parseInt((String) frameConfig.get(5)), Integer.parseInt((String) frameConfig.get(6)), Integer.parseInt((String) frameConfig.get(7)));
                } else {
                    bottomLayoutParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(4))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(5))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(6))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(7))));
                }
            }
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreFilterType(AllImageView layer) {
        try {
            switch (layer.getType()) {
                case Normal:
                    // The index passed is the enum constant's position: Normal is 0 and FilterN is
                    // N. The layer's current type is set again only when the adapter accepts that
                    // index; otherwise the layer is left untouched.
                    if (colorPickerListener.canApplyFilter(0)) {
                        layer.setType(FilterType.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (colorPickerListener.canApplyFilter(1)) {
                        layer.setType(FilterType.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (colorPickerListener.canApplyFilter(2)) {
                        layer.setType(FilterType.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (colorPickerListener.canApplyFilter(3)) {
                        layer.setType(FilterType.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (colorPickerListener.canApplyFilter(4)) {
                        layer.setType(FilterType.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (colorPickerListener.canApplyFilter(5)) {
                        layer.setType(FilterType.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (colorPickerListener.canApplyFilter(6)) {
                        layer.setType(FilterType.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (colorPickerListener.canApplyFilter(7)) {
                        layer.setType(FilterType.EffectType.Filter7);
                    }
                    break;
                case Filter8:
                    if (colorPickerListener.canApplyFilter(8)) {
                        layer.setType(FilterType.EffectType.Filter8);
                    }
                    break;
                case Filter9:
                    if (colorPickerListener.canApplyFilter(9)) {
                        layer.setType(FilterType.EffectType.Filter9);
                    }
                    break;
                case Filter10:
                    if (colorPickerListener.canApplyFilter(10)) {
                        layer.setType(FilterType.EffectType.Filter10);
                    }
                    break;
                case Filter11:
                    if (colorPickerListener.canApplyFilter(11)) {
                        layer.setType(FilterType.EffectType.Filter11);
                    }
                    break;
                case Filter12:
                    if (colorPickerListener.canApplyFilter(12)) {
                        layer.setType(FilterType.EffectType.Filter12);
                    }
                    break;
                case Filter13:
                    if (colorPickerListener.canApplyFilter(13)) {
                        layer.setType(FilterType.EffectType.Filter13);
                    }
                    break;
                case Filter14:
                    if (colorPickerListener.canApplyFilter(14)) {
                        layer.setType(FilterType.EffectType.Filter14);
                    }
                    break;
                case Filter15:
                    if (colorPickerListener.canApplyFilter(15)) {
                        layer.setType(FilterType.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (colorPickerListener.canApplyFilter(16)) {
                        layer.setType(FilterType.EffectType.Filter16);
                    }
                    break;
                case Filter17:
                    if (colorPickerListener.canApplyFilter(17)) {
                        layer.setType(FilterType.EffectType.Filter17);
                    }
                    break;
                case Filter18:
                    if (colorPickerListener.canApplyFilter(18)) {
                        layer.setType(FilterType.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (colorPickerListener.canApplyFilter(19)) {
                        layer.setType(FilterType.EffectType.Filter19);
                    }
                    break;
                case Filter20:
                    if (colorPickerListener.canApplyFilter(20)) {
                        layer.setType(FilterType.EffectType.Filter20);
                    }
                // Filter20 falls through into default, which only breaks, so the missing break
                // changes nothing.
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    private String loadOnlineFrames(String str) {
        try {
            TextDownloader textDownloader = new TextDownloader();
            String fileUrl = "https://content.example/catalog/online_frames.txt";
            String content = textDownloader.downloadText(fileUrl);

            // A null download leaves all frame data as it was.
            if (content != null) {
                try {
                    JSONObject jSONObject = new JSONObject(content);
                    try {
                        // A missing category section only skips parseFramesData. The full document
                        // is still parsed, and the maps, images and menu are rebuilt.
                        JSONObject jSONObject2 = jSONObject.getJSONObject("frames_content").getJSONObject(frameCategory + "_data");
                        JSONArray jSONArray = jSONObject2.getJSONArray("data");
                        parseFramesData(jSONObject2, jSONArray, false);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    parseFramesJson(content);
                    rebuildFrameMaps();
                    loadImageList();
                    buildMenuItems();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        // Always returns an empty string, whether the download and parsing succeeded or not, so
        // callers cannot tell the outcome from it.
        return "";
    }

    private void setupFrameList() {
        try {
            frameAdapter = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) listenerRef.get(), "Landscape", 800, 480, "LOCK", "");
            frameAdapter.setItems(frameItems);
            recyclerView.setHasFixedSize(true);
            // One grid cell is a quarter of the screen width divided by 1.6666. On a 1080-pixel
            // screen, 1080 / 4 = 270 (integer division), and 270 / 1.6666 gives 162. The list is
            // sized to show three such rows.
            frameWidth = (int) ((float) (displayMetrics2.widthPixels / 4) / 1.6666f);
            recyclerView.getLayoutParams().height = frameWidth * 3;
            frameGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    try {
                        if (frameAdapter != null) {
                            int itemType = frameAdapter.getItemViewType(i);
                            if (itemType == TextStyleAdapter.VIEW_TYPE_ITEM) {
                                return 1;
                            }
                            if (itemType == TextStyleAdapter.VIEW_TYPE_HEADER) {
                                // Headers take 4 spans, which is a whole row when the manager has
                                // four columns. Ordinary items take one span, as does every
                                // position while the adapter is null.
                                return 4;
                            }
                            return -1;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(frameGridLayoutManager);
            recyclerView.setAdapter(frameAdapter);
            // Without parsed frames data, an online device fetches the list with loaded set false,
            // and an offline one marks loading as done. With data present, a fetch happens only
            // when the device is online and the cache file is missing. If the cache file exists,
            // nothing is added, not even the button item.
            if (framesData == null) {
                try {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        addButtonItem();
                        FrameAssets.loaded = false;
                        reloadFrameList();
                    } else {
                        addButtonItem();
                        FrameAssets.loaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (!new File(cachedFramesPath).exists()) {
                    try {
                        addButtonItem();
                        FrameAssets.loaded = false;
                        reloadFrameList();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                addButtonItem();
                FrameAssets.loaded = true;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private void openCustomGallery() {
        try {
            // Set before launching, so the flag stays true even if starting the activity throws.
            galleryOpened = true;
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("text", true);
            // The picked result arrives under request code 2.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentEditItem(AdManager adManager) {
        try {
            // The previous item leaves edit mode before the new one enters it, so the old
            // selection is not left marked alongside the new one. A null argument leaves
            // currentItem null, and the resulting exception is caught.
            this.editor.setEditMode(false);
            this.editor.invalidateItems();
            if (this.currentItem != null) {
                this.currentItem.setInEdit(false);
            }
            this.currentItem = adManager;
            this.currentItem.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tintCompoundDrawables(TextView textView, int i) {
        try {
            Drawable[] compoundDrawablesRelative = textView.getCompoundDrawablesRelative();
            for (Drawable drawable : compoundDrawablesRelative) {
                if (drawable != null) {
                    // i is a colour resource id. SRC_IN keeps each icon's shape and alpha but
                    // replaces its colours. Empty start, top, end or bottom slots are skipped.
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getApplicationContext(), i), PorterDuff.Mode.SRC_IN));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            this.progressDialog = new Dialog((Context) contextRef.get());
            // The title feature must be requested before setContentView, or Android throws.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setContentView(LayoutIds2.loadingDialog);
            this.progressDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            Objects.requireNonNull(window);
            layoutParams.copyFrom(window.getAttributes());
            // -2 is WRAP_CONTENT, so the dialog sizes to its layout instead of the default window
            // width.
            layoutParams.width = -2;
            layoutParams.height = -2;
            progressDialog.getWindow().setAttributes(layoutParams);
            // The transparent window background leaves only the layout's own drawing visible. The
            // dialog is built but not shown here, and being cancelable lets the back key dismiss
            // it.
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
