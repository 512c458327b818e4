/*
 * Drives the remove background screen and the hand crop screen as a user would, under Robolectric.
 * waitFor alternates real sleeps with looper time, because segmentation, downloads and decoding
 * finish on worker threads while the screens also post delayed work to the main looper. The remove
 * background tests find each tab's grid through its FrameGalleryFragment, download a Nature
 * background from the content server, apply colours from the Color tab and the wheel dialog, save,
 * and check that the photo survives a rotation. The hand crop tests trace outlines with synthetic
 * touch events and read the crop from the static HandCropActivity.resultBitmap, which is cleared
 * first because it outlives each activity.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.R;
import com.flask.colorpicker.ColorPickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import contentserver.ContentServer;
import frame.fragment.FrameGalleryFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Remove background (job 6) and hand crop (job 19), driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class RemoveBgAndHandCropTest {

  /** Worker threads need real time; the main looper's own delays need its clock moved on. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // At most 200 rounds of 50 ms of sleep plus 50 ms of looper time, so about 10 s of each; it
    // returns quietly when time runs out and leaves the failure to the caller's next assertion.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /** A finger tap on a view the user can see. */
  private static void tap(View view) throws InterruptedException {
    // Fails when the view is hidden or has no size, so a tap can never reach something the user
    // could not see.
    assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    view.performClick();
    // idle() runs only work that is already due; it does not move the clock on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A white photo with a red square in the middle. */
  private static File photo() throws Exception {
    // A 60 x 60 white picture with red filling x and y from 20 to 39, a 20 x 20 square at the
    // centre; pixel (2, 2) is white border and pixel (30, 30) is red, as the checks below rely on.
    Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.WHITE);
    for (int x = 20; x < 40; x++) {
      for (int y = 20; y < 40; y++) {
        b.setPixel(x, y, Color.RED);
      }
    }
    // Written as a PNG so the white and red stay exact and the pixel checks compare equal colours.
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f;
  }

  /**
   * Returns the grid of the FrameGalleryFragment whose "from" argument names the category and
   * whose view exists, or null; pages not yet created have no fragment or view, so waitFor
   * conditions call this again and again.
   */
  private static RecyclerView grid(RemoveBgActivity a, String category) {
    for (Fragment f : a.getSupportFragmentManager().getFragments()) {
      if (f instanceof FrameGalleryFragment && category.equals(f.getArguments().getString("from")) && f.getView() != null) {
        return f.getView().findViewById(ViewIds.galleryRecycler);
      }
    }
    return null;
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void removeBackgroundSegmentsTakesADownloadedBackgroundAndSaves() throws Exception {
    // Only this test downloads, so only this test starts the content server and clears the
    // FrameAssets folder cache.
    ContentServer.start();
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    Intent start = new Intent(RuntimeEnvironment.getApplication(), RemoveBgActivity.class)
        .putExtra("path", photo().getAbsolutePath()).putExtra("from", "frame1");
    RemoveBgActivity a = Robolectric.buildActivity(RemoveBgActivity.class, start).setup().get();
    ViewPager pager = a.findViewById(ViewIds.view_pager);
    // Waits until the pager has its adapter and the Nature page has been created with more than
    // one tile bound.
    waitFor(() -> pager.getAdapter() != null && grid(a, "Nature") != null && grid(a, "Nature").getChildCount() > 1);
    assertNotNull(((ImageView) a.findViewById(ViewIds.original_image)).getDrawable());
    // The Nature title is checked at index 1 so that setCurrentItem(1) below opens that page.
    assertEquals(17, pager.getAdapter().getCount());
    assertEquals("Nature", pager.getAdapter().getPageTitle(1));

    // A Nature tile not yet on the device: downloaded from the content server; the photo is
    // segmented and the download becomes the background.
    pager.setCurrentItem(1);
    RecyclerView nature = grid(a, "Nature");
    // The built-in spring tiles come first, so the position equal to their count is the first
    // remote tile, the one for natureUrls[0].
    int remote = BackgroundCatalog.springPairResIds.length;
    nature.scrollToPosition(remote);
    waitFor(() -> nature.findViewHolderForAdapterPosition(remote) != null);
    nature.findViewHolderForAdapterPosition(remote).itemView.findViewById(ViewIds.itemThumbnail).performClick();
    String url = BackgroundCatalog.natureUrls[0];
    // The download is stored under the last path segment of its URL: for a URL ending in "/x.jpg"
    // the file is ".Nature/x.jpg".
    File saved = new File(a.getFilesDir(), "Romantic Love Photo Frames/.Nature/" + url.substring(url.lastIndexOf('/') + 1));
    ViewGroup fore = a.findViewById(ViewIds.foreground_container);
    ImageView back = a.findViewById(ViewIds.background_image);
    // Waits until the cut-out photo has been added to the foreground container and the background
    // image has a drawable.
    waitFor(() -> fore.getChildCount() > 0 && back.getDrawable() != null);
    // length() is 0 for a missing file, so this checks the download was both saved and not empty.
    assertTrue(saved.length() > 0);
    // The stand-in keeps what differs from the border colour: the white border goes, the red square stays.
    Bitmap body = ((BitmapDrawable) ((ImageView) fore.getChildAt(0)).getDrawable()).getBitmap();
    // (2, 2) lies in the white border, which is removed.
    assertEquals(Color.TRANSPARENT, body.getPixel(2, 2));
    // (30, 30) lies inside the red square, which is kept.
    assertEquals(Color.RED, body.getPixel(30, 30));
    assertTrue(((BitmapDrawable) back.getDrawable()).getBitmap().getWidth() > 0);

    // The Color tab: swatch 3, then swatch 7, each puts its colour behind the cut-out photo; then the
    // wheel's dialog: a finger on the wheel and "ok" put the colour picked there.
    ((SmartTabLayout) a.findViewById(ViewIds.tab_layout)).getTabAt(0).performClick();
    // Tab 0 is the Color page; the wait needs more than seven bound cells so that cell 7 exists.
    waitFor(() -> grid(a, "Color") != null && grid(a, "Color").getChildCount() > 7);
    // Two swatches in turn, so the second must replace the colour the first put behind the photo.
    for (int cell : new int[] {3, 7}) {
      CardView swatch = grid(a, "Color").findViewHolderForAdapterPosition(cell).itemView.findViewById(ViewIds.colorCard);
      tap(swatch);
      // The expected colour is read from the swatch card itself, so the check does not depend on
      // the palette's values.
      assertEquals(swatch.getCardBackgroundColor().getDefaultColor(), ((ColorDrawable) back.getBackground()).getColor());
    }
    // Cell 0 opens the colour wheel dialog instead of applying a swatch.
    tap(grid(a, "Color").findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.colorCard));
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    // The wheel is the first child of the dialog's custom view container.
    ColorPickerView wheel = (ColorPickerView) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
    assertTrue(wheel.isShown() && wheel.getWidth() > 0);
    long t = SystemClock.uptimeMillis();
    // A down and an up at a quarter of the wheel's width and height select a colour; the value the
    // wheel reports afterwards is the expected one, whatever it maps that point to.
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 4f, wheel.getHeight() / 4f, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wheel.getWidth() / 4f, wheel.getHeight() / 4f, 0));
    int picked = wheel.getSelectedColor();
    // The positive button applies the picked colour behind the photo.
    tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));

    a.findViewById(ViewIds.save_button).performClick();
    // Saving finishes the activity, so waiting for isFinishing waits for the save.
    waitFor(a::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    Intent result = shadowOf(a).getResultIntent();
    assertEquals("frame1", result.getStringExtra("from"));
    // The saved picture: the wheel's colour round the photo's red square.
    Bitmap picture = BitmapFactory.decodeFile(result.getStringExtra("gallery_image"));
    // The corner, which was white border in the photo, now holds the wheel's colour.
    assertEquals(picked, picture.getPixel(2, 2));
    // The centre pixel falls inside the red square at any size the picture is saved at, since the
    // square spans the middle third of the photo.
    assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void removeBackgroundShowsThePhotoAgainAfterARotation() throws Exception {
    Intent start = new Intent(RuntimeEnvironment.getApplication(), RemoveBgActivity.class)
        .putExtra("path", photo().getAbsolutePath()).putExtra("from", "frame1");
    ActivityController<RemoveBgActivity> screen = Robolectric.buildActivity(RemoveBgActivity.class, start).setup();
    // Held in an array so the waitFor lambda sees the view looked up again after recreate(); a
    // local variable reassigned there could not be captured.
    ImageView[] shown = {screen.get().findViewById(ViewIds.original_image)};
    waitFor(() -> shown[0].getDrawable() != null);
    // A width of 60 means the photo is shown at its own size.
    assertEquals(60, ((BitmapDrawable) shown[0].getDrawable()).getBitmap().getWidth());

    // The device turns: the screen is built again from its saved state and shows the same photo.
    screen.recreate();
    // After recreate() get() returns the new activity, so the view must be looked up again from
    // it.
    shown[0] = screen.get().findViewById(ViewIds.original_image);
    waitFor(() -> shown[0].getDrawable() != null);
    assertNotNull("no photo after the rotation", shown[0].getDrawable());
    Bitmap photo = ((BitmapDrawable) shown[0].getDrawable()).getBitmap();
    assertEquals("60x60", photo.getWidth() + "x" + photo.getHeight());
  }

  @Test
  public void handCropKeepsTheTracedRegionInResultBitmap() throws Exception {
    // Cleared first because the static field outlives the activity; a bitmap left by an earlier
    // run would otherwise pass the checks below.
    HandCropActivity.resultBitmap = null;
    Intent start = new Intent(RuntimeEnvironment.getApplication(), HandCropActivity.class)
        .putExtra("selected_gallery_image", photo().getAbsolutePath());
    HandCropActivity a = Robolectric.buildActivity(HandCropActivity.class, start).setup().get();
    ViewGroup box = a.findViewById(R.id.some_view_lay);
    // Waits until the crop view is the box's only child, which means the photo has been loaded
    // into it.
    waitFor(() -> box.getChildCount() == 1 && box.getChildAt(0) instanceof HandCropActivity.CropView);
    View crop = box.getChildAt(0);

    // The user traces a square and lifts the finger, then taps the tick.
    long t = SystemClock.uptimeMillis();
    // A 100 x 100 square in the crop view's coordinates, from 40 to 140, whose last point returns
    // to the first to close the outline.
    float[][] pts = {{40, 40}, {140, 40}, {140, 140}, {40, 140}, {40, 40}};
    // The gesture is a down at the start point, a move to every point in turn and an up back at
    // the start.
    crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
    for (float[] p : pts) {
      crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
    }
    crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 40, 0));

    // The tick ends the crop; waitFor then waits for the activity to finish.
    a.findViewById(R.id.crop_ok_frame_layout).performClick();
    waitFor(a::isFinishing);
    // The crop comes back in the static field alone: RESULT_OK carries no data and no file is written.
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    assertNull(shadowOf(a).getResultIntent());
    Bitmap out = HandCropActivity.resultBitmap;
    assertNotNull(out);
    // Narrower and shorter than the box means the crop is a region of the view, not the whole of
    // it.
    assertTrue(out.getWidth() > 0 && out.getWidth() < box.getWidth() && out.getHeight() < box.getHeight());
  }

  /**
   * Opens the hand crop on the photo, draws each stroke with one finger, taps undo once if asked,
   * then the tick, and returns the crop it leaves.
   */
  private static Bitmap handCrop(boolean undoLast, float[][]... strokes) throws Exception {
    HandCropActivity.resultBitmap = null;
    Intent start = new Intent(RuntimeEnvironment.getApplication(), HandCropActivity.class)
        .putExtra("selected_gallery_image", photo().getAbsolutePath());
    HandCropActivity a = Robolectric.buildActivity(HandCropActivity.class, start).setup().get();
    ViewGroup box = a.findViewById(R.id.some_view_lay);
    waitFor(() -> box.getChildCount() == 1 && box.getChildAt(0) instanceof HandCropActivity.CropView);
    View crop = box.getChildAt(0);
    long t = SystemClock.uptimeMillis();
    // Each stroke is its own gesture: a down at its first point, moves through all its points and
    // an up back at the first point.
    for (float[][] pts : strokes) {
      crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pts[0][0], pts[0][1], 0));
      for (float[] p : pts) {
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
      }
      crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pts[0][0], pts[0][1], 0));
    }
    // A single tap on undo, taken before the tick, which is expected to remove the last stroke
    // drawn.
    if (undoLast) {
      tap(a.findViewById(R.id.crop_undo_frame_layout));
    }
    tap(a.findViewById(R.id.crop_ok_frame_layout));
    waitFor(a::isFinishing);
    // Waits for the activity to finish, then requires the static result to have been set.
    assertNotNull(HandCropActivity.resultBitmap);
    return HandCropActivity.resultBitmap;
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void handCropLeavesAnUndoneStrokeOutOfTheResult() throws Exception {
    // A small square at the top left; a second outline lower down, taken back with undo.
    float[][] first = {{40, 40}, {100, 40}, {100, 100}, {40, 100}, {40, 40}};
    // A second, larger square, 260 x 200 in view coordinates, far enough below the first that
    // keeping it would change the crop's size.
    float[][] second = {{40, 200}, {300, 200}, {300, 400}, {40, 400}, {40, 200}};
    Bitmap alone = handCrop(false, first);
    // Two separate runs on the same photo: the first square alone, and both squares with the last
    // one undone.
    Bitmap undone = handCrop(true, first, second);
    // The undone outline adds nothing: the crop is the one of the first square alone.
    assertEquals(alone.getWidth() + "x" + alone.getHeight(), undone.getWidth() + "x" + undone.getHeight());
    // sameAs compares the two crops pixel by pixel, so the undone outline must leave no mark at
    // all.
    assertTrue(alone.sameAs(undone));
  }
}
