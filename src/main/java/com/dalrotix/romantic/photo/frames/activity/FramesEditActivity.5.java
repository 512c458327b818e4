package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.backgrounds.ActionListener;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.SavedItem;
import app.backgrounds.StringCallback;
import indicator.SelectionAdapter;
import listener.ItemClickListener;
import app.stickers.ChosenStickersFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import filters.FilterAdapter;
import filters.FilterItem;
import effects.FilterType;

import base.BaseActivity;

public class FramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener,
        SelectionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener {

    private LinearLayout bottomBar3;
    FilterAdapter bottomAdapter;
    private AllImageView firstImageView, secondImageView;
    private RelativeLayout.LayoutParams leftFrameParams, rightFrameParams;
    private RelativeLayout.LayoutParams containerParams;
    private Animation fadeInAnimation2;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;
    private SpinView spinView;
    private WeakReference activityRef2;
    private ImageView previewImage;
    private WeakReference activityRef;
    private final int defaultMode;
    private final ArrayList<SavedItem> frameItems2;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics;
    private String frameFolderPath;
    private String appFolderPath;
    private final ArrayList<String> recentFrameNames;
    private int pendingIndex;
    private WeakReference<Context> contextRef;
    private String currentFileName;
    private File outputFile;

    // Positions and rotates the two photo slots to fit the chosen locket frame, then shows the frame
    private void applyFrameLayout(String fileName) {
        // Any exception in the layout or decode is printed and swallowed. The screen then keeps
        // whatever state was reached before the failure.
        try {
            switch (fileName) {

                case "love_locket_frame1.png":
                    // Each margin is a fixed fraction of the stored screen size, truncated to int.
                    // For example, with screenWidth 1080 the left margin is 1080 / 7.5 = 144 px.
                    // The four values are left, top, right and bottom, so the two slots are sized
                    // by what the margins leave free.
                    leftFrameParams.setMargins((int) (screenWidth / 7.5f), (int) (screenHeight / 6.5f), (int) (screenWidth / 1.95f), (int) (screenHeight / 4.4));
                    rightFrameParams.setMargins((int) (screenWidth / 1.95), (int) (screenHeight / 5f), (int) (screenWidth / 8.7), (int) (screenHeight / 3.7));

                    // Rotation is cleared first and then set, so the tilt for this frame never
                    // stacks on one left by an earlier frame.
                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);

                    // Only frame1 and frame19 tilt their slots. Every other case sets both
                    // rotations back to 0.
                    firstImageView.setRotation(-30);
                    secondImageView.setRotation(30);
                    break;

                case "love_locket_frame2.png":
                    leftFrameParams.setMargins((int) (screenWidth / 4.9f), (int) (screenHeight / 4f), (int) (screenWidth / 2f), (int) (screenHeight / 4.1));
                    // The last value here is int division, so it floors before use. For example,
                    // 1920 / 3 = 640.
                    rightFrameParams.setMargins((int) (screenWidth / 2f), (int) (screenHeight / 4.1), (int) (screenWidth / 6f), (screenHeight / 3));

                    // Each non-tilted case must reset both rotations. Otherwise a frame picked
                    // after frame1 or frame19 would keep their tilt.
                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame3.png":
                    leftFrameParams.setMargins((int) (screenWidth / 6.7f), (int) (screenHeight / 2.3f), (int) (screenWidth / 1.9f), (int) (screenHeight / 6.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 2.1f), (int) (screenHeight / 5.35), (int) (screenWidth / 4.75), (int) (screenHeight / 4.65));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame4.png":
                    leftFrameParams.setMargins((int) (screenWidth / 10f), (int) (screenHeight / 3.5f), (int) (screenWidth / 1.7f), (int) (screenHeight / 4.3));
                    rightFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 3.6f), (int) (screenWidth / 12f), (int) (screenHeight / 3.5f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame5.png":
                    leftFrameParams.setMargins((int) (screenWidth / 9.7), (int) (screenHeight / 6.28), (int) (screenWidth / 1.8f), (int) (screenHeight / 4.92));
                    rightFrameParams.setMargins((int) (screenWidth / 1.7f), (int) (screenHeight / 5.7), (int) (screenWidth / 8.1f), (int) (screenHeight / 8.45));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame6.png":
                    leftFrameParams.setMargins((int) (screenWidth / 8.9f), (int) (screenHeight / 5.2), (int) (screenWidth / 2f), (int) (screenHeight / 4.92));
                    rightFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 3.5f), (int) (screenWidth / 7.5f), (int) (screenHeight / 8f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame7.png":
                    leftFrameParams.setMargins((int) (screenWidth / 15), (int) (screenHeight / 6f), (int) (screenWidth / 1.6f), (int) (screenHeight / 8f));
                    rightFrameParams.setMargins((int) (screenWidth / 2.61f), (int) (screenHeight / 4.76), (int) (screenWidth / 3.4f), (int) (screenHeight / 8.98));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame8.png":
                    leftFrameParams.setMargins((int) (screenWidth / 12.25), (int) (screenHeight / 2.86), (int) (screenWidth / 1.79), (int) (screenHeight / 18.8));
                    rightFrameParams.setMargins((int) (screenWidth / 1.86), (int) (screenHeight / 2.5f), (int) (screenWidth / 8.5f), (int) (screenHeight / 6.9f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame9.png":
                    leftFrameParams.setMargins((int) (screenWidth / 6.1), (int) (screenHeight / 3.2f), (int) (screenWidth / 1.9f), (int) (screenHeight / 5f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.84f), (int) (screenHeight / 3.2f), (int) (screenWidth / 5.6f), (int) (screenHeight / 5f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame10.png":
                    leftFrameParams.setMargins((int) (screenWidth / 5.5f), (int) (screenHeight / 3.2), (int) (screenWidth / 1.9f), (int) (screenHeight / 8.6));
                    rightFrameParams.setMargins((int) (screenWidth / 2.1), (int) (screenHeight / 7.45), (int) (screenWidth / 6.2f), (int) (screenHeight / 6.62));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame11.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.2), (int) (screenHeight / 3.38), (int) (screenWidth / 1.8), (int) (screenHeight / 5.3));
                    rightFrameParams.setMargins((int) (screenWidth / 1.8), (int) (screenHeight / 3.38), (int) (screenWidth / 7.6), (int) (screenHeight / 5.3));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame12.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.2), (int) (screenHeight / 4.5), (int) (screenWidth / 1.82), (int) (screenHeight / 4.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 3f), (int) (screenWidth / 8.4f), (int) (screenHeight / 7.1f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame13.png":
                    leftFrameParams.setMargins((int) (screenWidth / 8.4f), (int) (screenHeight / 3.4), (int) (screenWidth / 1.8), (int) (screenHeight / 5.5f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.79), (int) (screenHeight / 4.4), (int) (screenWidth / 8.4f), (int) (screenHeight / 5.5f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame14.png":
                    leftFrameParams.setMargins((int) (screenWidth / 10.5), (int) (screenHeight / 3.5), (int) (screenWidth / 1.85f), (int) (screenHeight / 4.8));
                    rightFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 3.8), (int) (screenWidth / 10.5f), (int) (screenHeight / 4.55));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame15.png":
                    leftFrameParams.setMargins((int) (screenWidth / 12.7), (int) (screenHeight / 7.2f), (int) (screenWidth / 1.63), (int) (screenHeight / 3.15));
                    rightFrameParams.setMargins((int) (screenWidth / 2.65f), (int) (screenHeight / 2.2), (int) (screenWidth / 4.3), (int) (screenHeight / 8.6f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame16.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.5f), (int) (screenHeight / 3.9), (int) (screenWidth / 1.9), (int) (screenHeight / 7.73));
                    rightFrameParams.setMargins((int) (screenWidth / 1.84), (int) (screenHeight / 6.1), (int) (screenWidth / 7.5f), (int) (screenHeight / 7.05));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame17.png":
                    leftFrameParams.setMargins((int) (screenWidth / 12f), (int) (screenHeight / 5.3f), (int) (screenWidth / 1.8f), (int) (screenHeight / 4.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 2f), (int) (screenHeight / 4.1), (int) (screenWidth / 8f), (int) (screenHeight / 4.8));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame18.png":
                    leftFrameParams.setMargins((int) (screenWidth / 9.2), (int) (screenHeight / 6.02), (int) (screenWidth / 1.88), (int) (screenHeight / 3.95));
                    rightFrameParams.setMargins((int) (screenWidth / 1.84), (int) (screenHeight / 5.7), (int) (screenWidth / 8.5), (int) (screenHeight / 3.2));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame19.png":
                    leftFrameParams.setMargins((int) (screenWidth / 10.7), (int) (screenHeight / 4.7), (int) (screenWidth / 1.7), (int) (screenHeight / 5.26));
                    rightFrameParams.setMargins((int) (screenWidth / 1.74), (int) (screenHeight / 6.7), (int) (screenWidth / 8.45), (int) (screenHeight / 5.12));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);

                    firstImageView.setRotation(-23);
                    secondImageView.setRotation(13);
                    break;

                case "love_locket_frame20.png":
                    leftFrameParams.setMargins((int) (screenWidth / 9.1f), (int) (screenHeight / 4.2f), (int) (screenWidth / 1.89f), (int) (screenHeight / 4.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.83f), (int) (screenHeight / 4.1f), (int) (screenWidth / 8.5f), (int) (screenHeight / 4.1f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                // An unknown file name leaves the margins and rotation from the last frame in
                // place. The file is still decoded and both slots are still shown below.
                default:
                    break;
            }

            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
            // The preview is then cleared rather than failing.
            Bitmap bitmap = BitmapFactory.decodeFile(appFolderPath + "/" + fileName);
            previewImage.setImageBitmap(bitmap);

            // The params objects were changed in place above. They must be set on the views again
            // so the new margins take effect in the next layout pass.
            leftFrame.setLayoutParams(leftFrameParams);
            leftFrame.invalidate();
            // The animation starts before the view is made visible, so the slot fades in instead
            // of popping up first.
            leftFrame.startAnimation(fadeInAnimation2);
            leftFrame.setVisibility(View.VISIBLE);

            rightFrame.setLayoutParams(rightFrameParams);
            rightFrame.invalidate();
            rightFrame.startAnimation(fadeInAnimation2);
            rightFrame.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sizes the centred photo container to a 5:3 box above the bottom bar, fills the filter picker
     * and loads the frame items. It always returns 0.
     */
    private int setupFilterView(String fileName) {

        try {
            // The measured height is 0 until the bar has been through a measure pass. In that case
            // the full screen height is used.
            int barHeight = bottomBar3.getMeasuredHeight();
            // These locals shadow the screenWidth and screenHeight fields. The fields that
            // applyFrameLayout divides by are not changed here.
            int screenWidth = displayMetrics.widthPixels;  // Screen ka full width
            int screenHeight = displayMetrics.heightPixels - barHeight; // Bottom bar ka space screen height se kam karo

            // Ratio 5:3 ke hisaab se width ya height adjust karo
            int calculatedWidth = (int) (screenHeight * 1.666f); // Aspect ratio ko lock karne ke liye

            // For example, on a 1080x1920 screen with a 200 px bar, the height is 1720 and the
            // width would be 2865. That is wider than 1080, so the box becomes 1080 wide and 1080
            // / 1.666 = 648 high.
            if (calculatedWidth > screenWidth) { // Agar width screen width ko exceed karega, toh height se calculate karo
                calculatedWidth = screenWidth;
                screenHeight = (int) (screenWidth / 1.666f);
            }

            // The box stays centred in its parent at any size, so any leftover space is split
            // evenly on both sides.
            containerParams = new RelativeLayout.LayoutParams(calculatedWidth, screenHeight);
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            bottomAdapter = new FilterAdapter((Context) this.contextRef.get());

            bottomAdapter.setEffectPickerListener((FilterAdapter.EffectPickerListener) this.activityRef2.get());
            // Adapter positions follow the order of addItem, so Normal is always at position 0.
            // From Filter11 onward the effect type and the thumbnail number differ. Keep each pair
            // together when reordering.
            FilterItem item = new FilterItem(FilterType.EffectType.Normal, R.drawable.filter_full_11);
            bottomAdapter.addItem(item);
            FilterItem obj1 = new FilterItem(FilterType.EffectType.Filter1, R.drawable.filter_full_1);
            bottomAdapter.addItem(obj1);
            FilterItem obj = new FilterItem(FilterType.EffectType.Filter2, R.drawable.filter_full_2);
            bottomAdapter.addItem(obj);
            FilterItem obj2 = new FilterItem(FilterType.EffectType.Filter3, R.drawable.filter_full_3);
            bottomAdapter.addItem(obj2);
            FilterItem obj3 = new FilterItem(FilterType.EffectType.Filter4, R.drawable.filter_full_4);
            bottomAdapter.addItem(obj3);
            FilterItem obj4 = new FilterItem(FilterType.EffectType.Filter5, R.drawable.filter_full_5);
            bottomAdapter.addItem(obj4);
            FilterItem obj5 = new FilterItem(FilterType.EffectType.Filter6, R.drawable.filter_full_6);
            bottomAdapter.addItem(obj5);
            FilterItem obj6 = new FilterItem(FilterType.EffectType.Filter7, R.drawable.filter_full_7);
            bottomAdapter.addItem(obj6);
            FilterItem obj7 = new FilterItem(FilterType.EffectType.Filter8, R.drawable.filter_full_8);
            bottomAdapter.addItem(obj7);
            FilterItem obj8 = new FilterItem(FilterType.EffectType.Filter9, R.drawable.filter_full_9);
            bottomAdapter.addItem(obj8);
            FilterItem obj9 = new FilterItem(FilterType.EffectType.Filter10, R.drawable.filter_full_10);
            bottomAdapter.addItem(obj9);
            FilterItem obj10 = new FilterItem(FilterType.EffectType.Filter11, R.drawable.filter_full_21);
            bottomAdapter.addItem(obj10);
            FilterItem obj11 = new FilterItem(FilterType.EffectType.Filter12, R.drawable.filter_full_22);
            bottomAdapter.addItem(obj11);
            FilterItem obj12 = new FilterItem(FilterType.EffectType.Filter13, R.drawable.filter_full_23);
            bottomAdapter.addItem(obj12);
            FilterItem obj13 = new FilterItem(FilterType.EffectType.Filter14, R.drawable.filter_full_24);
            bottomAdapter.addItem(obj13);
            FilterItem obj14 = new FilterItem(FilterType.EffectType.Filter15, R.drawable.filter_full_25);
            bottomAdapter.addItem(obj14);
            FilterItem obj15 = new FilterItem(FilterType.EffectType.Filter16, R.drawable.filter_full_26);
            bottomAdapter.addItem(obj15);
            FilterItem obj16 = new FilterItem(FilterType.EffectType.Filter17, R.drawable.filter_full_27);
            bottomAdapter.addItem(obj16);
            FilterItem obj17 = new FilterItem(FilterType.EffectType.Filter18, R.drawable.filter_full_28);
            bottomAdapter.addItem(obj17);
            FilterItem obj18 = new FilterItem(FilterType.EffectType.Filter19, R.drawable.filter_full_29);
            bottomAdapter.addItem(obj18);
            FilterItem obj19 = new FilterItem(FilterType.EffectType.Filter20, R.drawable.filter_full_30);
            bottomAdapter.addItem(obj19);

            // The frame folder is a fixed subfolder under the app storage directory. Any code
            // reading frames has to use the same name.
            frameFolderPath = FrameAssets.getStorageDirPath(getApplicationContext()) + "/Romantic Love Photo Frames";

            loadStickerFolders();

            // When recent names exist, frames come from loadStickerCategory. Otherwise the items
            // are built directly from the bundled arrays.
            if (recentFrameNames.size() > 0) {
                try {
                    boolean loadAnyway = false;

                    // Each entry of frameFileNames is passed to loadStickerCategory exactly once,
                    // whether or not it matches a recent name. The break stops at the first match,
                    // so duplicates in recentFrameNames cause no extra loads.
                    for (String name : frameFileNames) {
                        for (int k = 0; k < recentFrameNames.size(); k++) {
                            if (name.equals(recentFrameNames.get(k))) {
                                loadStickerCategory(recentFrameNames.get(k));
                                loadAnyway = true;
                                break;
                            }
                        }
                        if (!loadAnyway) {
                            loadStickerCategory(name);
                        } else {
                            // The flag is cleared after a match so the next name is checked
                            // afresh.
                            loadAnyway = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Nothing saved yet: build the items from the bundled frame lists
                for (int i = 0; i < frameNames.length; i++) {

                    try {
                        SavedItem item1 = new SavedItem();
                        try {
                            // An OutOfMemoryError here only leaves the order unset. The item is
                            // still named, given its path and added.
                            item1.setOrder(frameOrders[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        item1.setName(frameNames[i]);
                        item1.setPath((String) thumbnailPaths.get(i));
                        // Items are appended, so calling this method again adds a second copy of
                        // each bundled item to frameItems2.
                        frameItems2.add(item1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
