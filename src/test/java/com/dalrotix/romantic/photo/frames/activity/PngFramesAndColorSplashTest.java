/*
 * Drives the PNG frames list, shape crop, the PNG frames editor and the colour splash screens
 * under Robolectric, with native graphics on a 360 x 640 dp xhdpi screen. Before each test, the
 * ContentServer is started, FrameAssets.storageDirCache is cleared and image-read permissions are
 * granted. Tests build an activity from an intent carrying a generated photo or crop result, then
 * settle, scroll to tiles and click them. unlockWithAnAd turns AdFill.fill on, goes through the
 * unlock dialog and polls a folder until the download lands. Assertions check the next started
 * activity, its request code and extras, files written under the cache or files dir, and the
 * drawables on screen.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.google.android.gms.ads.AdFill;
import contentserver.ContentServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** PNG frames (job 9) and colour splash (job 10), driven as a user would, with no ad loading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PngFramesAndColorSplashTest {

  @Before
  public void setUp() {
    ContentServer.start();
    // Cleared for every test so no folder resolved earlier is reused.
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * Same scheme as in the locket tests: 100 ms of fake looper time, then 50 ms of real sleep, per
   * round.
   */
  private static void settle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(50);
    }
  }

  /** A red photo of 400 x 300 the user picked. */
  private static String photo() throws Exception {
    // The photo is saved as JPEG at quality 95, so pixels are near red rather than exact; later
    // colour checks use thresholds. Each call overwrites the same picked.jpg.
    Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return file.getAbsolutePath();
  }

  private static RecyclerView grid(android.app.Activity activity) throws InterruptedException {
    RecyclerView grid = activity.findViewById(ViewIds.recyclerView);
    // Polls up to 40 rounds for the adapter, then settles five more so tiles are bound.
    for (int i = 0; i < 40 && grid.getAdapter() == null; i++) {
      settle(1);
    }
    assertNotNull("the grid never filled", grid.getAdapter());
    settle(5);
    return grid;
  }

  private static View tile(RecyclerView grid, int position) throws InterruptedException {
    // Scrolls first so the holder at that position is bound. If it still is not,
    // findViewHolderForAdapterPosition returns null and the caller fails with a
    // NullPointerException.
    grid.scrollToPosition(position);
    settle(3);
    return grid.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void tap(RecyclerView grid, int position) throws InterruptedException {
    tile(grid, position).findViewById(ViewIds.frameCard).performClick();
    settle(5);
  }

  @Test
  public void pngFramesListOpensThePickerForAFreeTileAndKeepsALockedOneLocked() throws Exception {
    // With from_png_frames true, the list shows the PNG frames.
    Intent start = new Intent(RuntimeEnvironment.getApplication(), PngFramesAndColorSplashRecyclerViewActivity.class)
        .putExtra("from_png_frames", true);
    PngFramesAndColorSplashRecyclerViewActivity list = Robolectric.buildActivity(PngFramesAndColorSplashRecyclerViewActivity.class, start).setup().get();
    RecyclerView grid = grid(list);

    tap(grid, 2);
    ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
    assertEquals(SingleSelectionPhotoActivity.class.getName(), picker.intent.getComponent().getClassName());
    assertEquals(2424, picker.requestCode);
    // The picker gets the tapped position unchanged and the same from_png_frames flag; 2424 is the
    // request code expected.
    assertEquals(2, picker.intent.getIntExtra("selected_position", -1));
    assertTrue(picker.intent.getBooleanExtra("from_png_frames", false));

    // Past the ten built-in frames come the remote ones, locked until a rewarded ad is watched:
    // their tiles show the lock picture.
    ImageView lock = tile(grid, 12).findViewById(ViewIds.badgeIcon);
    assertTrue(lock.isShown() && lock.getWidth() > 0 && lock.getHeight() > 0);
    assertNotNull(lock.getDrawable());
    tap(grid, 12);
    // Twenty rounds give the tap time to start anything before the asserts check that nothing
    // opened.
    settle(20);
    // No ad has been watched and the user has not paid: nothing opens and the frame stays locked.
    assertNull(shadowOf(list).getNextStartedActivityForResult());
    assertEquals(View.VISIBLE, tile(grid, 12).findViewById(ViewIds.badgeLayout).getVisibility());
    // list() returns null if the folder does not exist, in which case this line throws instead of
    // passing.
    assertFalse(new File(list.getFilesDir(), "Romantic Love Photo Frames/.PNG Frames").list().length > 0);
  }

  /** Shape crop as the picker opens it from the PNG frames list, on the first frame. */
  private static ShapeCropActivity shapeCrop() throws Exception {
    Intent start = new Intent(RuntimeEnvironment.getApplication(), ShapeCropActivity.class)
        .putExtra("gallery_image", photo()).putExtra("selected_position", 0).putExtra("start", true)
        .putExtra("from_png_frames", true);
    ShapeCropActivity crop = Robolectric.buildActivity(ShapeCropActivity.class, start).setup().visible().get();
    // Thirty rounds, 3 s of fake time, for the crop screen to load the photo and its frames.
    settle(30);
    return crop;
  }

  @Test
  public void shapeCropDownloadsALockedFrameOnceItsAdIsWatchedAndClosed() throws Exception {
    ShapeCropActivity crop = shapeCrop();
    File frames = new File(crop.getFilesDir(), "Romantic Love Photo Frames/.PNG Frames");
    // Past the ten built-in frames come the locked ones: the prompt offers an ad to unlock one.
    unlockWithAnAd(tile(crop.findViewById(ViewIds.frameRecycler), 10).findViewById(ViewIds.frameCard), frames);
  }

  /** Taps a locked item, takes the prompt's ad and closes it; the item downloads into the folder. */
  private static void unlockWithAnAd(View locked, File folder) throws InterruptedException {
    // AdFill.fill stays on only for this unlock and is set back to false in finally, even when an
    // assert fails.
    AdFill.fill = true;
    try {
      locked.performClick();
      settle(5);
      // The latest dialog is expected to be the unlock prompt; its unlock button starts the ad.
      ShadowDialog.getLatestDialog().findViewById(ViewIds.unlockButton).performClick();
      settle(10);
      // Nothing may be downloaded while the ad is still shown.
      assertFalse(folder.exists() && folder.list().length > 0);
      AdFill.dismissShown();
      for (int i = 0; i < 40 && !(folder.exists() && folder.list().length > 0); i++) {
        settle(2);
      }
    } finally {
      AdFill.fill = false;
    }
    // If the folder never came to exist, list() returns null here and the test fails with an
    // exception instead of this message.
    assertTrue("nothing was downloaded after the ad", folder.list().length > 0);
  }

  @Test
  public void shapeCropDoneWritesTheResultAndOpensTheEditor() throws Exception {
    ShapeCropActivity crop = shapeCrop();
    // Done starts the editor asynchronously, so the next started activity is polled for up to 60 x
    // 2 rounds.
    crop.findViewById(ViewIds.doneButton).performClick();
    ShadowActivity.IntentForResult next = null;
    for (int i = 0; i < 60 && next == null; i++) {
      settle(2);
      next = shadowOf(crop).getNextStartedActivityForResult();
    }
    assertNotNull("done opened nothing", next);
    assertEquals(PngFramesActivity.class.getName(), next.intent.getComponent().getClassName());
    File result = new File(next.intent.getStringExtra("final_result"));
    // The result must sit directly in the cache dir and decode as an image with a width.
    assertEquals(crop.getCacheDir(), result.getParentFile());
    Bitmap png = BitmapFactory.decodeFile(result.getPath());
    assertNotNull("the result is no image", png);
    assertTrue(png.getWidth() > 0);
  }

  /** The editor as shape crop opens it, with a blue crop result of 300 x 300. */
  private static ActivityController<PngFramesActivity> editor() throws Exception {
    // A 300 x 300 blue PNG stands in as the crop result; isFrameUnlocked is false.
    Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File result = new File(RuntimeEnvironment.getApplication().getCacheDir(), "result.png");
    try (FileOutputStream out = new FileOutputStream(result)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent start = new Intent(RuntimeEnvironment.getApplication(), PngFramesActivity.class)
        .putExtra("final_result", result.getAbsolutePath()).putExtra("isFrameUnlocked", false);
    // Returns the controller rather than the activity so a test can recreate it.
    ActivityController<PngFramesActivity> editor = Robolectric.buildActivity(PngFramesActivity.class, start).setup().visible();
    settle(30);
    return editor;
  }

  @Test
  public void pngFramesEditorOffersTheStickerPacksLeftWhenEveryCategoryFolderExists() throws Exception {
    TattooPipGreetingsTest.makeEveryStickerFolder();
    PngFramesActivity editor = editor().get();
    // Clicking the colour panel should show the tab layout; its last tab must be labelled with
    // chosenTab.
    editor.findViewById(ViewIds.colorPanel).performClick();
    settle(10);
    com.google.android.material.tabs.TabLayout tabs = editor.findViewById(ViewIds.tabLayout);
    assertTrue(tabs.isShown());
    assertEquals(editor.getString(com.dalrotix.romantic.photo.frames.R.string.chosenTab), tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
  }

  private static Bitmap overlay(PngFramesActivity editor) {
    // Assumes the background holds a BitmapDrawable; any other drawable throws ClassCastException.
    return ((BitmapDrawable) ((ImageView) editor.findViewById(ViewIds.backgroundImage)).getDrawable()).getBitmap();
  }

  @Test
  public void pngFramesEditorDownloadsAGreetingOverlayAtItsImageSizeAndFindsItAgain() throws Exception {
    ActivityController<PngFramesActivity> controller = editor();
    PngFramesActivity editor = controller.get();
    editor.findViewById(ViewIds.bottomToolsLayout).performClick();
    settle(10);
    RecyclerView greetings = editor.findViewById(ViewIds.recyclerView);
    assertEquals(View.VISIBLE, greetings.getVisibility());
    // Six built-in greetings, then the 64 to download; the first of those is greeting 11.
    assertEquals(70, greetings.getAdapter().getItemCount());
    tile(greetings, 6).findViewById(ViewIds.thumbnailCard).performClick();
    File saved = new File(editor.getFilesDir(), "Romantic Love Photo Frames/.Greetings/r_p_f_greeting_11.jpg");
    // Polls until the greeting file exists, then waits ten more rounds for the overlay to be set
    // from it.
    for (int i = 0; i < 60 && !saved.exists(); i++) {
      settle(2);
    }
    settle(10);
    // The content server serves a greeting at 480 x 480 and its icon at 160 x 160.
    assertEquals(480, overlay(editor).getWidth());
    // After recreate, the new activity instance must still show the 480-wide overlay.
    controller.recreate();
    settle(10);
    assertEquals(480, overlay(controller.get()).getWidth());

    // The next visit lists the stored greeting among the ones on disk and offers it no more.
    PngFramesActivity again = editor().get();
    again.findViewById(ViewIds.bottomToolsLayout).performClick();
    settle(10);
    assertEquals(70, ((RecyclerView) again.findViewById(ViewIds.recyclerView)).getAdapter().getItemCount());
  }

  @Test
  public void pngFramesEditorSavesAndOpensTheShareScreen() throws Exception {
    PngFramesActivity editor = editor().get();
    // In this editor the view named backButton saves, and the share screen is polled for.
    editor.findViewById(ViewIds.backButton).performClick();
    Intent share = null;
    for (int i = 0; i < 60 && share == null; i++) {
      settle(2);
      share = shadowOf(editor).getNextStartedActivity();
    }
    assertNotNull("save opened nothing", share);
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
  }

  @Test
  public void colorSplashShowsThePhotoInGreyWithColourUnderTheMaskAndShares() throws Exception {
    Intent start = new Intent(RuntimeEnvironment.getApplication(), ColorSplashEffectActivity.class)
        .putExtra("selectedPosition", 0).putExtra("galleryImagePath", photo());
    ColorSplashEffectActivity splash = Robolectric.buildActivity(ColorSplashEffectActivity.class, start).setup().visible().get();
    settle(30);
    android.widget.ImageView photo = splash.findViewById(com.dalrotix.romantic.photo.frames.R.id.imageView);
    // A colour filter on the photo view is what the test takes as the grey rendering.
    assertNotNull("the photo is not grey", photo.getColorFilter());
    // The colour layer is read from the applyButton view's bitmap.
    Bitmap layer = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) splash.findViewById(com.dalrotix.romantic.photo.frames.R.id.applyButton)).getDrawable()).getBitmap();
    int red = 0;
    for (int x = 0; x < layer.getWidth(); x += 4) {
      for (int y = 0; y < layer.getHeight(); y += 4) {
        int c = layer.getPixel(x, y);
        // Counts sampled pixels that are opaque and strongly red with little green, which
        // tolerates JPEG drift. For example, a pixel of alpha 255, red 250, green 3 counts.
        if (Color.alpha(c) > 200 && Color.red(c) > 200 && Color.green(c) < 60) red++;
      }
    }
    assertTrue("no colour kept under the mask", red > 0);
    splash.findViewById(com.dalrotix.romantic.photo.frames.R.id.saveButton).performClick();
    settle(10);
    Intent share = shadowOf(splash).getNextStartedActivity();
    assertNotNull("save opened nothing", share);
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
  }

  @Test
  public void colorSplashListOpensTheEffectScreenWhoseAdUnlockFreesTheItemsOwnTile() throws Exception {
    String photo = photo();
    Intent start = new Intent(RuntimeEnvironment.getApplication(), PngFramesAndColorSplashRecyclerViewActivity.class)
        .putExtra("from_png_frames", false).putExtra("galleryImagePath", photo);
    PngFramesAndColorSplashRecyclerViewActivity list = Robolectric.buildActivity(PngFramesAndColorSplashRecyclerViewActivity.class, start).setup().get();
    RecyclerView grid = grid(list);
    tap(grid, 1);
    ShadowActivity.IntentForResult effect = shadowOf(list).getNextStartedActivityForResult();
    assertEquals(ColorSplashEffectActivity.class.getName(), effect.intent.getComponent().getClassName());
    // Tapping position 1 starts the effect screen with the same request code the PNG list uses,
    // passing the position and the unchanged photo path.
    assertEquals(2424, effect.requestCode);
    assertEquals(1, effect.intent.getIntExtra("selectedPosition", -1));
    assertEquals(photo, effect.intent.getStringExtra("galleryImagePath"));

    // The effect screen is built from the exact intent the list started.
    ColorSplashEffectActivity splash = Robolectric.buildActivity(ColorSplashEffectActivity.class, effect.intent).setup().visible().get();
    settle(30);
    // Item 5 is locked; once its ad is watched it downloads, and back hands it to the list.
    unlockWithAnAd(tile(splash.findViewById(com.dalrotix.romantic.photo.frames.R.id.recyclerView), 5),
        new File(splash.getFilesDir(), "Romantic Love Photo Frames/.Color Splash"));
    splash.findViewById(ViewIds.backButton).performClick();
    // The two activities were built separately, so the splash screen's result code and intent are
    // handed to the list by hand.
    shadowOf(list).receiveResult(effect.intent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
    settle(5);
    // Only tile 5, the unlocked item, drops its badge; its neighbour at 6 must stay locked.
    assertEquals(View.GONE, tile(grid, 5).findViewById(ViewIds.badgeLayout).getVisibility());
    assertEquals(View.VISIBLE, tile(grid, 6).findViewById(ViewIds.badgeLayout).getVisibility());
  }
}
