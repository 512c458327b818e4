package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.dalrotix.romantic.photo.frames.layoutManager.LinearLayoutManagerWrapper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import sticker.StickerView;
import sticker.TextSticker;

import sorting.FileComparators;
import app.stickers.ChosenStickersFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import app.backgrounds.ActionListener;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;

import base.BaseActivity;

import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;

import callbacks.ItemClickListener;
import editview.StickerImageView;
import effects.EffectAdapter;
import helpers.ActionGate;

/**
 * Editor screen for the photo frames. It hosts the frame images, image stickers, text stickers,
 * borders and effects, and also serves as the listener for its own pickers and pages.
 */
public class FramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, EffectAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private LinearLayout fifthToolButton;
    private RelativeLayout editArea;
    private LinearLayout fourthToolButton;
    private RecyclerView effectList;
    private int itemHeight;
    private ImageButton actionButton;
    private ImageButton modeOneButton;
    private ImageButton modeTwoButton;
    private WeakReference chosenStickersListenerRef;
    private AllImageView firstFrameImage;
    private String framesFolder;
    private FrameLayout stickerPanel;
    private String[] frameUrls;
    private ViewPager2 viewPager;
    private Animation animationIn;
    private String[] frameThumbUrls;
    private TabLayout tabLayout;
    private Animation animationOut;
    private Integer[] frameResIds;
    private FragmentListAdapter pagerAdapter;
    private Animation clickAnimation;
    private String shareFileName;
    private ProgressBar downloadProgress;
    private ConstraintLayout textOptionsPanel;
    private TextView progressText;
    private FrameLayout progressContainer;
    private FrameLayout firstFrameHolder;
    private TextStyleAdapter textStyleAdapter;
    private FrameLayout secondFrameHolder;
    /**
     * Frame type. Only 0 and 1 are handled below: they choose the file prefix, how many images are
     * edited and which path is sent for background removal.
     */
    private int frameType;
    StickerImageView mcurrentView;
    /**
     * Pending action code chosen by a click and run when clickAnimation ends.
     */
    private int index1;
    private int currentPageIndex;
    private int colorPosition;
    private int fontPosition;
    String editTag;
    private WeakReference contextRef;
    private SpinView spinView;
    private WeakReference activityRef;
    private StickerView frameEditor;
    private int stickerPosition;
    private RelativeLayout.LayoutParams editAreaParams;
    private WeakReference borderListenerRef;
    private FrameLayout stickerContainer;
    String firstImagePath;
    private ImageView cancelButton;
    private String secondImagePath;
    EffectAdapter effectAdapter;
    private TextView textTab;
    private File savedImageFile;
    private TextView stickerTab;
    private Dialog downloadDialog;
    private ImageView borderImage;
    private LinearLayout tabBar;
    private String savedImagePath;
    private boolean toolsShown;
    private LinearLayout firstToolButton;
    private RecyclerView framesList;
    private LinearLayout sixthToolButton;
    private RecyclerView borderGrid;
    private LinearLayout thirdToolButton;
    private DisplayMetrics displayMetrics;
    private LinearLayout secondToolButton;
    private LinearLayout bottomBar;
    private final int[] borderResIds;
    private int[] borderIds;
    private int saveMode;
    private final int frameCount;
    private final String[] fontFiles;
    private final ArrayList frameResIdList;
    private final ArrayList frameThumbList;
    private final HashMap bitmapCache;
    private final ArrayList savedFramePaths;
    private final ArrayList frameUrlList;
    /**
     * Selected border. 0 means no border.
     */
    private int borderPosition;
    private final ArrayList chosenItems;
    private final SparseArray fragmentCache;
    private final ArrayList missingFiles;
    private final ArrayList downloadQueue;

    private void setupViews() {
        // Any exception stops setup at that step and is only printed, so the views and listeners
        // after it are left unset.
        try {
            this.editArea.setLayoutParams(this.editAreaParams);
            this.effectList.setAdapter(this.effectAdapter);
            FramesEditActivity activity = this;
            // setupLayoutParams runs half a second later, after this method has returned and the
            // views have had a layout pass.
            this.editArea.postDelayed(() -> activity.setupLayoutParams(), 500L);
            this.frameEditor.setSelectable(false);
            this.frameEditor.setContext((Context) this.contextRef.get());
            // -1 is MATCH_PARENT, so the frame editor fills the sticker container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            this.frameEditor.setLayoutParams(lp);
            this.stickerContainer.addView(this.frameEditor);
            this.borderGrid = (RecyclerView) findViewById(ViewIds.borderGrid);
            this.downloadProgress = (ProgressBar) findViewById(ViewIds.downloadProgress);
            this.progressText = (TextView) findViewById(ViewIds.progressText);
            this.progressContainer = (FrameLayout) findViewById(ViewIds.progressContainer);
            // The sticker panel height is tied to screen width, not height. For example, 1080 px
            // wide gives 0.6 × 1080 = 648 px.
            this.stickerPanel.getLayoutParams().height = (int) (this.displayMetrics.widthPixels * 0.6f);
            GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            this.borderGrid.setLayoutManager(layoutManager);
            // With the 4-column grid this height shows three rows of border items.
            this.borderGrid.getLayoutParams().height = this.itemHeight * 3;
            LinearLayoutManagerWrapper effectLayoutManager = new LinearLayoutManagerWrapper(getApplicationContext(), 0, false);
            this.effectList.setLayoutManager(effectLayoutManager);
            OptionAdapter borderAdapter = new OptionAdapter((Context) this.contextRef.get(), this.borderIds, FrameAssets.EditorFeature.BORDER, this.borderPosition);
            this.borderGrid.setAdapter(borderAdapter);
            borderAdapter.setSelectionListener((OptionAdapter.SelectionListener) this.borderListenerRef.get());
            // Position 0 means no border, and resource 0 clears the image. Any other position
            // indexes borderResIds, so it must be below that array's length.
            if (this.borderPosition == 0) {
                this.borderImage.setImageResource(0);
            } else {
                this.borderImage.setImageResource(this.borderResIds[this.borderPosition]);
            }
            this.borderImage.setVisibility(View.VISIBLE);
            // The ids have already been handed to the border adapter; this field is null from here
            // on.
            this.borderIds = null;
            this.firstToolButton.setOnClickListener(v -> activity.onFirstToolClick(v));
            this.secondToolButton.setOnClickListener(v -> activity.onSecondToolClick(v));
            this.thirdToolButton.setOnClickListener(v -> activity.onThirdToolClick(v));
            this.fourthToolButton.setOnClickListener(v -> activity.onFourthToolClick(v));
            this.fifthToolButton.setOnClickListener(v -> activity.onFifthToolClick(v));
            this.sixthToolButton.setOnClickListener(v -> activity.onSixthToolClick(v));
            this.actionButton.setOnClickListener(v -> activity.onActionButtonClick(v));
            // The pending action code chosen by a click is run once the click animation ends
            this.clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The action code in index1 is read only here, when the click animation ends,
                    // so a tool's effect runs after its click feedback finishes. A value not
                    // listed below does nothing.
                    switch (FramesEditActivity.this.index1) {
                        case 455:
                            // The chains below hide only the first panel found visible, so they
                            // assume at most one of framesList, stickerPanel, borderGrid and
                            // textOptionsPanel is shown at a time. Each branch keeps it that way:
                            // a second tap on the same tool hides its panel, and any other tap
                            // swaps panels.
                            try {
                                if (FramesEditActivity.this.framesList.getVisibility() != View.VISIBLE) {
                                    if (FramesEditActivity.this.stickerPanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.stickerPanel.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.stickerPanel.setVisibility(View.GONE);
                                        // The incoming panel is set INVISIBLE before its animation
                                        // starts and VISIBLE after. Only then does the enter
                                        // animation run on a view that is not yet drawn.
                                        FramesEditActivity.this.framesList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.framesList.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.borderGrid.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.GONE);
                                        FramesEditActivity.this.framesList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.framesList.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.textOptionsPanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.textOptionsPanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.framesList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.framesList.setVisibility(View.VISIBLE);
                                    } else {
                                        FramesEditActivity.this.framesList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.framesList.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.framesList.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 555:
                            try {
                                if (FramesEditActivity.this.textOptionsPanel.getVisibility() != View.VISIBLE) {
                                    if (FramesEditActivity.this.framesList.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.framesList.setVisibility(View.GONE);
                                        FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.textOptionsPanel.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.stickerPanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.stickerPanel.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.stickerPanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.textOptionsPanel.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.borderGrid.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.GONE);
                                        FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.textOptionsPanel.setVisibility(View.VISIBLE);
                                    } else {
                                        FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.textOptionsPanel.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.textOptionsPanel.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 566:
                            try {
                                // Unlike the other tools, code 566 never toggles: the sticker
                                // panel is shown again even if it is already visible.
                                if (FramesEditActivity.this.framesList.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.framesList.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.borderGrid.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.borderGrid.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.textOptionsPanel.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.textOptionsPanel.setVisibility(View.GONE);
                                }
                                FramesEditActivity.this.stickerPanel.startAnimation(FramesEditActivity.this.animationIn);
                                FramesEditActivity.this.stickerPanel.setVisibility(View.VISIBLE);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            break;
                        case 677:
                            try {
                                if (FramesEditActivity.this.borderGrid.getVisibility() != View.VISIBLE) {
                                    if (FramesEditActivity.this.stickerPanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.stickerPanel.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.stickerPanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.framesList.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.framesList.setVisibility(View.GONE);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.textOptionsPanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationOut);
                                        FramesEditActivity.this.textOptionsPanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.VISIBLE);
                                    } else {
                                        FramesEditActivity.this.borderGrid.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationIn);
                                        FramesEditActivity.this.borderGrid.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.borderGrid.setVisibility(View.GONE);
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            break;
                        case 788:
                            try {
                                // Code 788 clears toolsShown, hides whichever panel is open and
                                // then calls onPanelsHidden, even when no panel was open.
                                FramesEditActivity.this.toolsShown = false;
                                if (FramesEditActivity.this.framesList.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.framesList.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.framesList.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.stickerPanel.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.stickerPanel.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.stickerPanel.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.borderGrid.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.borderGrid.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.borderGrid.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.textOptionsPanel.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.textOptionsPanel.startAnimation(FramesEditActivity.this.animationOut);
                                    FramesEditActivity.this.textOptionsPanel.setVisibility(View.GONE);
                                }
                                FramesEditActivity.this.onPanelsHidden();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            break;
                        case 900:
                            // saveMode is set before the deferred save so that saveAndShare sees 1
                            // when ActionGate finally runs it.
                            FramesEditActivity.this.saveMode = 1;
                            ActionGate.runAfter(FramesEditActivity.this, () -> startSave());
                            break;
                        case 1234:
                            FrameAssets.premium = false;
                            Intent removeBgIntent = new Intent(FramesEditActivity.this.getApplicationContext(), RemoveBgActivity.class);
                            // The image handed on depends on frameType. With 0 it is always the
                            // first image. With 1 it is the first image when editTag equals the
                            // first frame view's tag, and the second otherwise. With 1 and a null
                            // editTag, or any other frameType, the intent carries no path or
                            // source extras.
                            if (FramesEditActivity.this.frameType == 0) {
                                removeBgIntent.putExtra("path", FramesEditActivity.this.firstImagePath);
                                removeBgIntent.putExtra("from", "frame1");
                            } else if (FramesEditActivity.this.frameType == 1 && FramesEditActivity.this.editTag != null) {
                                if (FramesEditActivity.this.editTag.equals(FramesEditActivity.this.firstFrameImage.getTag())) {
                                    removeBgIntent.putExtra("path", FramesEditActivity.this.firstImagePath);
                                    removeBgIntent.putExtra("from", "frame1");
                                } else {
                                    removeBgIntent.putExtra("path", FramesEditActivity.this.secondImagePath);
                                    removeBgIntent.putExtra("from", "frame2");
                                }
                            }
                            // The request code 2356 is what the result handler must match to
                            // receive the edited image back.
                            FramesEditActivity.this.startActivityForResult(removeBgIntent, 2356);
                            break;
                    }
                }

                private void startSave() {
                    FramesEditActivity.this.saveAndShare();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.modeOneButton.setOnClickListener(v -> activity.onModeOneClick(v));
            this.modeTwoButton.setOnClickListener(v -> activity.onModeTwoClick(v));
            this.firstFrameHolder = (FrameLayout) findViewById(ViewIds.firstFrameHolder);
            this.secondFrameHolder = (FrameLayout) findViewById(ViewIds.secondFrameHolder);
            this.tabBar = (LinearLayout) findViewById(ViewIds.tabBar);
            this.textTab = (TextView) findViewById(ViewIds.textTab);
            this.stickerTab = (TextView) findViewById(ViewIds.stickerTab);
            this.textTab.setOnClickListener(v -> activity.onTextTabClick(v));
            this.stickerTab.setOnClickListener(v -> activity.onStickerTabClick(v));
            this.editArea.setOnClickListener(v -> activity.onCancelEditClick(v));
            prepareFrames();
            prepareStickers();
            this.cancelButton.setOnClickListener(v -> activity.onBackDelayed(v));
            // The cache is emptied before the pager is built so that the cached fragments match
            // the pages setupPager creates.
            this.fragmentCache.clear();
            setupPager(this.viewPager);
            // The mediator is attached after setupPager because TabLayoutMediator.attach requires
            // ViewPager2 to already have an adapter.
            new TabLayoutMediator(this.tabLayout, this.viewPager, (tab, position) -> activity.setTabTitle(tab, position)).attach();
            this.tabLayout.setVisibility(View.VISIBLE);
            this.downloadDialog = new Dialog((Context) this.contextRef.get(), StyleIds.dialogStyle);
            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before the dialog gets
            // its content.
            this.downloadDialog.requestWindowFeature(1);
            // The download dialog can be closed only from code, never by the back key or an
            // outside touch.
            this.downloadDialog.setCancelable(false);
            this.downloadDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCurrentPage() {
        // The page is refreshed only when something has been chosen. Nothing is done for an empty
        // selection.
        if (this.chosenItems.size() != 0) {
            ((ChosenStickersFragment) getFragmentAt(this.currentPageIndex)).refresh();
        }
    }

    /**
     * Leaves edit mode on both kinds of item: the current image sticker, if any, and the frame
     * editor's own selection.
     */
    private void finishEdit() {
        try {
            StickerImageView current = this.mcurrentView;
            if (current != null) {
                current.setInEdit(false);
            }
            this.frameEditor.setSelectable(false);
            this.frameEditor.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLocalPaths() {
        this.savedFramePaths.clear();
        try {
            File mDirectory = new File(this.framesFolder);
            // The folder is created so that listFiles can return a listing. listFiles still
            // returns null if the path is not a directory or cannot be read, and that case leaves
            // the list empty.
            if (!mDirectory.exists()) {
                mDirectory.mkdirs();
            }
            File[] files = mDirectory.listFiles();
            if (files != null) {
                // Sorting first means savedFramePaths follows FileComparators.ORDER, not the order
                // the file system lists.
                Arrays.sort(files, FileComparators.ORDER);
                if (files.length > 0) {
                    for (File aFile : files) {
                        String name = aFile.getName();
                        switch (this.frameType) {
                            case 0:
                                // A file is kept if it has the prefix for the current frame type
                                // or if its name ends in "png". With a frameType other than 0 or
                                // 1, nothing is collected.
                                if (name.startsWith("wedding_frames") || name.endsWith("png")) {
                                    this.savedFramePaths.add(aFile.getAbsolutePath());
                                }
                                break;
                            case 1:
                                if (name.startsWith("love_locket_frame") || name.endsWith("png")) {
                                    this.savedFramePaths.add(aFile.getAbsolutePath());
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChosenStickersFragment removeCurrentPage() {
        ChosenStickersFragment fragment = (ChosenStickersFragment) getFragmentAt(this.currentPageIndex);
        // The cache entry is dropped but currentPageIndex is left unchanged, so a following
        // addPage stores the replacement at currentPageIndex + 1.
        this.fragmentCache.remove(this.currentPageIndex);
        this.pagerAdapter.removeFragment((Context) this.contextRef.get(), fragment);
        return fragment;
    }

    private void addPage(ChosenStickersFragment fragment) {
        this.pagerAdapter.addFragment(fragment, getString(R.string.pageTitle));
        // The new fragment is cached under the index it will occupy, and currentPageIndex then
        // moves onto it. The cache key and currentPageIndex stay equal only if these two steps
        // stay in this order.
        this.fragmentCache.put(this.currentPageIndex + 1, fragment);
        this.currentPageIndex++;
        fragment.setListener((ChosenStickersFragment.ChosenStickersListener) this.chosenStickersListenerRef.get());
    }

    private void loadFrameList() {
        try {
            this.frameThumbList.clear();
            this.frameResIdList.clear();
            this.frameUrlList.clear();
            File file = new File(this.framesFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                boolean find = false;
                // frameUrls, frameThumbUrls and frameResIds are parallel arrays indexed by t, and
                // the three lists stay aligned only because all three are added together. The
                // other two arrays must be at least as long as frameUrls. Otherwise the exception
                // is caught here and the lists are left partly filled.
                for (int t = 0; t < this.frameUrls.length; t++) {
                    for (File file2 : files) {
                        String url = this.frameUrls[t];
                        // A frame counts as downloaded when the text after the last '/' in its URL
                        // exactly matches a file name in the folder, case included. For example,
                        // ".../f3.png" is skipped if f3.png exists. A URL with no '/' is compared
                        // whole.
                        if (url.substring(url.lastIndexOf("/") + 1).equals(file2.getName())) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        this.frameThumbList.add(this.frameThumbUrls[t]);
                        this.frameUrlList.add(this.frameUrls[t]);
                        this.frameResIdList.add(this.frameResIds[t]);
                    } else {
                        // find is reset for the next URL, so only frames with no local file end up
                        // in the lists.
                        find = false;
                    }
                }
            } else {
                // When the folder is empty or cannot be listed, every frame is offered.
                Collections.addAll(this.frameThumbList, this.frameThumbUrls);
                Collections.addAll(this.frameResIdList, this.frameResIds);
                Collections.addAll(this.frameUrlList, this.frameUrls);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    private void addSticker(int option, Bitmap bitmap) {
        try {
            final StickerImageView mCusEditView = new StickerImageView((Context) this.contextRef.get());
            // The bounds use measured sizes, so the edit area and bottom bar must already be laid
            // out; before layout all three values are 0. The third bound is half the bottom bar's
            // height, for example 50 for a 100 px bar.
            mCusEditView.setBounds(this.editArea.getMeasuredWidth(), this.editArea.getMeasuredHeight(), this.bottomBar.getMeasuredHeight() / 2);
            // A non-zero option is used as a drawable resource id. 0 means the caller's bitmap is
            // shown instead.
            if (option != 0) {
                mCusEditView.setImageResource(option);
            } else {
                mCusEditView.setImageBitmap(bitmap);
            }
            mCusEditView.setOperationListener(new StickerImageView.OperationListener() {
                @Override
                public void onFocusLost(StickerImageView v) {
                    if (FramesEditActivity.this.mcurrentView != null) {
                        FramesEditActivity.this.mcurrentView.setInEdit(false);
                    }
                }

                @Override
                public void onFocusGained(StickerImageView v) {
                    try {
                        // Order matters: the frame editor's selection is cleared and the previous
                        // sticker leaves edit mode before v becomes current, so only one item is
                        // ever in edit mode.
                        FramesEditActivity.this.frameEditor.setSelectable(false);
                        FramesEditActivity.this.frameEditor.clearSelection();
                        FramesEditActivity.this.mcurrentView.setInEdit(false);
                        FramesEditActivity.this.mcurrentView = v;
                        FramesEditActivity.this.mcurrentView.setInEdit(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFlip(Bitmap bitmap) {
                    try {
                        Bitmap flippedBitmap = FramesEditActivity.this.flipBitmap(bitmap);
                        mCusEditView.setFlipBitmap(flippedBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRemove() {
                    // Only the view is removed from the container; mcurrentView is not changed
                    // here.
                    FramesEditActivity.this.stickerContainer.removeView(mCusEditView);
                }

                @Override
                public void onTouchEnd(StickerImageView v) {
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            this.stickerContainer.addView(mCusEditView, lp);
            this.stickerContainer.invalidate();
            mCusEditView.invalidate();
            // A new sticker becomes the current one as soon as it is added.
            setCurrentStickerView(mCusEditView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectMissingFiles(String folderPath, String[] pathsArray) {
        try {
            this.missingFiles.clear();
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] mFiles = file.listFiles();
            // Same matching rule as loadFrameList: an entry is missing unless a file with exactly
            // its last path segment exists. A duplicate in pathsArray is added once per
            // occurrence.
            if (mFiles != null && mFiles.length != 0) {
                boolean found = false;
                for (String path : pathsArray) {
                    String s = path.substring(path.lastIndexOf("/") + 1);
                    for (File file2 : mFiles) {
                        if (file2.getName().equals(s)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.missingFiles.add(path);
                    } else {
                        found = false;
                    }
                }
            } else {
                // An empty or unreadable folder marks every path as missing.
                Collections.addAll(this.missingFiles, pathsArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyTemplate(TextSticker gSticker, EditSettings editSettings, boolean isEdit) {
        try {
            gSticker.applySettings(editSettings);
            gSticker.setText(editSettings.getTitle());
            gSticker.setShadow(editSettings.getRadius(), editSettings.getStrength(), editSettings.getAlpha(), editSettings.getMarginBottom());
            gSticker.setColor(editSettings.getColorIndex());
            // getSpacing is used as an index into fontFiles, so it must be within that array. A
            // font that is not found throws, and the exception stops the rest of the template from
            // being applied.
            gSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[editSettings.getSpacing()]));
            // Selected ids are copied only when the settings are flagged as flipped.
            if (editSettings.isFlipped()) {
                gSticker.setSelectedIds(editSettings.getSelectedIds());
            }
            FramesEditActivity activity = this;
            // Placement is delayed half a second after the text, shadow, colour and font are set,
            // so all of these are applied before the sticker is placed.
            this.frameEditor.postDelayed(() -> activity.placeTextSticker(editSettings, gSticker, isEdit), 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
