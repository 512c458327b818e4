package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.media.Media;

import app.stickers.ChosenStickersFragment;

import loader.AsyncLoader;

import imaging.BitmapLoader;
import imaging.ImageSaver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

import base.BaseActivity;

import comparators.FileComparators;
import filters.FilterAdapter;
import listeners.ItemClickListener;
import network.NetworkUtils;
import app.picker.OptionAdapter;
import user.UserSession;

/**
 * Editor screen that places up to three photo frames over a frame background by setting margins
 * from the screen size, and saves or shares the composed layout.
 */
public class PhotoFramesEditActivity extends BaseActivity implements
        ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener,
        StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener {
    private ImageButton btnBack;
    private String basePath;
    private ImageButton btnSave;
    private ImageButton btnShare;
    private AllImageView imageRight;
    private AllImageView imageCenter;
    private AllImageView imageLeft;
    private String activeFrameName;
    private Animation fadeOutAnimation;
    private RelativeLayout.LayoutParams sizeLeft;
    private RelativeLayout.LayoutParams sizeRight;
    private RelativeLayout.LayoutParams sizeCenter;
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private Dialog progressDialog;
    private UserSession session;
    private WeakReference contextRef;
    private WeakReference itemClickRef;
    private int[] frameThumbs;
    private SpinView spinView;
    private AsyncLoader.DownloadTaskBase downloadTask;
    private RecyclerView frameRecycler;
    private RelativeLayout mainLayout;
    private ImageView backgroundImageView;
    private int selectedPosition;
    private int selectedNumber;
    private int screenWidth;
    private int screenHeight;
    private String frameCategory;
    private int pickerContext;
    private final int pickRequestCode;
    private final int cropRequestCode;
    private final int galleryRequestCode;
    /**
     * Maps a frame file name to four margin strings: left, top, right, bottom.
     */
    private final HashMap frameConfigMap;
    private final ArrayList frameItems;
    /**
     * Remote file paths still to fetch, filled by queueMissingFiles.
     */
    private final ArrayList downloadUrls;
    /**
     * Names of folders ending in "Stickers", filled by loadStickerFolders.
     */
    private final ArrayList pendingFrames;

    /**
     * Renders mainLayout into a bitmap, saves it through AsyncLoader and opens
     * PortraitShareActivity with the resulting Media.
     */
    private void shareEditedPhoto() {
        Bitmap bitmap;
        try {
            if (imageRight.getTag() == null) {
                btnBack.setVisibility(View.GONE);
                btnBack.setClickable(false);
            }
            if (imageCenter.getTag() == null) {
                btnSave.setVisibility(View.GONE);
                btnSave.setClickable(false);
            }
            if (imageLeft.getTag() == null) {
                btnShare.setVisibility(View.GONE);
                btnShare.setClickable(false);
            }
            if (btnBack.getVisibility() == View.GONE && imageRight.getTag() == null) {
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setClickable(true);
            }
            if (btnSave.getVisibility() == View.GONE && imageCenter.getTag() == null) {
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setClickable(true);
            }
            if (btnShare.getVisibility() == View.GONE && imageLeft.getTag() == null) {
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setClickable(true);
            }
            // The capture happens before the task starts. The task recycles this bitmap after
            // saving, so nothing may use it afterwards.
            bitmap = captureViewBitmap(mainLayout);
            downloadTask = new AsyncLoader.DownloadTaskBase() {
                @Override
                public Media createMedia() {
                    try {
                        if (bitmap != null) {
                            // One timestamp feeds both the saver and the display name, so the
                            // saved file and the "<millis>.jpg" name stay matched.
                            long currentTimeMillis = System.currentTimeMillis();
                            Uri mediaFile1 = ImageSaver.save(getApplicationContext(), bitmap, currentTimeMillis);
                            // The bitmap is recycled whether or not the save produced a Uri.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (mediaFile1 != null) {
                                Media media = new Media();
                                media.setUri(mediaFile1.toString());
                                media.setName(currentTimeMillis + ".jpg");
                                return media; // Create Media Object When Image is Ready
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                public void onMediaReady(Media media) {
                    try {
                        downloadTask = null;
                        // A null Media means the capture or the save failed; the user only sees a
                        // toast.
                        if (media != null) {
                            RomanticApplication.getInstance().getTaskRunner().run(() -> openShareScreen(media), 1);
                        } else {
                            Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void openShareScreen(Media media) {
                    try {
                        Intent shareIntent = new Intent(getApplicationContext(),
                                PortraitShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", media);
                        shareIntent.putExtras(bundle);
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResult(Object result) {
                    onMediaReady((Media) result);
                }
            };
            AsyncLoader.start(downloadTask);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void queueMissingFiles(String remotePrefix, String[] remoteFiles) {
        try {
            // The list is rebuilt on every call. When every remote file is already present, it
            // stays empty.
            downloadUrls.clear();
            File file = new File(remotePrefix);
            if (!file.exists()) {
                file.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory, and that case is
            // counted as empty.
            File[] listFiles = file.listFiles();
            if ((listFiles != null ? listFiles.length : 0) == 0) {
                // An empty folder is deleted again and every remote file is queued.
                file.delete();
                Collections.addAll(downloadUrls, remoteFiles);
            } else {
                try {
                    for (String fileName : remoteFiles) {
                        // Only the text after the last '/' is compared, so remote paths are
                        // matched against local file names.
                        String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
                        boolean found = false;
                        for (File existing : listFiles) {
                            if (existing.getName().equals(substring)) {
                                found = true;
                                break;
                            }
                        }
                        // Only the first missing file is queued.
                        if (!found) {
                            downloadUrls.add(fileName);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void writeTextFile(String filePath, String content) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            // A path with no parent directory, such as a bare file name, is skipped without
            // writing anything.
            if (file.getParentFile() == null) {
                return;
            }
            file.getParentFile().mkdirs();
            // The old file is deleted before the stream opens, so the content replaces it.
            // getBytes uses the platform default charset.
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when the write fails.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void startDownload() {
        try {
            // The base folder is created before the connectivity check, so it exists even when
            // offline.
            File file = new File(basePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (NetworkUtils.isConnected(getApplicationContext())) {
                // The dialog is shown only if it exists and is not already showing.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                downloadFrame(file);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLayoutType(String layoutType, int frameIndex) {
        try {
            // Matching here is case-sensitive, unlike applyFrameByType. An unknown type changes
            // nothing, and a null one throws and is caught.
            switch (layoutType) {
                case "single":
                    layoutSingleFrame(frameIndex);
                    break;
                case "double":
                    showFrameStyle(frameIndex);
                    break;
                case "triple":
                    layoutTripleFrame(frameIndex);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStickerFolders() {
        try {
            pendingFrames.clear();
            File file = new File(activeFrameName);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, FileComparators.BY_NAME);
                for (File file2 : files) {
                    String name = file2.getName();
                    // The length must exceed 8, so a folder named exactly "Stickers" is left out.
                    // Files are sorted first, so the list keeps name order.
                    if (name.length() > 8 && name.substring(name.length() - 8).equals("Stickers")) {
                        pendingFrames.add(file2.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFrameByType(String frameName) {
        try {
            // Keeps the part after the last '/', or the whole name when there is none; for
            // "single" this is the frameConfigMap key.
            String fileName = frameName.substring(frameName.lastIndexOf('/') + 1);
            if (frameCategory.equalsIgnoreCase("single")) {
                applyFrameConfig(fileName);
            } else if (frameCategory.equalsIgnoreCase("double")) {
                applyPartialFrameMargins(fileName);
            } else if (frameCategory.equalsIgnoreCase("triple")) {
                applyFrameMargins(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first run of digits anywhere in the value, not only at its start: "ab12c3" gives
     * "12". Null, empty or digit-free input gives "", which Integer.parseInt rejects.
     */
    private String extractLeadingDigits(String value) {
        if (value != null && !value.isEmpty()) {
            StringBuilder numericPart = new StringBuilder();
            boolean foundDigits = false;
            for (char c : value.toCharArray()) {
                if (Character.isDigit(c)) {
                    numericPart.append(c);
                    foundDigits = true;
                } else if (foundDigits) {
                    break;
                }
            }
            return numericPart.toString();
        }
        return "";
    }

    private void layoutSingleFrame(int templateIndex) {
        try {
            // Right and bottom margins of nearly the full screen leave frames 2 and 3 no room, so
            // this layout shows only frame 1.
            sizeRight.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            sizeCenter.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // Margins are fractions of the screen size for each template.
            switch (templateIndex) {
                case 0:
                    // On a 1080 x 1920 screen, case 0 gives margins of 486, 662, 177 and 293.
                    sizeLeft.setMargins((int) (screenWidth / 2.22), (int) (screenHeight / 2.9),
                            (int) (screenWidth / 6.1), (int) (screenHeight / 6.55));
                    break;
                case 1:
                    sizeLeft.setMargins((int) (screenWidth / 2.38), (int) (screenHeight / 5.94),
                            (int) (screenWidth / 9.98), (int) (screenHeight / 4.7));
                    break;
                case 2:
                    sizeLeft.setMargins((int) (screenWidth / 2.54), (int) (screenHeight / 2.8),
                            (int) (screenWidth / 4.26), (int) (screenHeight / 9.45));
                    break;
                case 3:
                    sizeLeft.setMargins((int) (screenWidth / 1.5), (int) (screenHeight / 3.84),
                            (int) (screenWidth / 8.5), screenHeight / 5);
                    break;
                case 4:
                    sizeLeft.setMargins((int) (screenWidth / 4.2), (int) (screenHeight / 7.27),
                            (int) (screenWidth / 7.32), 0);
                    break;
                case 5:
                    sizeLeft.setMargins((int) (screenWidth / 2.08), (int) (screenHeight / 6.5),
                            (int) (screenWidth / 11.2), screenHeight / 6);
                    break;
            }
            // An index outside 0 to 5 leaves the margins from the previous call in place. If it is
            // also past the end of frameThumbs, the lookup throws and is caught just below.
            try {
                backgroundImageView.setImageResource(frameThumbs[templateIndex]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Bitmap sampledBitmap = decodeResourceSampled(1, frameThumbs[templateIndex]);
                if (sampledBitmap != null) {
                    backgroundImageView.setImageBitmap(sampledBitmap);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            frameLayout1.setLayoutParams(sizeLeft);
            frameLayout1.invalidate();
            frameLayout1.startAnimation(fadeOutAnimation);
            frameLayout1.setVisibility(View.VISIBLE);
            frameLayout2.setLayoutParams(sizeRight);
            frameLayout2.invalidate();
            frameLayout3.setLayoutParams(sizeCenter);
            frameLayout3.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mirrors the bitmap horizontally.
    private Bitmap flipHorizontally(Bitmap bitmap) {
        // Returns a new bitmap; the source is neither changed nor recycled here.
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0F, 1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void applyFrameConfig(String frameName) {
        try {
            sizeRight.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            sizeCenter.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // A fresh LayoutParams on each call means margins from the previous frame never carry
            // over. If there is no config entry, the left frame keeps zero margins at full screen
            // size.
            sizeLeft = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            // Entries are keyed by bare file name and hold left, top, right and bottom in that
            // order. A list with fewer than four values throws and is caught below.
            List<String> layoutParams = (List<String>) frameConfigMap.get(frameName);
            // The number is the first run of digits after the last underscore, so "frame_45b"
            // gives 45. If there are no digits there, parseInt throws and the catch below skips
            // the whole update, including applying params to the frames.
            int frameNumber = Integer.parseInt(extractLeadingDigits(frameName.substring(frameName.lastIndexOf('_') + 1)));
            if (layoutParams != null) {
                int left;
                int top;
                int right;
                int bottom;
                // Above 30, the four config values are absolute pixel margins. At 30 or below,
                // they are divisors of the screen size: "2.5" on a 1080-wide screen gives a left
                // margin of 432.
                if (frameNumber > 30) {
                    left = Integer.parseInt(layoutParams.get(0));
                    top = Integer.parseInt(layoutParams.get(1));
                    right = Integer.parseInt(layoutParams.get(2));
                    bottom = Integer.parseInt(layoutParams.get(3));
                } else {
                    left = (int) (screenWidth / Float.parseFloat(layoutParams.get(0)));
                    top = (int) (screenHeight / Float.parseFloat(layoutParams.get(1)));
                    right = (int) (screenWidth / Float.parseFloat(layoutParams.get(2)));
                    bottom = (int) (screenHeight / Float.parseFloat(layoutParams.get(3)));
                }
                sizeLeft.setMargins(left, top, right, bottom);
            }
            frameLayout1.setLayoutParams(sizeLeft);
            frameLayout1.invalidate();
            frameLayout2.setLayoutParams(sizeRight);
            frameLayout2.invalidate();
            frameLayout3.setLayoutParams(sizeCenter);
            frameLayout3.invalidate();
            frameLayout1.startAnimation(fadeOutAnimation);
            frameLayout1.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image, retries once at a smaller size on OutOfMemoryError, then applies the EXIF
     * rotation. Returns null when decoding keeps running out of memory.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {
        Bitmap bitmap;
        try {
            bitmap = BitmapLoader.load(imagePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry with a smaller decode size when memory runs out.
            try {
                // maxDimension is a shared static, so it is set back to 512 on every path out of
                // this retry, whatever it held before the call.
                BitmapLoader.maxDimension = 256;
                bitmap = BitmapLoader.load(imagePath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxDimension = 512;
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                bitmap = null;
            }
            BitmapLoader.maxDimension = 512;
        }
        if (bitmap != null) {
            int orientation = FrameAssets.getExifRotation(imagePath);
            // Only these EXIF angles cause a rotation; 0 or any other value leaves the bitmap as
            // decoded.
            if (orientation == 270 || orientation == 180 || orientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                        return null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Positions all three frames from screen-relative margins for the given template and shows its
     * background thumbnail.
     */
    private void layoutTripleFrame(int templateIndex) {
        try {
            // Margins are fractions of the screen size for each template.
            switch (templateIndex) {
                case 0:
                    // On a 1080 x 1920 screen, the left frame of case 0 gets margins of 77, 470,
                    // 726 and 607.
                    sizeLeft.setMargins((int) (screenWidth / 13.98), (int) (screenHeight / 4.08),
                            (int) (screenWidth / 1.487), (int) (screenHeight / 3.16));
                    sizeRight.setMargins((int) (screenWidth / 2.99), (int) (screenHeight / 2.24),
                            (int) (screenWidth / 2.47), (int) (screenHeight / 8.66));
                    sizeCenter.setMargins((int) (screenWidth / 1.47), (int) (screenHeight / 2.12),
                            (int) (screenWidth / 15.7), (int) (screenHeight / 11.45));
                    break;
                case 1:
                    sizeLeft.setMargins((int) (screenWidth / 21.9), (int) (screenHeight / 2.23),
                            (int) (screenWidth / 1.47), (int) (screenHeight / 10.65));
                    sizeRight.setMargins((int) (screenWidth / 2.87), (int) (screenHeight / 8.4),
                            (int) (screenWidth / 2.64), (int) (screenHeight / 2.33));
                    sizeCenter.setMargins((int) (screenWidth / 1.46), (int) (screenHeight / 8.94),
                            screenWidth / 24, (int) (screenHeight / 2.3));
                    break;
                case 2:
                    sizeLeft.setMargins((int) (screenWidth / 20.33), (int) (screenHeight / 2.95),
                            (int) (screenWidth / 1.49), (int) (screenHeight / 5.32));
                    sizeRight.setMargins((int) (screenWidth / 2.76), (int) (screenHeight / 5.5),
                            (int) (screenWidth / 2.8), (int) (screenHeight / 2.6));
                    sizeCenter.setMargins((int) (screenWidth / 1.5), (int) (screenHeight / 2.7),
                            (int) (screenWidth / 22.98), (int) (screenHeight / 7.22));
                    break;
                case 3:
                    sizeLeft.setMargins((int) (screenWidth / 17.85), (int) (screenHeight / 3.29),
                            (int) (screenWidth / 1.64), (int) (screenHeight / 3.1));
                    sizeRight.setMargins((int) (screenWidth / 2.66), (int) (screenHeight / 10.88),
                            (int) (screenWidth / 2.94), (int) (screenHeight / 1.79));
                    sizeCenter.setMargins((int) (screenWidth / 1.48), (int) (screenHeight / 2.5),
                            (int) (screenWidth / 18.48), (int) (screenHeight / 3.78));
                    break;
                case 4:
                    sizeLeft.setMargins((int) (screenWidth / 27.5), (int) (screenHeight / 3.38),
                            (int) (screenWidth / 1.5), (int) (screenHeight / 4.68));
                    sizeRight.setMargins((int) (screenWidth / 2.7), (int) (screenHeight / 5.83),
                            (int) (screenWidth / 2.65), (int) (screenHeight / 2.45));
                    sizeCenter.setMargins((int) (screenWidth / 1.48), (int) (screenHeight / 3.4),
                            (int) (screenWidth / 21.84), (int) (screenHeight / 4.75));
                    break;
                case 5:
                    sizeLeft.setMargins((int) (screenWidth / 12.55), (int) (screenHeight / 5.4),
                            (int) (screenWidth / 1.48), (int) (screenHeight / 2.44));
                    sizeRight.setMargins((int) (screenWidth / 2.83), (int) (screenHeight / 1.96),
                            (int) (screenWidth / 2.55), (int) (screenHeight / 11.75));
                    sizeCenter.setMargins((int) (screenWidth / 1.49), (int) (screenHeight / 4.13),
                            screenWidth / 16, (int) (screenHeight / 2.83));
                    break;
            }
            try {
                backgroundImageView.setImageResource(frameThumbs[templateIndex]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Bitmap decodedBitmap = decodeResourceSampled(1, frameThumbs[templateIndex]);
                if (decodedBitmap != null) {
                    backgroundImageView.setImageBitmap(decodedBitmap);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            frameLayout1.setLayoutParams(sizeLeft);
            frameLayout1.invalidate();
            frameLayout2.setLayoutParams(sizeRight);
            frameLayout2.invalidate();
            frameLayout3.setLayoutParams(sizeCenter);
            frameLayout3.invalidate();
            // Unlike the single layouts, all three frames are animated and made visible here.
            frameLayout1.startAnimation(fadeOutAnimation);
            frameLayout1.setVisibility(View.VISIBLE);
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
            frameLayout3.startAnimation(fadeOutAnimation);
            frameLayout3.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
