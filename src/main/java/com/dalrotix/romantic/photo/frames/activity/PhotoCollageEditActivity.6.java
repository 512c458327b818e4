package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import app.backgrounds.LoadingDialog;

import app.backgrounds.CollageGlobals;
import app.backgrounds.CollageHelper;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.StringIds;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.TextStyleAdapter;

import effects.ColorEffectsPanel;

import filters.FilterAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import listeners.ItemClickListener;

import models.FrameItem;

import v9.a_2;

public class PhotoCollageEditActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener,
        ColorEffectsPanel.EditorCallbacks, ColorPickerAdapter.OnColorSelectedListener,
        FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener,
        EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener,
        ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {

    private RecyclerView tabListView;
    private ConstraintLayout colorEffectsPanel;
    private ConstraintLayout collageContainer;
    private ImageView sizeIcon;
    private ImageView framesIcon;
    private ImageView colorEffectsIcon;
    private ImageView bgIcon;
    private ImageView blurIcon;
    private HashMap specialImageUrls;
    private ImageView textIcon;
    private HashMap frameImageUrls;
    private TextStyleAdapter specialAdapter;
    private TextStyleAdapter frameAdapter;
    private int specialDownloadIndex;
    private View bgColorTabIndicator;
    private int frameDownloadIndex;
    private ConstraintLayout blurPanel;
    private View bgImageTabIndicator;
    private WeakReference activityRef;
    private RecyclerView framesList;
    private ConstraintLayout bgPanel;
    private Dialog downloadDialog;
    private CollageHelper collageHelper;
    private RecyclerView bgColorList;
    /** Zero until an image of the collage has been touched. */
    private int touchedImage;
    private RecyclerView bgImageList;
    private Animation showAnimation;
    private String[] patternUrls;
    private Animation toolbarHideAnimation;
    private String patternDir;
    private Animation hideAnimation;
    private Integer[] patternDefaults;
    private ConstraintLayout sizePanel;
    private String backgroundDir;
    private ConstraintLayout panelHeader;
    private Integer[] backgroundDefaults;
    private ColorEffectsPanel colorEffects;
    private String[] backgroundUrls;
    private ConstraintLayout colorPanel;
    private View overlayView;
    private ConstraintLayout textEditorPanel;
    private RecyclerView colorList;
    private RecyclerView gradientList;
    private ImageView colorIcon;
    private WeakReference contextRef;
    private ColorPickerAdapter colorAdapter;
    private WeakReference activityRef2;
    private ColorPickerAdapter gradientColorAdapter;
    private ConstraintLayout textPanel;
    private WeakReference activityRef3;
    private WeakReference activityRef4;
    private TwoLineSeekBar saturationBar;
    private WeakReference activityRef5;
    private ArrayList imagePaths;
    private View listTabIndicator;
    private View optionsTabIndicator;
    private boolean initialLayoutMode;
    private String currentImagePath;
    private LoadingDialog loadingDialog;
    /**
     * -1 means no item is selected.
     */
    private int selectedIndex = -1;
    private final int frameCount;
    private final int[] colorCodes;
    private EditPage currentPage;
    private int currentColorPosition;
    private final ArrayList photoBitmaps;
    private final String[] fileNames;
    private a_2 disposables;
    private final List specialItems;
    private final List frameItems;
    private final ArrayList patternSources;
    private final ArrayList backgroundSources;

    /**
     * The page whose panel is currently open. Opening a page first hides the panel of the recorded
     * page, and then records the new one.
     */
    enum EditPage {
        homePage,
        sizePage,
        framesPage,
        colorPage,
        textPage,
        colorEffectsPage,
        bgPage,
        blurPage
    }

    private void showTextPanel() {
        try {
            textPanel.setVisibility(View.VISIBLE);
            textEditorPanel.setVisibility(View.VISIBLE);
            currentPage = EditPage.textPage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 3 is read only when at least four paths were passed. Otherwise
     * CollageGlobals.fourthImagePath keeps whatever value it already had, and the image is still
     * shown if that value is non-null.
     */
    private void loadFourthImage() {
        ArrayList paths = this.imagePaths;
        if (paths != null && paths.size() > 3) {
            CollageGlobals.fourthImagePath = (String) this.imagePaths.get(3);
        }
        if (CollageGlobals.fourthImagePath != null) {
            showFourthImage();
        }
    }

    /**
     * Tints the background icon and shows the header, closes whichever panel is open, then opens
     * the background panel. The early return for bgPage comes after the tint and header steps, so
     * a repeated tap leaves them applied without restarting the show animation.
     */
    private void onBgIconClick(View view) {
        try {
            bgIcon.getDrawable()
                    .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedIcon),
                    PorterDuff.Mode.SRC_ATOP);
            panelHeader.setVisibility(View.VISIBLE);
            EditPage page = this.currentPage;
            if (page == EditPage.sizePage) {
                sizeIcon.getDrawable().clearColorFilter();
                sizePanel.startAnimation(hideAnimation);
                sizePanel.setVisibility(View.GONE);
                // The size panel is left at half opacity after being hidden. The blur panel gets
                // the same treatment.
                sizePanel.setAlpha(0.5F);
            } else if (page == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5F);
            } else if (page == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (page == EditPage.colorEffectsPage) {
                colorEffectsIcon.getDrawable().clearColorFilter();
                colorEffectsPanel.startAnimation(hideAnimation);
                colorEffectsPanel.setVisibility(View.GONE);
            } else if (page == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (page == EditPage.bgPage) {
                return;
            }
            this.currentPage = EditPage.bgPage;
            bgPanel.startAnimation(showAnimation);
            bgPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the collage off the main flow: each value from collageSource() goes through
     * prepareCollage on the ia.a_2.b() scheduler and is delivered on u9.a_2.a(). The subscription
     * is kept in disposables. The loading dialog is shown when the subscription starts and
     * dismissed only in onComplete.
     */
    private void loadCollage() {
        try {
            disposables.a((v9.b_2) collageSource().k(given -> prepareCollage(this, (String) given)).q(ia.a_2.b()).l(u9.a_2.a())
                    .r(new ga.a_2() {
                /** Makes the collage area a square as wide as the screen. */
                private void resizeContainer() {
                    try {
                        DisplayMetrics displayMetrics = PhotoCollageEditActivity.this.getResources().getDisplayMetrics();
                        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) PhotoCollageEditActivity.this.collageContainer.getLayoutParams();
                        // Width and height both take the screen width, so a 1080-pixel-wide screen
                        // gives a 1080 x 1080 collage area.
                        layoutParams.height = layoutParams.width = displayMetrics.widthPixels;
                        PhotoCollageEditActivity.this.collageContainer.setLayoutParams(layoutParams);
                        PhotoCollageEditActivity.this.bgIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.sizeIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.colorIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.framesIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.textIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.colorEffectsIcon.getDrawable().clearColorFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void a() {
                    super.a();
                    try {
                        if (PhotoCollageEditActivity.this.loadingDialog != null && !PhotoCollageEditActivity.this.loadingDialog.isShowing()) {
                            PhotoCollageEditActivity.this.loadingDialog.show();
                            PhotoCollageEditActivity.this.loadingDialog.setMessage("Loading..");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        // The layout must be applied before the views, adapters and listeners are
                        // set up below, and before the posted resize runs.
                        PhotoCollageEditActivity.this.applyLayout(PhotoCollageEditActivity.this.initialLayoutMode);
                        // Posted rather than called directly, so the square size is set on a later
                        // turn of the container's message queue, after this whole block has run.
                        PhotoCollageEditActivity.this.collageContainer.post(() -> resizeContainer());
                        PhotoCollageEditActivity.this.initViews();
                        PhotoCollageEditActivity.this.initAdapters();
                        PhotoCollageEditActivity.this.initListeners();
                        // The header is hidden only when the hide animation ends, so it stays
                        // visible while it slides out.
                        PhotoCollageEditActivity.this.toolbarHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                PhotoCollageEditActivity.this.panelHeader.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}
                        });
                        PhotoCollageEditActivity.this.initControls();
                        if (PhotoCollageEditActivity.this.loadingDialog != null && PhotoCollageEditActivity.this.loadingDialog.isShowing()) {
                            PhotoCollageEditActivity.this.loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void c(Object value) {
                    onValue((Integer) value);
                }

                public void onValue(Integer value) {}

                @Override
                public void onError(Throwable e) {}
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Prefers files already downloaded to the background folder over the bundled defaults. */
    private void loadBackgroundSources() {
        try {
            backgroundSources.clear();
            File dir = new File(backgroundDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < backgroundUrls.length; i++) {
                    String url = backgroundUrls[i];
                    // For a URL ending in "/bg7.jpg" the name compared against saved files is
                    // "bg7.jpg".
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    boolean found = false;
                    for (File saved : files) {
                        if (name.equals(saved.getName())) {
                            backgroundSources.add(saved.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        backgroundSources.add(backgroundDefaults[i]);
                    }
                }
                return;
            }
            backgroundSources.addAll(Arrays.asList(backgroundDefaults));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but show a hint until an image of the collage has been touched (touchedImage is
     * non-zero). Otherwise it behaves like the other icon handlers: close the open panel, then
     * show this one, returning early if it is already open.
     */
    private void onColorEffectsIconClick(View view) {
        if (touchedImage == 0) {
            Toast.makeText(getApplicationContext(), "please touch the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
            return;
        }
        colorEffectsIcon.getDrawable()
                .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedIcon),
                PorterDuff.Mode.SRC_ATOP);
        panelHeader.setVisibility(View.VISIBLE);
        EditPage page = this.currentPage;
        if (page == EditPage.sizePage) {
            sizeIcon.getDrawable().clearColorFilter();
            sizePanel.startAnimation(hideAnimation);
            sizePanel.setVisibility(View.GONE);
            sizePanel.setAlpha(0.5F);
        } else if (page == EditPage.bgPage) {
            bgIcon.getDrawable().clearColorFilter();
            bgPanel.startAnimation(hideAnimation);
            bgPanel.setVisibility(View.GONE);
        } else if (page == EditPage.blurPage) {
            blurIcon.getDrawable().clearColorFilter();
            blurPanel.startAnimation(hideAnimation);
            blurPanel.setVisibility(View.GONE);
            blurPanel.setAlpha(0.5F);
        } else if (page == EditPage.framesPage) {
            framesIcon.getDrawable().clearColorFilter();
            framesList.startAnimation(hideAnimation);
            framesList.setVisibility(View.GONE);
        } else if (page == EditPage.colorPage) {
            colorIcon.getDrawable().clearColorFilter();
            colorPanel.startAnimation(hideAnimation);
            colorPanel.setVisibility(View.GONE);
        } else if (page == EditPage.colorEffectsPage) {
            return;
        }
        this.currentPage = EditPage.colorEffectsPage;
        colorEffectsPanel.setVisibility(View.INVISIBLE);
        colorEffectsPanel.startAnimation(showAnimation);
        colorEffectsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the image of the selected "special" or regular item into {@code dir};
     * the background result is "path:index", or null on failure.
     */
    private void downloadImage(File dir, String type) {
        h3.a_2.f(new h3.a_2.e_2() {
            @Override
            public String d() {
                InputStream stream = null;
                try {
                    // The index is read once, before the transfer starts, and travels back in the
                    // result string. Changing the download index during the transfer therefore
                    // does not change which list entry is updated.
                    int index = type.equals("special") ? PhotoCollageEditActivity.this.specialDownloadIndex
                            : PhotoCollageEditActivity.this.frameDownloadIndex;
                    URL url;
                    if (type.equals("special")) {
                        url = new URL((String) PhotoCollageEditActivity.this.specialImageUrls.get(((FrameItem) PhotoCollageEditActivity.this.specialItems.get(PhotoCollageEditActivity.this.specialDownloadIndex))
                                .getName().toString()));
                    } else {
                        url = new URL((String) PhotoCollageEditActivity.this.frameImageUrls.get(((FrameItem) PhotoCollageEditActivity.this.frameItems.get(PhotoCollageEditActivity.this.frameDownloadIndex))
                                .getName().toString()));
                    }
                    String path = url.getPath();
                    String fileName;
                    if (path != null) {
                        // The name keeps its leading slash, so a URL path ending in "/x/card.png"
                        // gives "/card.png". File(dir, "/card.png") still resolves to card.png
                        // inside dir.
                        fileName = path.substring(path.lastIndexOf('/'));
                    } else {
                        fileName = null;
                    }
                    File file;
                    if (fileName != null) {
                        file = new File(dir, fileName);
                    } else {
                        file = null;
                    }
                    // A URL that is not HTTP or HTTPS makes this cast throw. That ends in the
                    // catch below and a null result.
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    stream = connection.getInputStream();
                    FileOutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    output.close();
                    new MediaScanNotifier(PhotoCollageEditActivity.this.getApplicationContext(), file.getAbsolutePath());
                    // Result format is "absolutePath:index", for example a file saved at
                    // /d/card.png for item 4 gives "/d/card.png:4".
                    return file.getAbsolutePath() + ":" + index;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Runs with the string built by the background step. A null means the download failed.
            // Otherwise it is split at the first ':' into the file path and the list position, so
            // the path must contain no ':'. The download dialog is dismissed in both cases.
            public void onResult(String result) {
                try {
                    String path = null;
                    int position = 0;
                    if (result != null) {
                        String[] parts = result.split(":");
                        path = parts[0];
                        position = Integer.parseInt(parts[1]);
                    }
                    if (PhotoCollageEditActivity.this.downloadDialog != null && PhotoCollageEditActivity.this.downloadDialog.isShowing()) {
                        PhotoCollageEditActivity.this.downloadDialog.dismiss();
                    }
                    if (path == null) {
                        Toast.makeText(PhotoCollageEditActivity.this.getApplicationContext(),
                                PhotoCollageEditActivity.this.getString(StringIds.downloadFailed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText((Context) PhotoCollageEditActivity.this.contextRef.get(),
                            PhotoCollageEditActivity.this.getString(StringIds.downloadSuccess), Toast.LENGTH_SHORT).show();
                    PhotoCollageEditActivity.this.applyDownloadedImage(path);
                    if (type.equals("special")) {
                        // Clears the previously selected special item before marking the
                        // downloaded one, so at most one item shows as selected.
                        int previous = PhotoCollageEditActivity.this.specialAdapter.getSelectedPosition();
                        if (previous > -1) {
                            PhotoCollageEditActivity.this.resetSpecialItem(previous);
                        }
                        PhotoCollageEditActivity.this.specialAdapter.setSelectedPosition(position);
                        PhotoCollageEditActivity.this.specialAdapter.setShowSelection(true);
                        FrameItem item = (FrameItem) PhotoCollageEditActivity.this.specialItems.get(position);
                        // The item now points at the local file and is labelled "New"; updateItem
                        // refreshes only that row.
                        item.setImagePath(path);
                        item.setLabel("New");
                        PhotoCollageEditActivity.this.specialAdapter.updateItem(position, item);
                    } else {
                        int previous = PhotoCollageEditActivity.this.frameAdapter.getSelectedPosition();
                        if (previous > -1) {
                            PhotoCollageEditActivity.this.resetFrameItem(previous);
                        }
                        PhotoCollageEditActivity.this.frameAdapter.setSelectedPosition(position);
                        PhotoCollageEditActivity.this.frameAdapter.setShowSelection(true);
                        FrameItem item = (FrameItem) PhotoCollageEditActivity.this.frameItems.get(position);
                        item.setImagePath(path);
                        item.setLabel("New");
                        PhotoCollageEditActivity.this.frameAdapter.updateItem(position, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void g() {
                super.g();
            }

            // Bridges the untyped result callback to onResult.
            @Override
            public void j(Object result) {
                onResult((String) result);
            }
        });
    }

    /**
     * Index 1 is read only when at least two paths exist; otherwise the existing global value
     * decides whether the image is shown.
     */
    private void loadSecondImage() {
        ArrayList paths = this.imagePaths;
        if (paths != null && paths.size() > 1) {
            CollageGlobals.secondImagePath = (String) this.imagePaths.get(1);
        }
        if (CollageGlobals.secondImagePath != null) {
            showSecondImage();
        }
    }

    /**
     * The list tab and options tab are exact opposites: one shows tabListView and hides both
     * layouts, the other does the reverse. The view argument is not used.
     */
    private void onListTabClick(ConstraintLayout firstLayout, ConstraintLayout secondLayout, View view) {
        try {
            optionsTabIndicator.setVisibility(View.INVISIBLE);
            listTabIndicator.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            tabListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 6 is read only when at least seven paths exist; otherwise the existing global value
     * decides whether the image is shown.
     */
    private void loadSeventhImage() {
        ArrayList paths = this.imagePaths;
        if (paths != null && paths.size() > 6) {
            CollageGlobals.seventhImagePath = (String) this.imagePaths.get(6);
        }
        if (CollageGlobals.seventhImagePath != null) {
            showSeventhImage();
        }
    }

    private void onOptionsTabClick(ConstraintLayout firstLayout, ConstraintLayout secondLayout, View view) {
        try {
            optionsTabIndicator.setVisibility(View.VISIBLE);
            listTabIndicator.setVisibility(View.INVISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            tabListView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only effects 1 to 8 have a filter. Any other value changes nothing.
     */
    private void applyColorEffect(int effect) {
        try {
            switch (effect) {
                case 1:
                    applyColorFilter(effect, colorEffects.effect1.getResultantColorMatrixColorFilter());
                    break;
                case 2:
                    applyColorFilter(effect, colorEffects.effect2.getResultantColorMatrixColorFilter());
                    break;
                case 3:
                    applyColorFilter(effect, colorEffects.effect3.getResultantColorMatrixColorFilter());
                    break;
                case 4:
                    applyColorFilter(effect, colorEffects.effect4.getResultantColorMatrixColorFilter());
                    break;
                case 5:
                    applyColorFilter(effect, colorEffects.effect5.getResultantColorMatrixColorFilter());
                    break;
                case 6:
                    applyColorFilter(effect, colorEffects.effect6.getResultantColorMatrixColorFilter());
                    break;
                case 7:
                    applyColorFilter(effect, colorEffects.effect7.getResultantColorMatrixColorFilter());
                    break;
                case 8:
                    applyColorFilter(effect, colorEffects.effect8.getResultantColorMatrixColorFilter());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 5 is read only when at least six paths exist; otherwise the existing global value
     * decides whether the image is shown.
     */
    private void loadSixthImage() {
        ArrayList paths = this.imagePaths;
        if (paths != null && paths.size() > 5) {
            CollageGlobals.sixthImagePath = (String) this.imagePaths.get(5);
        }
        if (CollageGlobals.sixthImagePath != null) {
            showSixthImage();
        }
    }

    /**
     * The colour and image tabs toggle the same pair of lists and indicators in opposite
     * directions.
     */
    private void onBgColorTabClick(View view) {
        try {
            bgImageTabIndicator.setVisibility(View.INVISIBLE);
            bgColorTabIndicator.setVisibility(View.VISIBLE);
            bgImageList.setVisibility(View.GONE);
            bgColorList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Prefers files already downloaded to the pattern folder over the bundled defaults. */
    private void loadPatternSources() {
        try {
            patternSources.clear();
            File dir = new File(patternDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < patternUrls.length; i++) {
                    String url = patternUrls[i];
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    boolean found = false;
                    for (File saved : files) {
                        if (name.equals(saved.getName())) {
                            patternSources.add(saved.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        patternSources.add(patternDefaults[i]);
                    }
                }
                return;
            }
            patternSources.addAll(Arrays.asList(patternDefaults));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBgImageTabClick(View view) {
        try {
            bgColorTabIndicator.setVisibility(View.INVISIBLE);
            bgImageTabIndicator.setVisibility(View.VISIBLE);
            bgImageList.setVisibility(View.VISIBLE);
            bgColorList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each addNthPhoto first calls the previous one, so photos are appended in order from the
     * first, after prepareBitmapList has run once. Null photos are skipped, so positions in
     * photoBitmaps shift. With only the first and third set, the list is [first, third].
     */
    private void addFifthPhoto() {
        addFourthPhoto();
        try {
            Bitmap photo = CollageGlobals.fifthPhoto;
            if (photo != null) {
                photoBitmaps.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSecondPhoto() {
        addFirstPhoto();
        try {
            Bitmap photo = CollageGlobals.secondPhoto;
            if (photo != null) {
                photoBitmaps.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFirstPhoto() {
        prepareBitmapList();
        try {
            Bitmap photo = CollageGlobals.firstPhoto;
            if (photo != null) {
                photoBitmaps.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
