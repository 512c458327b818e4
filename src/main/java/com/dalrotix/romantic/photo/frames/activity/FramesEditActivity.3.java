package com.dalrotix.romantic.photo.frames.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.media.Media;
import app.stickers.ChosenStickersFragment;

import app.loader.AsyncLoader;
import java.io.File;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

import app.base.BaseActivity;
import app.picker.OptionAdapter;
import app.adapters.ItemClickListener;
import app.filters.FilterAdapter;
import app.storage.ImageSaver;

/**
 * Editing screen that places a user photo inside a chosen frame, then captures the composed area
 * to save and share it. It receives callbacks from the adapters, pickers and stickers fragment it
 * implements listeners for.
 */
public class FramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private LinearLayout bottomPanel;
    private RelativeLayout captureArea;
    private LinearLayout bottomBar;
    private ImageButton undoButton;
    private ImageButton actionButton;
    private ImageButton flipButton;
    private AllImageView firstImageView;
    private String appFolderPath;
    private AllImageView secondImageView;
    private Animation fadeInAnimation2;
    private RelativeLayout.LayoutParams leftFrameParams;
    private RelativeLayout.LayoutParams rightFrameParams;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;
    private int flipState;
    private int pendingIndex;
    private SpinView loadingSpinner;
    private String frameTwoUrl;
    private AsyncLoader.DownloadTaskBase pendingDownloadListener;
    private File outputFile;
    private ImageView previewImage;
    private int screenWidth;
    TwoLineSeekBar seekBar;
    private int screenHeight;
    private LinearLayout firstToolPanel;
    private LinearLayout effectPanel;
    private LinearLayout adjustPanel;
    private LinearLayout filterPanel;
    private final int defaultMode;

    private void captureAndShare() {
        try {
            // Hide the buttons when the image views carry no tag
            if (firstImageView.getTag() == null) {
                actionButton.setVisibility(View.GONE);
                actionButton.setClickable(false);
            }
            if (secondImageView.getTag() == null) {
                flipButton.setVisibility(View.GONE);
                flipButton.setClickable(false);
            }

            if (actionButton.getVisibility() == View.GONE && firstImageView.getTag() == null) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setClickable(true);
            }

            if (flipButton.getVisibility() == View.GONE && secondImageView.getTag() == null) {
                flipButton.setVisibility(View.VISIBLE);
                flipButton.setClickable(true);
            }

            // Capture canvas
            Bitmap capturedBitmap = captureViewBitmap(captureArea);
            // The bitmap is captured synchronously above, so the saved image shows the views as
            // they were at this moment. Only saving and sharing run through the loader.
            AsyncLoader.execute(pendingDownloadListener = new AsyncLoader.DownloadTaskBase() {
                private void shareMedia(Media media) {
                    try {

                        Intent intent = new Intent(FramesEditActivity.this.getApplicationContext(), PortraitShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", media);
                        intent.putExtras(bundle);
                        FramesEditActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Media prepareMedia() {
                    try {
                        if (capturedBitmap != null) {

                            long timeStamp = System.currentTimeMillis();

                            Uri saveUri = ImageSaver.saveBitmap(FramesEditActivity.this.getApplicationContext(), capturedBitmap, timeStamp);

                            // The bitmap is recycled right after saving and must not be drawn or
                            // saved again. This runs before the null check on saveUri, so it also
                            // happens when saving fails.
                            if (!capturedBitmap.isRecycled())
                                capturedBitmap.recycle();

                            if (saveUri != null) {

                                Media mediaObj = new Media();
                                mediaObj.setUri(saveUri.toString());
                                // The file name and the saver both use the same timestamp, so the
                                // display name matches the saved file.
                                mediaObj.setName(timeStamp + ".jpg");
                                return mediaObj;

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any failure, including a null bitmap, ends here. onMediaSaved then turns the
                    // null into the "Error Occurred" toast.
                    return null;
                }

                public void onMediaSaved(Media media) {
                    try {
                        // The pending reference is cleared before sharing, whether saving
                        // succeeded or not.
                        FramesEditActivity.this.pendingDownloadListener = null;
                        if (media != null) {
                            // The share screen is opened through the application scheduler rather
                            // than straight from this callback.
                            RomanticApplication.getInstance().getScheduler()
                                    .schedule(() -> shareMedia(media), 1);

                        } else
                            Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object result) {
                    // The result must be a Media or null. Any other type fails the cast here,
                    // outside the try block in onMediaSaved.
                    onMediaSaved((Media) result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAnimations() {
        try {
            // A null entry throws at that point, and the views after it keep their animations. The
            // exception is only logged.
            View[] views = {firstToolPanel, filterPanel, adjustPanel, effectPanel, undoButton, bottomBar, bottomPanel};

            for (View view : views) {
                view.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFrame(int myFramesIndex, String frame) {
        try {

            // Only indices 0 and 1 are handled. Any other value does nothing.
            switch (myFramesIndex) {
                case 0:
                    applyWeddingFrame(frame);
                    break;

                case 1:

                    applyFrameLayout(frame);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the view is null, or when no bitmap can be allocated at either quality. A
     * view that is not laid out yet has zero width or height, so createBitmap throws; that
     * exception is caught and null is returned.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (OutOfMemoryError e) {
                // The fallback retries at half the memory. RGB_565 uses 2 bytes per pixel against
                // 4 for ARGB_8888, so a 1080x1920 view needs about 4.1 MB instead of 8.3 MB, and
                // transparency is lost.
                try {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError lowEx) {
                    lowEx.printStackTrace();
                }
                if (bitmap != null) {
                    view.draw(new Canvas(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return bitmap;
    }

    private void applyWeddingFrame(String frameFileName) {

        try {

            // Reset layout
            rightFrameParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);

            // Stays -1 for any name outside wedding_frames1.png to wedding_frames20.png. No case
            // below matches then, so leftFrameParams keep the previous frame's margins and
            // rotation, but that file is still decoded and shown.
            int frameIndex = -1;
            switch (frameFileName) {
                case "wedding_frames1.png":
                    frameIndex = 0;
                    break;

                case "wedding_frames2.png":
                    frameIndex = 1;
                    break;

                case "wedding_frames3.png":
                    frameIndex = 2;
                    break;

                case "wedding_frames4.png":
                    frameIndex = 3;
                    break;

                case "wedding_frames5.png":
                    frameIndex = 4;
                    break;

                case "wedding_frames6.png":
                    frameIndex = 5;
                    break;

                case "wedding_frames7.png":
                    frameIndex = 6;
                    break;

                case "wedding_frames8.png":
                    frameIndex = 7;
                    break;

                case "wedding_frames9.png":
                    frameIndex = 8;
                    break;

                case "wedding_frames10.png":
                    frameIndex = 9;
                    break;

                case "wedding_frames11.png":
                    frameIndex = 10;
                    break;

                case "wedding_frames12.png":
                    frameIndex = 11;
                    break;

                case "wedding_frames13.png":
                    frameIndex = 12;
                    break;

                case "wedding_frames14.png":
                    frameIndex = 13;
                    break;

                case "wedding_frames15.png":
                    frameIndex = 14;
                    break;

                case "wedding_frames16.png":
                    frameIndex = 15;
                    break;

                case "wedding_frames17.png":
                    frameIndex = 16;
                    break;

                case "wedding_frames18.png":
                    frameIndex = 17;
                    break;

                case "wedding_frames19.png":
                    frameIndex = 18;
                    break;

                case "wedding_frames20.png":
                    frameIndex = 19;
                    break;

            }

            // Each frame's photo window is set as margins that are fractions of the screen size,
            // truncated to int. For frame index 0 on a 1080x1920 screen the margins are left 270,
            // top 384, right 77 and bottom 160.
            switch (frameIndex) {
                case 0:
                    leftFrameParams.setMargins((int) (screenWidth / 4f), (int) (screenHeight / 5f), (int) (screenWidth / 14f), (int) (screenHeight / 12f)); // Left, Top, Right, Bottom
                    // setRotation sets an absolute angle and does not add to the current one. The
                    // last call in each case is the tilt that stays, and it replaces whatever tilt
                    // the previous frame left.
                    firstImageView.setRotation(0);

                    firstImageView.setRotation(-20);
                    break;

                case 1:
                    leftFrameParams.setMargins((int) (screenWidth / 5.5f), (int) (screenHeight / 9f), (int) (screenWidth / 2.5f), (int) (screenHeight / 6f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 2:
                    leftFrameParams.setMargins((int) (screenWidth / 2.1f), (int) (screenHeight / 10f), (int) (screenWidth / 8.5f), (int) (screenHeight / 6.5)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 3:
                    leftFrameParams.setMargins((int) (screenWidth / 6f), (int) (screenHeight / 6f), (int) (screenWidth / 1.8f), (int) (screenHeight / 15f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 4:
                    leftFrameParams.setMargins((int) (screenWidth / 2.1f), (int) (screenHeight / 7f), (int) (screenWidth / 9f), (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    firstImageView.setRotation(5);

                    break;

                case 5:
                    leftFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 5f), (int) (screenWidth / 7f), (int) (screenHeight / 7f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    firstImageView.setRotation(5);

                    break;

                case 6:
                    leftFrameParams.setMargins((int) (screenWidth / 11f), (int) (screenHeight / 10f), (int) (screenWidth / 2.1f), (int) (screenHeight / 8f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-12);

                    break;

                case 7:
                    leftFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 8f), screenWidth / 8, (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-8);

                    break;

                case 8:
                    leftFrameParams.setMargins((int) (screenWidth / 2.4f), (int) (screenHeight / 50f), (int) (screenWidth / 9f), (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 9:
                    leftFrameParams.setMargins((int) (screenWidth / 2.5f), (int) (screenHeight / 15f), (int) (screenWidth / 3.8f), (int) (screenHeight / 3f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(10);
                    break;

                case 10:
                    leftFrameParams.setMargins((int) (screenWidth / 10f), (int) (screenHeight / 13f), (int) (screenWidth / 2.3f), (int) (screenHeight / 3f)); // Left, Top, Right, Bottom
                    // This case sets the tilt directly and makes no call with 0 first.
                    firstImageView.setRotation(-10);
                    break;

                case 11:
                    leftFrameParams.setMargins((int) (screenWidth / 1.68f), (int) (screenHeight / 100f), (int) (screenWidth / 40f), (int) (screenHeight / 2.6f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 12:
                    leftFrameParams.setMargins((int) (screenWidth / 4f), (int) (screenHeight / 11f), (int) (screenWidth / 2.6f), (int) (screenHeight / 4.2f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-13);
                    break;

                case 13:
                    leftFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 4.5f), (int) (screenWidth / 20f), (int) (screenHeight / 9f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 14:
                    leftFrameParams.setMargins((int) (screenWidth / 11f), (int) (screenHeight / 17f), (int) (screenWidth / 2.1f), (int) (screenHeight / 4f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 15:
                    leftFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 7.4), (int) (screenWidth / 5.5f), (int) (screenHeight / 12.8)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(7);
                    break;

                case 16:
                    leftFrameParams.setMargins((int) (screenWidth / 5.5f), (int) (screenHeight / 16.5f), (int) (screenWidth / 2.3f), (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 17:
                    leftFrameParams.setMargins((int) (screenWidth / 6.7f), (int) (screenHeight / 10f), (int) (screenWidth / 3.4f), (int) (screenHeight / 3f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 18:
                    leftFrameParams.setMargins((int) (screenWidth / 2.2f), (int) (screenHeight / 20f), (int) (screenWidth / 10f), (int) (screenHeight / 10f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-13);
                    break;

                case 19:
                    leftFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 25f), (int) (screenWidth / 50f), (int) (screenHeight / 4.8f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

            }

            // BitmapFactory.decodeFile returns null when the file is missing or unreadable. The
            // preview is then cleared and no exception is raised.
            Bitmap temp = BitmapFactory.decodeFile(appFolderPath + "/" + frameFileName);
            previewImage.setImageBitmap(temp);

            // The margins changed above only take effect once the params are set again on the
            // view.
            leftFrame.setLayoutParams(leftFrameParams);
            leftFrame.invalidate();
            // The fade-in starts before the frame is made visible, so it begins from the
            // animation's first state rather than flashing at full opacity.
            leftFrame.startAnimation(fadeInAnimation2);
            leftFrame.setVisibility(View.VISIBLE);

            rightFrame.setLayoutParams(rightFrameParams);
            rightFrame.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
