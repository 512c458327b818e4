/*
 * Drives the frame screens under Robolectric the way a user would. Tests build activities from
 * intents, settle the main looper, lay recycler views out at a fixed size and tap only views that
 * are shown and have a size. The love-locket tests seed the locket folder with one stray PNG and
 * open the frames list. They pick frames in the select dialog, then check which catalogue files
 * reach the disk and what extras the gallery and editor intents carry. Other tests start the
 * editors directly with generated frame and photo files, and check that the older built-in lists
 * open the right editor. Static flags on FrameAssets, BillingManager and AdFill are shared state,
 * so tests reset them before use or restore them in finally blocks.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.billing.BillingManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiplePhotoSelectionActivity;
import com.google.android.gms.ads.AdFill;
import contentserver.ContentServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Love locket / wedding frames and the older frame lists, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LocketAndOlderFramesTest {

  /**
   * Each round advances the paused main looper by 100 ms of fake time and then sleeps 50 ms of
   * real time, so both posted main-thread work and background threads get to run. Callers poll a
   * condition around repeated settle calls instead of trusting a single call.
   */
  static void settle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    }
  }

  /**
   * Writes a solid 40 x 40 PNG of the given ARGB colour at full quality, creating the folder first
   * and overwriting any file of that name. It returns the file so callers can pass its path on.
   */
  private static File png(File dir, String name, int colour) throws Exception {
    dir.mkdirs();
    File f = new File(dir, name);
    Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    b.eraseColor(colour);
    try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    return f;
  }

  /**
   * Measures and lays the list out at exactly 1080 x 1800 px, which makes RecyclerView create and
   * bind view holders. Without this pass, findViewHolderForAdapterPosition returns null and
   * getChildCount stays zero.
   */
  static RecyclerView laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1800);
    return list;
  }

  /** The love-locket list, with a frame of an older catalogue on disk. */
  private static FramesActivity locketList() throws Exception {
    // The storage cache is cleared before locketDir resolves the folder, so the seeded file and
    // the activity's lookup use the same path.
    ContentServer.start();
    FrameAssets.storageDirCache = null;
    // With no frame on disk the screen closes at once (the program's rule); a frame of an older
    // catalogue, under a name the present one does not use, leaves all 20 to download.
    png(locketDir(), "older_frame.png", 0xffcc3366);
    // The from extra is the only input the list gets. Its adapter is attached later, so the loop
    // below polls for it.
    FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, new Intent().putExtra("from", "love_locket_frames")).setup().visible().get();
    RecyclerView list = frames.findViewById(ViewIds.recyclerView);
    // Up to 40 x 2 rounds, about 8 s of fake looper time; if the adapter never appears, the
    // visibility assert below is what fails.
    for (int i = 0; i < 40 && list.getAdapter() == null; i++) settle(2);
    assertEquals(View.VISIBLE, list.getVisibility());
    return frames;
  }

  /** The list's download card, which shows the frames still to download, laid out. */
  private static View downloadCard(RecyclerView list, int position) throws InterruptedException {
    // Lays out first so the holder exists, settles so the card's inner grid can bind its
    // thumbnails, then lays out again so the returned card has its final size.
    laidOut(list);
    View card = list.findViewHolderForAdapterPosition(position).itemView;
    settle(2);
    laidOut(list);
    return card;
  }

  /** A user's tap: on a view that is shown, with a size. */
  private static void tap(View view) {
    // Fails instead of clicking a hidden or zero-size view, since performClick alone would succeed
    // on a view a user could never reach.
    assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    view.performClick();
  }

  private static File locketDir() {
    // Resolved fresh on each call from FrameAssets.getExternalFilesPath, so it follows whatever
    // storage folder that returns after the cache reset.
    return new File(FrameAssets.getExternalFilesPath(RuntimeEnvironment.getApplication()), "Romantic Love Photo Frames/.Love Locket Frames");
  }

  /**
   * Taps the download card, checks that the select dialog lists the listed frames still to
   * download, and picks the first n (each once its thumbnail has come).
   */
  private static Dialog pick(View downloadCard, int listed, int n) throws Exception {
    // The select dialog is taken to be the latest dialog once the card's grid has been tapped and
    // six rounds have passed.
    tap(downloadCard.findViewById(ViewIds.gridCard));
    settle(6);
    Dialog select = ShadowDialog.getLatestDialog();
    assertTrue(select.isShowing());
    RecyclerView cards = laidOut(select.findViewById(ViewIds.selectRecycler));
    // The dialog must list exactly `listed` entries, the catalogue frames not yet on disk.
    assertEquals(listed, cards.getAdapter().getItemCount());
    for (int p = 0; p < n; p++) {
      View mark = null;
      // Per card, up to 60 tries. Each try lays out, reads the selected mark and taps the image
      // only while the mark is still hidden, so a tap made before the thumbnail loaded is simply
      // repeated.
      for (int i = 0; i < 60 && (mark == null || mark.getVisibility() != View.VISIBLE); i++) {
        settle(2);
        laidOut(cards);
        View card = cards.findViewHolderForAdapterPosition(p).itemView;
        mark = card.findViewById(ViewIds.selectedMark);
        if (mark.getVisibility() != View.VISIBLE) tap(card.findViewById(ViewIds.frameImage));
      }
      // Fails if the card was never marked after all tries.
      assertEquals(View.VISIBLE, mark.getVisibility());
    }
    return select;
  }

  /**
   * Maps catalogue entry n to the name it is stored under: the URL's part after the last slash,
   * inside the locket folder. For example, a URL ending in /frames/locket_3.png gives
   * locketDir()/locket_3.png.
   */
  private static File catalogueFile(int n) {
    String url = FrameAssets.loveLocketFrameUrls[n];
    return new File(locketDir(), url.substring(url.lastIndexOf('/') + 1));
  }

  @Test
  public void loveLocketShowsAllTwentyToDownloadThenOpensAPickedOneInTheEditorWithTwoPhotos() throws Exception {
    FramesActivity frames = locketList();
    RecyclerView list = frames.findViewById(ViewIds.recyclerView);
    // The frame on disk, then the download card.
    View downloadCard = downloadCard(list, 1);
    RecyclerView missing = downloadCard.findViewById(ViewIds.gridList);
    // getChildCount counts only the children the grid has laid out, so every missing frame must be
    // attached on the card at once, not merely present in the adapter.
    assertEquals(FrameAssets.loveLocketFrameUrls.length, missing.getChildCount());
    // The first thumbnail must already have a drawable, not just an empty ImageView.
    assertNotNull(((ImageView) missing.getChildAt(0).findViewById(ViewIds.frameImage)).getDrawable());
    // Picks only the first frame and taps download in the same dialog.
    tap(pick(downloadCard, FrameAssets.loveLocketFrameUrls.length, 1).findViewById(ViewIds.downloadAllButton));
    File got = catalogueFile(0);
    // Polls until the list has at least three rows, which puts the downloaded frame at row 1 and
    // the card at row 2.
    for (int i = 0; i < 60 && list.getAdapter().getItemCount() < 3; i++) settle(2);
    assertTrue(got.length() > 0);
    missing = downloadCard(list, 2).findViewById(ViewIds.gridList);
    // One frame fewer remains to download: the catalogue length minus the one just stored.
    assertEquals(FrameAssets.loveLocketFrameUrls.length - 1, missing.getChildCount());

    // The new frame opens the two-photo gallery, whose answer opens the editor.
    laidOut(list);
    // Row 1 is now the downloaded frame; tapping its frame card starts the gallery for result.
    tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.frameCard));
    settle(6);
    ShadowActivity.IntentForResult gallery = shadowOf(frames).getNextStartedActivityForResult();
    assertEquals(MultiplePhotoSelectionActivity.class.getName(), gallery.intent.getComponent().getClassName());
    assertEquals(3256, gallery.requestCode);
    // The gallery is asked for exactly two photos.
    assertEquals(2, gallery.intent.getIntExtra("count", 0));
    ArrayList<String> photos = new ArrayList<>();
    photos.add(png(locketDir().getParentFile(), "a.png", 0xff3366cc).getPath());
    photos.add(png(locketDir().getParentFile(), "b.png", 0xff33cc66).getPath());
    // The photos come back under selected_photo_list. The editor starts only after this result,
    // hence the polling loop that follows.
    shadowOf(frames).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_photo_list", photos));
    ShadowActivity.IntentForResult edit = null;
    for (int i = 0; i < 40 && edit == null; i++) { settle(2); edit = shadowOf(frames).getNextStartedActivityForResult(); }
    assertNotNull(edit);
    assertEquals(FramesEditActivity.class.getName(), edit.intent.getComponent().getClassName());
    assertEquals(143, edit.requestCode);
    // Both extras are expected to be 1 in this flow. selected_path must be the file just
    // downloaded, and uriList must be the returned photos unchanged and in order.
    assertEquals(1, edit.intent.getIntExtra("frame_type", -1));
    assertEquals(1, edit.intent.getIntExtra("frame_selected", -1));
    assertEquals(got.getAbsolutePath(), edit.intent.getStringExtra("selected_path"));
    assertEquals(photos, edit.intent.getStringArrayListExtra("uriList"));
  }

  @Test
  public void theDownloadCardKeepsItsHeightDownloadAfterDownload() throws Exception {
    RecyclerView list = locketList().findViewById(ViewIds.recyclerView);
    // The card's height before any download is the baseline for both rounds.
    int height = downloadCard(list, 1).getHeight();
    // Each download shows the new frame and the card again with what is still missing (19, then
    // 18: the same five-column grid); the second time on the card row the first download set aside.
    for (int n = 1; n <= 2; n++) {
      // On round n, n - 1 frames are already downloaded, so the dialog lists length - n + 1 and
      // the card sits at row n. For example, n = 2 expects length - 1 entries.
      tap(pick(downloadCard(list, n), FrameAssets.loveLocketFrameUrls.length - n + 1, 1).findViewById(ViewIds.downloadAllButton));
      // Polls until the adapter reaches n + 4 items; the card is then read at row n + 1.
      for (int i = 0; i < 60 && list.getAdapter().getItemCount() < n + 4; i++) settle(2);
      View card = downloadCard(list, n + 1);
      assertEquals(FrameAssets.loveLocketFrameUrls.length - n, ((RecyclerView) card.findViewById(ViewIds.gridList)).getChildCount());
      // The message names the round whose download changed the height.
      assertEquals("card height after download " + n, height, card.getHeight());
    }
  }

  /** Taps a dialog's button whose label is shown whole inside the dialog's window. */
  private static void tapLabelled(Dialog dialog, int button, String label) {
    ArrayList<View> found = new ArrayList<>();
    // found.get(0) throws if no view inside the button carries the label text.
    dialog.findViewById(button).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
    View text = found.get(0);
    Rect seen = new Rect();
    // The label's global visible rect must equal its full size, so a label cut off by the dialog's
    // window fails even though it is technically shown.
    assertTrue(label + " is not shown in the dialog", text.isShown() && text.getGlobalVisibleRect(seen)
        && seen.width() == text.getWidth() && seen.height() == text.getHeight() && seen.height() > 0);
    tap(dialog.findViewById(button));
  }

  @Test
  @Config(qualifiers = "w360dp-h800dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aPaidUsersTwoPickedFramesDownloadOnceTheAdIsWatchedAndClosed() throws Exception {
    // Both flags are static. They are set back to false in finally so a failure here cannot leak
    // them into later tests.
    BillingManager.paid = true;
    AdFill.fill = true;
    try {
      FramesActivity frames = locketList();
      Dialog select = pick(downloadCard(frames.findViewById(ViewIds.recyclerView), 1), FrameAssets.loveLocketFrameUrls.length, 2);
      tap(select.findViewById(ViewIds.downloadAllButton));
      settle(1);
      // Downloading must open a second dialog on top of the select dialog, showing the watch-ad
      // message.
      Dialog prompt = ShadowDialog.getLatestDialog();
      assertTrue("no watch-ad prompt", prompt != select && prompt.isShowing());
      assertEquals(frames.getString(R.string.watchAdMessage), ((TextView) prompt.findViewById(ViewIds.messageText)).getText().toString());
      assertNull("Home's prompt shown", prompt.findViewById(ViewIds.dialog_watch_ad_button));
      // Cancel only hides the prompt. The next download tap shows the same prompt instance again,
      // which the isShowing check on the old reference proves.
      tapLabelled(prompt, ViewIds.cancelLayout, "Cancel");
      assertFalse(prompt.isShowing());
      tap(select.findViewById(ViewIds.downloadAllButton));
      settle(1);
      assertTrue(prompt.isShowing());
      tapLabelled(prompt, ViewIds.continueLayout, "OK");
      settle(6);
      // Confirming the prompt alone does not download: the first picked file is still absent after
      // six rounds. It appears only once the shown ad is dismissed.
      assertFalse("downloaded before the ad", catalogueFile(0).exists());
      AdFill.dismissShown();
      // Waits for both picked files, then asserts after the flags have been restored.
      for (int i = 0; i < 60 && !(catalogueFile(0).length() > 0 && catalogueFile(1).length() > 0); i++) settle(2);
    } finally {
      BillingManager.paid = false;
      AdFill.fill = false;
    }
    assertTrue(catalogueFile(0).length() > 0);
    assertTrue(catalogueFile(1).length() > 0);
  }

  @Test
  public void weddingEditorShowsThePhotoAndSavesToShare() throws Exception {
    FrameAssets.storageDirCache = null;
    File dir = new File(FrameAssets.getExternalFilesPath(RuntimeEnvironment.getApplication()), "Romantic Love Photo Frames/.Wedding Frames");
    String first = FrameAssets.weddingFrameUrls[0];
    // Named after the first wedding catalogue URL, so the editor gets a catalogue file name; the
    // frame colour has alpha 0x80.
    File frame = png(dir, first.substring(first.lastIndexOf('/') + 1), 0x80cc3366);
    ArrayList<String> photos = new ArrayList<>();
    photos.add(png(dir.getParentFile(), "photo.png", 0xff3366cc).getPath());
    Intent intent = new Intent().putExtra("frame_selected", 0).putExtra("selected_path", frame.getAbsolutePath())
        .putStringArrayListExtra("uriList", photos).putExtra("frame_type", 0);
    // The gallery takes what the app writes (Robolectric's own stream for a content uri needs JVM access this build does not open).
    for (int id = 1; id <= 3; id++) {
      // Media ids 1 to 3 each get a throwaway buffer. This test checks only that saving leads to
      // the share screen, not the bytes written.
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
          .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayOutputStream());
    }
    FramesEditActivity edit = Robolectric.buildActivity(FramesEditActivity.class, intent).setup().visible().get();
    ImageView photo = edit.findViewById(ViewIds.first_image_view);
    // The photo loads later, so the slot's drawable is polled for up to 60 x 2 rounds.
    for (int i = 0; i < 60 && photo.getDrawable() == null; i++) settle(2);
    assertNotNull("the photo is not shown", photo.getDrawable());
    // With a photo supplied, the first slot's add-photo button must be gone.
    assertEquals(View.GONE, edit.findViewById(ViewIds.first_photo_button).getVisibility());

    edit.findViewById(ViewIds.save_button).performClick();
    Intent share = null;
    for (int i = 0; i < 60 && share == null; i++) { settle(2); share = shadowOf(edit).getNextStartedActivity(); }
    assertNotNull("save opened nothing", share);
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
    // The share intent must carry a media_object parcelable.
    assertNotNull(share.getParcelableExtra("media_object"));
  }

  @Test
  public void weddingEditorOffersTheStickerPacksLeftWhenEveryCategoryFolderExists() throws Exception {
    // Creates every sticker category folder on disk before the editor opens.
    TattooPipGreetingsTest.makeEveryStickerFolder();
    File frame = png(new File(FrameAssets.getExternalFilesPath(RuntimeEnvironment.getApplication()), "Romantic Love Photo Frames/.Wedding Frames"), "frame.png", 0x80cc3366);
    ArrayList<String> photos = new ArrayList<>();
    photos.add(png(frame.getParentFile(), "photo.png", 0xff3366cc).getPath());
    FramesEditActivity edit = Robolectric.buildActivity(FramesEditActivity.class, new Intent().putExtra("frame_selected", 0)
        .putExtra("selected_path", frame.getAbsolutePath()).putStringArrayListExtra("uriList", photos).putExtra("frame_type", 0)).setup().visible().get();
    settle(5);
    // Clicking the filter panel should show the category tabs; the last tab must be labelled with
    // chosenStickersTab.
    edit.findViewById(ViewIds.filter_panel).performClick();
    settle(5);
    com.google.android.material.tabs.TabLayout tabs = edit.findViewById(ViewIds.category_tabs);
    assertTrue(tabs.isShown());
    assertEquals(edit.getString(R.string.chosenStickersTab), tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void loveLocketEditorSavesBothPhotosIntoThePicture() throws Exception {
    FrameAssets.storageDirCache = null;
    File dir = new File(FrameAssets.getExternalFilesPath(RuntimeEnvironment.getApplication()), "Romantic Love Photo Frames/.Love Locket Frames");
    String first = FrameAssets.loveLocketFrameUrls[0];
    // The frame is fully transparent, so any red or blue found in the saved picture can only have
    // come from the two photos.
    File frame = png(dir, first.substring(first.lastIndexOf('/') + 1), Color.TRANSPARENT);
    ArrayList<String> photos = new ArrayList<>();
    photos.add(png(dir.getParentFile(), "left.png", Color.RED).getPath());
    photos.add(png(dir.getParentFile(), "right.png", Color.BLUE).getPath());
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    // All three ids write into the one buffer, so whichever id the save takes, its bytes land in
    // saved.
    for (int id = 1; id <= 3; id++) {
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
          .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), saved);
    }
    FramesEditActivity edit = Robolectric.buildActivity(FramesEditActivity.class, new Intent().putExtra("frame_type", 1).putExtra("frame_selected", 0)
        .putExtra("selected_path", frame.getAbsolutePath()).putStringArrayListExtra("uriList", photos)).setup().visible().get();
    ImageView second = edit.findViewById(ViewIds.second_image_view);
    // Waits for the second slot's drawable, then four more rounds, before saving.
    for (int i = 0; i < 60 && second.getDrawable() == null; i++) settle(2);
    settle(4);
    edit.findViewById(ViewIds.save_button).performClick();
    for (int i = 0; i < 60 && saved.size() == 0; i++) settle(2);
    // Decodes whatever bytes the save wrote; shows then reads pixels from the result.
    Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    assertTrue("the first photo is not in the picture", shows(picture, Color.RED));
    assertTrue("the second photo is not in the picture", shows(picture, Color.BLUE));
  }

  /**
   * Samples every fourth pixel in both directions and matches when the summed RGB distance is
   * under 40, ignoring alpha. For example, pure red against a pixel of (230, 10, 5) gives 25 + 10
   * + 5 = 40, which just misses.
   */
  private static boolean shows(Bitmap picture, int colour) {
    for (int x = 0; x < picture.getWidth(); x += 4) {
      for (int y = 0; y < picture.getHeight(); y += 4) {
        int p = picture.getPixel(x, y);
        if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour)) + Math.abs(Color.blue(p) - Color.blue(colour)) < 40) return true;
      }
    }
    return false;
  }

  @Test
  public void olderListsShowTheirBuiltInFramesAndATapOpensTheEditor() throws Exception {
    // Parallel arrays: the list at index n must open the activity named at next[n].
    Class<?>[] lists = {SingleFramesListActivity.class, DoubleFramesListActivity.class, TripleFramesListActivity.class, GreetingFramesListActivity.class};
    String[] next = {PhotoFramesEditActivity.class.getName(), PhotoFramesEditActivity.class.getName(), PhotoFramesEditActivity.class.getName(), SelectedGreetingActivity.class.getName()};
    for (int n = 0; n < lists.length; n++) {
      Activity screen = (Activity) Robolectric.buildActivity(lists[n].asSubclass(Activity.class)).setup().visible().get();
      settle(20);
      // All four lists are looked up by the same recycler id.
      RecyclerView list = laidOut(screen.findViewById(com.dalrotix.romantic.photo.frames.R.id.single_frames_recycler_view));
      assertEquals(lists[n].getSimpleName(), View.VISIBLE, list.getVisibility());
      // Each list must offer at least ten items, which come from the app itself with no download.
      assertTrue(lists[n].getSimpleName(), list.getAdapter().getItemCount() >= 10);
      list.findViewHolderForAdapterPosition(0).itemView.performClick();
      settle(2);
      Intent started = shadowOf(screen).getNextStartedActivity();
      assertNotNull(lists[n].getSimpleName() + " opened nothing", started);
      assertEquals(next[n], started.getComponent().getClassName());
      // The first three lists must pass their own index, 0 to 2, as frame_type. The greeting list
      // passes its pick as position instead of frame_selected.
      if (n < 3) assertEquals(n, started.getIntExtra("frame_type", -1));
      assertEquals(0, started.getIntExtra(n < 3 ? "frame_selected" : "position", -1));
    }
  }

  @Test
  public void anOlderListsPickOpensInTheEditorWhosePlusSlotTakesAPhoto() throws Exception {
    // Granted so the editor's photo flow can read images.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    DoubleFramesListActivity doubles = Robolectric.buildActivity(DoubleFramesListActivity.class).setup().visible().get();
    settle(20);
    // Taps position 1 of the double list; the intent that tap starts is used to build the editor
    // itself.
    laidOut(doubles.findViewById(com.dalrotix.romantic.photo.frames.R.id.single_frames_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
    settle(2);
    PhotoFramesEditActivity edit = Robolectric.buildActivity(PhotoFramesEditActivity.class, shadowOf(doubles).getNextStartedActivity()).setup().visible().get();
    settle(10);
    ImageView frame = edit.findViewById(ViewIds.backgroundImageView);
    // Position 1 must load ResourceIds.frameDouble2 as the background.
    assertEquals(ResourceIds.frameDouble2, shadowOf(frame.getDrawable()).getCreatedFromResId());

    edit.findViewById(ViewIds.backButton).performClick();
    // Clicking the view named backButton must start an activity for result with request code 2.
    ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
    assertEquals(2, gallery.requestCode);
    File photo = png(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", Color.RED);
    // The gallery's answer carries the photo path as gallery_image; the slot's drawable is then
    // polled for.
    shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("gallery_image", photo.getPath()));
    ImageView slot = edit.findViewById(ViewIds.firstImageView);
    for (int i = 0; i < 40 && slot.getDrawable() == null; i++) settle(2);
    assertNotNull("the photo is not in the slot", slot.getDrawable());
  }
}
