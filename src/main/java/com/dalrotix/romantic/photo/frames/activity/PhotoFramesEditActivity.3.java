package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.dalrotix.romantic.photo.frames.layoutManager.LinearLayoutManagerWrapper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import app.stickers.ChosenStickersFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import filters.CenterSnapHelper;
import filters.FilterAdapter;
import app.backgrounds.ViewIds;
import app.backgrounds.FrameAssets;
import app.backgrounds.StyleIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

import base.BaseActivity;

import helpers.ActionHelper;
import items.FrameItem;
import app.picker.OptionAdapter;
import bottomContainer.ItemClickListener;
import editor.StickerView;

public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EditorPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private WeakReference contextRef;
    private final String[] frameKeys;
    private final ArrayList frameItems2;
    private final ArrayList frameItems;
    private final int[] allResourceIds;
    private final int backgroundTabId;
    private final int defaultBorderCodeB;
    private final int defaultBorderCodeC;
    private final SparseArray cachedViews;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeInAnimation;
    private AllImageView firstImageView;
    private AllImageView secondImageView;
    private AllImageView thirdImageView;
    private RelativeLayout.LayoutParams firstFrameParams;
    private ImageView overlayImage;

    private RelativeLayout.LayoutParams firstFrameParams2;
    private ImageButton backButton;
    private ImageButton closeButton;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private RecyclerView recyclerView;
    private RecyclerView colorRecyclerView;
    private RecyclerView framesRecyclerView;
    private FilterAdapter colorPickerListener;
    private RelativeLayout.LayoutParams sheetLayoutParams;
    private ConstraintLayout mainContainer;
    private FrameLayout frameContainer;
    private Dialog loadingDialog;
    private LinearLayout filterLayout;
    private LinearLayout bottomBarLayout;
    private LinearLayout effectPanel;
    private LinearLayout colorLayout;
    private LinearLayout borderLayout;
    private LinearLayout backgroundTabLayout;
    private TextView brightnessLabel;
    private TextView contrastLabel;
    private TwoLineSeekBar brightnessSeekBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar hueSeekBar;
    private RelativeLayout rootLayout;
    private StickerView stickerViewController;
    private FrameLayout frameHolder;
    private SpinView spinView;
    private SpinView secondSpinView;
    private SpinView thirdSpinView;

    private DisplayMetrics displayMetrics2;

    private ViewPager2 editorPager;

    private TextView brightnessValueText;
    private TextView contrastValueText;
    private TextView labelText;
    private TextView hueValueText;
    private RelativeLayout.LayoutParams centerLayoutParams;
    private String firstImagePath;
    private int currentIndex;
    private int[] pendingBorderIds;
    private TabLayout editTabLayout;
    private ImageView colorPreview;
    private String secondImagePath;
    private String thirdImagePath;
    private String currentTag;
    private int selectedIndex;
    private int screenHeight;
    private int screenWidth;
    private float contrastValue1;
    private float brightnessValue1;
    private float brightnessValue2;
    private float saturationValue2;
    private float hueValue2;
    private float contrastValue2;
    private float alphaStep;
    private float blurRadius;
    private float hueValue3;
    private float contrastValue3;
    private boolean fromEditFlag;
    private float firstMarginRight;
    private float firstMarginBottom;
    private WeakReference downloadCallbackRef;
    private int currentFrameIndex;
    private int downloadedCount;
    private String frameCategory;
    private int borderPosition;
    private int filterPosition1;
    private int filterPosition3;
    private ArrayList imagePaths;
    private int textCount;
    private int pendingActionCode;
    private int frameWidth;
    private int[] frameImageIds;
    private int currentPosition;
    private String cachedFrameKey;

    /**
     * Builds the whole editor screen in one pass. Any exception escaping a step lands in the outer
     * catch, and every later step is skipped.
     */
    private void initializeEditor() {
        try {
            setupFrameList();
            rootLayout.setLayoutParams(sheetLayoutParams);
            framesRecyclerView.setAdapter(colorPickerListener);
            new CenterSnapHelper().attachTo(framesRecyclerView);


            // All three layout params share one size taken from selectedIndex and textCount, so
            // they must be set before these params are built.
            screenWidth = selectedIndex;
            screenHeight = textCount;
            firstFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            firstFrameParams2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            centerLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

            // Indices below frameImageIds.length are built-in layouts applied by category. Indices
            // at or past it are items in frameItems, looked up by key and applied by type.
            if (currentFrameIndex < frameImageIds.length) {
                applyLayoutType(frameCategory, currentFrameIndex);
            } else {
                try {
                    String frameKey = (String) ((FrameItem) frameItems.get(currentFrameIndex)).getKey();
                    // When the key at currentFrameIndex differs from cachedFrameKey, the loop
                    // searches for the cached key and moves the index to that item. If
                    // cachedFrameKey is null or no key matches, the index stays put and the item
                    // at the original index is used. Either way the same two calls follow.
                    if (cachedFrameKey == null || !cachedFrameKey.equals(frameKey)) {
                        int startIndex = 0;
                        if (frameImageIds != null) {
                            startIndex = frameImageIds.length;
                        }
                        // The search starts at frameImageIds.length, so only key-based items are
                        // scanned and built-in layouts are never matched. With 5 built-in ids and
                        // 12 items, indices 5 to 11 are checked.
                        for (int index = startIndex; index < frameItems.size(); index++) {
                            String key = (String) ((FrameItem) frameItems.get(index)).getKey();
                            if (key.equals(cachedFrameKey)) {
                                currentFrameIndex = index;
                                break;
                            }
                        }
                        frameKey = (String) ((FrameItem) frameItems.get(currentFrameIndex)).getKey();
                        loadPreviewBitmap(frameKey);
                        applyFrameByType(frameKey);
                    } else {
                        loadPreviewBitmap(frameKey);
                        applyFrameByType(frameKey);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // get(0) throws on an empty list. The outer catch then skips every later step,
            // including button listeners and seek bars.
            firstImagePath = (String) imagePaths.get(0);
            if (firstImagePath != null) {
                // The tags "view1", "view2" and "view3" are the values currentTag is compared
                // against. They decide which image the seek bars and background removal act on.
                firstImageView.setTag("view1");
                // Each image gets its own button, filter position, four adjustment values and
                // spinner. They are passed positionally, so their order must match
                // setupImageView's parameters.
                setupImageView(firstImagePath, backButton, firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstMarginRight, firstMarginBottom, spinView);
            }

            // The second and third paths are read only when the list is long enough. Otherwise the
            // fields keep whatever value they already held, and the null checks below depend on
            // that.
            if (imagePaths.size() > 1) {
                secondImagePath = (String) imagePaths.get(1);
            }
            if (secondImagePath != null) {
                secondImageView.setTag("view2");
                setupImageView(secondImagePath, saveButton, secondImageView, downloadedCount, brightnessValue2, contrastValue2, saturationValue2, hueValue2, secondSpinView);
            }
            if (imagePaths.size() > 2) {
                thirdImagePath = (String) imagePaths.get(2);
            }
            if (thirdImagePath != null) {
                thirdImageView.setTag("view3");
                setupImageView(thirdImagePath, shareButton, thirdImageView, filterPosition3, alphaStep, contrastValue3, blurRadius, hueValue3, thirdSpinView);
            }

            colorRecyclerView = (RecyclerView) findViewById(ViewIds.borderGrid);
            // Four columns. The grid height is three times frameWidth, so frameWidth 120 gives 360
            // px.
            GridLayoutManagerWrapper wrapper = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            colorRecyclerView.getLayoutParams().height = frameWidth * 3;
            colorRecyclerView.setLayoutManager(wrapper);
            // The frame panel is 60% of the screen width, truncated to int. A 1080 px wide screen
            // gives 648 px.
            frameContainer.getLayoutParams().height = (int) (displayMetrics2.widthPixels * 0.60f);

            LinearLayoutManagerWrapper wrapper1 = new LinearLayoutManagerWrapper(getApplicationContext(), OrientationHelper.HORIZONTAL, false);
            framesRecyclerView.setLayoutManager(wrapper1);
            // The adapter receives pendingBorderIds before the field is cleared to null two lines
            // below, so this call must stay before that reset.
            OptionAdapter optionAdapter = new OptionAdapter((Context) contextRef.get(), pendingBorderIds, FrameAssets.EditorFeature.BORDER, borderPosition);
            colorRecyclerView.setAdapter(optionAdapter);
            // If the weak referent has been collected, get() returns null and a null listener is
            // set. A referent that is not a SelectionListener throws ClassCastException, which
            // lands in the outer catch.
            optionAdapter.setSelectionListener((OptionAdapter.SelectionListener) downloadCallbackRef.get());
            pendingBorderIds = null;
            // borderPosition 0 clears the preview by setting resource 0. Any other value indexes
            // allResourceIds and must be below its length.
            if (borderPosition == 0) {
                colorPreview.setImageResource(0);
            } else {
                colorPreview.setImageResource(allResourceIds[borderPosition]);
            }
            colorPreview.setVisibility(View.VISIBLE);
            filterLayout.setOnClickListener(view -> onFrameTabClick(view));
            bottomBarLayout.setOnClickListener(view -> onFontTabClick(view));
            effectPanel.setOnClickListener(view -> onStickerTabClick(view));
            borderLayout.setOnClickListener(view -> onTextTabClick(view));
            backgroundTabLayout.setOnClickListener(view -> onBackgroundTabClick(view));
            colorLayout.setOnClickListener(view -> onEffectTabClick(view));
            closeButton.setOnClickListener(view -> onCloseClick(view));

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                // Runs the action queued in pendingActionCode once the fade animation ends
                @Override
                public void onAnimationEnd(Animation anim) {
                    switch (pendingActionCode) {
                        // Opens background removal for the selected image. The request code is
                        // 2356, and the result comes back through onActivityResult with that code.
                        // The "from" extra reads "frame1", "frame2" or "frame3" because the number
                        // is joined to the string.
                        case 1234:
                            FrameAssets.premium = false;
                            Intent bgIntent = new Intent(getApplicationContext(), RemoveBgActivity.class);
                            if (frameCategory.equalsIgnoreCase("single")) {
                                bgIntent.putExtra("path", firstImagePath);
                                bgIntent.putExtra("from", "frame" + 1);
                            } else if (frameCategory.equalsIgnoreCase("double")) {
                                // In a double layout, any tag other than the first view's goes to
                                // the second image. If currentTag is null, the intent is still
                                // started but carries no path or "from" extra.
                                if (currentTag != null) {
                                    String tag = currentTag;
                                    if (tag.equals(firstImageView.getTag())) {
                                        bgIntent.putExtra("path", firstImagePath);
                                        bgIntent.putExtra("from", "frame" + 1);
                                    } else {
                                        bgIntent.putExtra("path", secondImagePath);
                                        bgIntent.putExtra("from", "frame" + 2);
                                    }
                                }
                            } else if (frameCategory.equalsIgnoreCase("triple")) {
                                String tag;
                                if (currentTag != null) {
                                    tag = currentTag;
                                    if (tag.equals(firstImageView.getTag())) {
                                        bgIntent.putExtra("path", firstImagePath);
                                        bgIntent.putExtra("from", "frame" + 1);
                                    } else if (tag.equals(secondImageView.getTag())) {
                                        bgIntent.putExtra("path", secondImagePath);
                                        bgIntent.putExtra("from", "frame" + 2);
                                    } else {
                                        bgIntent.putExtra("path", thirdImagePath);
                                        bgIntent.putExtra("from", "frame" + 3);
                                    }
                                }
                            }
                            startActivityForResult(bgIntent, 2356);
                            break;
                        // Clears fromEditFlag, hides only the first visible panel in this order:
                        // recyclerView, frameContainer, colorRecyclerView, mainContainer. Then it
                        // opens the text editor. This assumes at most one panel is visible at a
                        // time.
                        case 788:
                            try {
                                fromEditFlag = false;
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                    frameContainer.startAnimation(slideOutAnimation);
                                    frameContainer.setVisibility(View.GONE);
                                } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                }
                                openTextEditor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // currentIndex is set to 1 before sharing, so it already holds that value
                        // when shareEditedPhoto runs.
                        case 900:
                            currentIndex = 1;
                            ActionHelper.run(PhotoFramesEditActivity.this, () -> shareEditedPhoto());
                            break;
                        // Hides any other open panel, then slides frameContainer in. If
                        // frameContainer is already visible, it plays the slide-in again instead
                        // of closing.
                        case 566:
                            try {
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                }
                                frameContainer.startAnimation(slideInAnimation);
                                frameContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Toggles mainContainer. A visible mainContainer is hidden. Otherwise the
                        // first visible panel among recyclerView, frameContainer and
                        // colorRecyclerView is closed and mainContainer slides in.
                        case 555:
                            try {
                                if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                } else {
                                    if (recyclerView.getVisibility() == View.VISIBLE) {
                                        recyclerView.startAnimation(slideOutAnimation);
                                        recyclerView.setVisibility(View.GONE);
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                        frameContainer.startAnimation(slideOutAnimation);
                                        frameContainer.setVisibility(View.GONE);
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                        colorRecyclerView.startAnimation(slideOutAnimation);
                                        colorRecyclerView.setVisibility(View.GONE);
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Toggles recyclerView the same way. A visible recyclerView is closed.
                        // Otherwise the open panel is closed and recyclerView slides in.
                        case 455:
                            try {
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                    frameContainer.startAnimation(slideOutAnimation);
                                    frameContainer.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    // Here mainContainer becomes INVISIBLE, not GONE, so it keeps
                                    // its layout space while recyclerView is shown.
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.INVISIBLE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Toggles colorRecyclerView in the same way as the cases above. Any other
                        // open panel is closed before it slides in.
                        case 677:
                            try {
                                if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                    frameContainer.startAnimation(slideOutAnimation);
                                    frameContainer.setVisibility(View.GONE);
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                } else if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Any pendingActionCode outside the listed values makes the animation end
                        // do nothing.
                        default:
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });


            backButton.setOnClickListener(view -> onBackButtonClick(view));
            saveButton.setOnClickListener(view -> onSaveButtonClick(view));
            shareButton.setOnClickListener(view -> onRetryClick(view));
            brightnessSeekBar.reset();
            // The bar reports -1000 to 1000. The listener divides by 10, so the applied value runs
            // from -100 to 100. For example, 455 applies 45.5 and the label shows "45". The int
            // cast truncates toward zero, so -455 shows "-45".
            brightnessSeekBar.setRange(-1000, 1000, 0, 1);
            brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        brightnessValueText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        // Picks the target image. Single always edits the first. Double edits the
                        // first when currentTag matches "view1", otherwise the second. In double
                        // or triple with a null currentTag, only the label changes.
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setBright((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setBright((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setBright((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setBright((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setBright((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setBright((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            // Brightness starts at 0.1 while contrast, saturation and hue start at 0.0.
            brightnessSeekBar.setValue((float) 0.1);
            contrastSeekBar.reset();
            contrastSeekBar.setRange(-1000, 1000, 0, 1);
            // Same mapping as brightness, -1000..1000 divided by 10, applied through setContrast
            // to the image chosen by currentTag.
            contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        contrastValueText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setContrast((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setContrast((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setContrast((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setContrast((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setContrast((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setContrast((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            contrastSeekBar.setValue((float) 0.0);
            saturationSeekBar.reset();
            saturationSeekBar.setRange(-1000, 1000, 0, 1);
            // Same mapping as brightness, applied through setSaturation. The value is shown in
            // labelText.
            saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        labelText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setSaturation((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setSaturation((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setSaturation((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setSaturation((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setSaturation((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setSaturation((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            saturationSeekBar.setValue((float) 0.0);
            hueSeekBar.reset();
            hueSeekBar.setRange(-1000, 1000, 0, 1);
            // Same mapping as brightness, applied through setHue to the image chosen by
            // currentTag.
            hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        hueValueText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setHue((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setHue((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setHue((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setHue((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setHue((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setHue((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            hueSeekBar.setValue((float) 0.0);
            brightnessLabel.setOnClickListener(view -> showOnlineTab(view));
            contrastLabel.setOnClickListener(view -> showDownloadedTab(view));
            rootLayout.setOnClickListener(view -> deselectSticker(view));
            // Stickers start non-editable until one is chosen.
            stickerViewController.setEditable(false);
            stickerViewController.setContext((Context) contextRef.get());
            // -1 is MATCH_PARENT, so the sticker layer fills frameHolder.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            stickerViewController.setLayoutParams(layoutParams);
            // addView throws IllegalStateException if stickerViewController already has a parent.
            // A second run of this method would stop here and skip the dialog and pager setup.
            frameHolder.addView(stickerViewController);
            createDialogs();
            showProgressDialog();

            overlayImage.setOnClickListener(view -> goBackDelayed(view));
            cachedViews.clear();
            setupViewPager(editorPager);

            // attach() needs the adapter that setupViewPager installs on editorPager. ViewPager2
            // without an adapter makes the mediator throw.
            new TabLayoutMediator(editTabLayout, editorPager, (tab,
                                                               position) -> setTabTitle(tab, position)).attach();
            editTabLayout.setVisibility(View.VISIBLE);

            loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.dialogStyle);
            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before the dialog's
            // content is set.
            loadingDialog.requestWindowFeature(1);
            // Neither back nor an outside touch closes this dialog, so only code can dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
