/*
 * Robolectric tests that drive the app's frame list (AllFramesActivity) and frame editor
 * (PhotoFramesEditActivity) through taps, activity results and looper time, then check rows,
 * intents, pixels and files. The shared helpers build each screen. openFrameList and openEditor
 * start ContentServer, clear FrameAssets.storageDirCache and grant media permissions before
 * building the activity. editorControllerOfSecondFrame chains the list, the gallery or photo
 * picker, and the editor in the order a user goes. Background work is waited on by settle, which
 * alternates idling the main looper with short real sleeps, and by advance, which also moves the
 * looper clock. The tests that change process-wide state (the default SSL factory, the RxJava
 * schedulers, AdFill.fill) restore it in finally blocks.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiplePhotoSelectionActivity;
import java.io.ByteArrayOutputStream;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import com.google.android.gms.ads.AdFill;
import android.app.Dialog;
import android.graphics.Bitmap;
import app.picker.MultiTypeAdapter;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editMode.FrameItem;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.drawable.BitmapDrawable;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.media.Media;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.dalrotix.romantic.photo.frames.R;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import app.backgrounds.FrameAssets;
import contentserver.ContentServer;
import java.io.File;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import org.robolectric.annotation.GraphicsMode;

/** The frames list and the frame editor, driven as a user would, with no ad ever loading. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

  /**
   * Each round runs the tasks due on the main looper, then sleeps 50 ms of real time so worker
   * threads can finish and post back. settle(40) waits about 2 s of wall time but never moves the
   * looper clock; only idleFor does that.
   */
  private static void settle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  private static AllFramesActivity openFrameList(String from) throws Exception {
    // These run before the activity is built because setup() goes through onCreate to onResume at
    // once, so anything those callbacks start sees this state.
    ContentServer.start();
    FrameAssets.storageDirCache = null;
    // Both read permissions are granted, so the permission check passes whichever of them the
    // running API level asks for.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllFramesActivity.class).putExtra("from", from);
    // setup() creates, starts, resumes and shows the activity; settle(40) then gives its first
    // load time to post results.
    AllFramesActivity frames = Robolectric.buildActivity(AllFramesActivity.class, intent).setup().get();
    settle(40);
    return frames;
  }

  /**
   * Casts the list's adapter to MultiTypeAdapter and returns its items as the list currently holds
   * them.
   */
  private static List<?> rows(AllFramesActivity frames) {
    RecyclerView list = frames.findViewById(R.id.recycler_frames);
    return ((MultiTypeAdapter) list.getAdapter()).getItems();
  }

  /**
   * Scans from the top and returns the index of the first row labelled "Unlock", or -1 when no row
   * is locked, as before the catalogue arrives. Each row up to that point is cast to FrameItem.
   */
  private static int firstLocked(List<?> rows) {
    for (int i = 0; i < rows.size(); i++) {
      if ("Unlock".equals(((FrameItem) rows.get(i)).getLabel())) {
        return i;
      }
    }
    return -1;
  }

  /** Scrolls the laid-out list to the row, taps its card and lets its 250 ms delay pass. */
  private static View tapRow(AllFramesActivity frames, int position) throws InterruptedException {
    RecyclerView list = frames.findViewById(R.id.recycler_frames);
    // scrollToPosition only requests a layout. The two settle rounds let that layout run, because
    // findViewHolderForAdapterPosition returns null for an unbound row and the next line would
    // then throw.
    list.scrollToPosition(position);
    settle(2);
    View row = list.findViewHolderForAdapterPosition(position).itemView;
    row.findViewById(ViewIds.frameCard).performClick();
    // 300 ms of looper time covers the card's 250 ms delay with margin; settle then lets whatever
    // the tap started post back.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    settle(5);
    return row;
  }

  /**
   * Follows the online path for a built-in frame: the list caches the catalogue in frames.txt,
   * puts six built-in frames before the locked catalogue rows, and a tap on row 1 leads through
   * the gallery result to the editor intent.
   */
  @Test
  public void frameListShowsBuiltInAndCatalogueFramesAndOpensTheEditor() throws Exception {
    AllFramesActivity frames = openFrameList("single");
    File single = new File(frames.getFilesDir(), "Romantic Love Photo Frames/.Single Images");
    // No catalogue was cached, so the list fetches it ("load more") on its own.
    for (int i = 0; i < 20 && firstLocked(rows(frames)) < 0; i++) {
      settle(10);
    }
    assertTrue(new File(single, "frames.txt").length() > 0);
    List<?> rows = rows(frames);
    // Six built-in frames first, then the catalogue's frames, still locked.
    for (int i = 0; i < 6; i++) {
      // Built-in rows carry an Integer as their data, which is how these checks tell them from
      // catalogue rows.
      assertTrue(((FrameItem) rows.get(i)).getData() instanceof Integer);
    }
    // The result must be at least 6 because indexes 0 to 5 hold the built-in frames.
    assertTrue(firstLocked(rows) >= 6);

    // The user picks the second built-in frame: with no interstitial the gallery opens at once.
    assertEquals(View.GONE, tapRow(frames, 1).findViewById(ViewIds.badgeLayout).getVisibility());
    ShadowActivity.IntentForResult gallery = shadowOf(frames).getNextStartedActivityForResult();
    assertEquals(MyPhotoCustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
    // receiveResult below answers with this same intent, so the list can match the result to the
    // request it made.
    assertEquals(3256, gallery.requestCode);

    File photo = new File(frames.getFilesDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      // A blank 40×40 PNG is enough here, since only its path is checked afterwards.
      Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(frames).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("gallery_image", photo.getAbsolutePath()));
    ShadowActivity.IntentForResult edit = shadowOf(frames).getNextStartedActivityForResult();
    assertEquals(PhotoFramesEditActivity.class.getName(), edit.intent.getComponent().getClassName());
    assertEquals(143, edit.requestCode);
    // The single gallery_image path arrives as a one-element uriList, and position 1 is the row
    // that was tapped.
    assertEquals(Arrays.asList(photo.getAbsolutePath()), edit.intent.getStringArrayListExtra("uriList"));
    assertEquals(1, edit.intent.getIntExtra("position", -1));
    assertEquals("single", edit.intent.getStringExtra("from"));
    // Only presence is checked here; openEditor passes both extras as null.
    assertTrue(edit.intent.hasExtra("selectedResource"));
    assertTrue(edit.intent.hasExtra("framesData"));
  }

  /**
   * Starts offline with no cached catalogue, so only built-in rows and a footer show. It then
   * checks that coming back online and tapping the footer fetches the catalogue.
   */
  @Test
  public void offlineFooterFetchesTheCatalogueWhenTappedOnceOnline() throws Exception {
    ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // The current network info is kept because the next line clears it, and it must be put back
    // before the footer tap.
    NetworkInfo online = network.getActiveNetworkInfo();
    shadowOf(network).setActiveNetworkInfo(null);
    AllFramesActivity frames = openFrameList("single");
    // -1 means no catalogue rows were added while offline.
    assertEquals(-1, firstLocked(rows(frames)));
    RecyclerView list = frames.findViewById(R.id.recycler_frames);
    // The footer is the last row and has to be scrolled into view before its holder can be read.
    list.scrollToPosition(rows(frames).size() - 1);
    settle(2);
    View footer = list.findViewHolderForAdapterPosition(rows(frames).size() - 1).itemView;
    assertEquals(frames.getString(R.string.offline_label), ((TextView) footer.findViewById(ViewIds.buttonLabel)).getText());
    shadowOf(network).setActiveNetworkInfo(online);
    // Connectivity is restored before the click, so the tap finds a network; clicking first would
    // still see none.
    footer.findViewById(ViewIds.buttonCard).performClick();
    for (int i = 0; i < 20 && firstLocked(rows(frames)) < 0; i++) {
      // Each pass moves the looper clock by 300 ms so delayed work posted by the tap can run, for
      // up to 20 passes.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      settle(10);
    }
    assertTrue("the catalogue's frames were not listed", firstLocked(rows(frames)) >= 6);
  }

  /**
   * Checks that a failed catalogue download writes no frames.txt and leaves the list's rows in
   * place.
   */
  @Test
  public void frameListKeepsItsRowsWhenTheCatalogueFetchFails() throws Exception {
    // The content server's certificate is trusted no more, so the catalogue download fails.
    SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
    // An empty PKCS12 store, loaded with a null stream and password, yields a trust manager with
    // no anchors, so every server certificate chain is rejected in the handshake.
    KeyStore none = KeyStore.getInstance("PKCS12");
    none.load(null, null);
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(none);
    SSLContext distrusting = SSLContext.getInstance("TLS");
    distrusting.init(null, trust.getTrustManagers(), null);
    // The default factory is static and shared by the whole JVM. The saved factory is therefore
    // put back in finally even when an assertion fails, or later tests' downloads would fail too.
    HttpsURLConnection.setDefaultSSLSocketFactory(distrusting.getSocketFactory());
    try {
      // Online without a cached catalogue, the list fetches it on its own.
      AllFramesActivity frames = openFrameList("single");
      // This wait comes on top of openFrameList's own and gives the failing fetch time to finish
      // and report back.
      settle(40);
      assertFalse(new File(frames.getFilesDir(), "Romantic Love Photo Frames/.Single Images/frames.txt").exists());
      List<?> rows = rows(frames);
      // At least seven rows must remain: the six built-in frames checked below plus at least one
      // more.
      assertTrue("the list was emptied", rows.size() > 6);
      for (int i = 0; i < 6; i++) {
        assertTrue(((FrameItem) rows.get(i)).getData() instanceof Integer);
      }
    } finally {
      HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
    }
  }

  /**
   * Confirms the latest dialog through its promptOkChoice button. It then gives 8 passes of 500 ms
   * looper time (4 s) plus settle(10) each, so delayed or worker-thread work started by the
   * confirm can complete.
   */
  private static void confirmPrompt() throws InterruptedException {
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(prompt.isShowing());
    prompt.findViewById(R.id.promptOkChoice).performClick();
    for (int i = 0; i < 8; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      settle(10);
    }
  }

  /**
   * The first tap and confirm, with no ad filled, downloads nothing. The second, with AdFill.fill
   * set and then the reward and the dismissal reported through AdFill, downloads the frame and
   * relabels the row "New". A third tap then opens the gallery.
   */
  @Test
  public void lockedFrameDownloadsOnlyAfterARewardThenOpensTheGallery() throws Exception {
    AllFramesActivity frames = openFrameList("single");
    for (int i = 0; i < 20 && firstLocked(rows(frames)) < 0; i++) {
      settle(10);
    }
    int locked = firstLocked(rows(frames));
    assertTrue(locked >= 6);
    assertEquals(View.VISIBLE, tapRow(frames, locked).findViewById(ViewIds.badgeLayout).getVisibility());
    confirmPrompt();
    // No ad loaded, so no reward was earned: nothing is downloaded and the row keeps its lock.
    File single = new File(frames.getFilesDir(), "Romantic Love Photo Frames/.Single Images");
    // The directory holds frames.txt alone, so nothing was written for the frame.
    assertEquals(Arrays.asList("frames.txt"), Arrays.asList(single.list()));
    assertEquals("Unlock", ((FrameItem) rows(frames).get(locked)).getLabel());

    // The flag is set only around this tap and confirm and cleared in finally, so later tests,
    // which expect no ad to load, never see it.
    AdFill.fill = true;
    try {
      tapRow(frames, locked);
      confirmPrompt();
    } finally {
      AdFill.fill = false;
    }
    // The reward is reported before the dismissal, and only after both is the download awaited.
    AdFill.rewardShown();
    AdFill.dismissShown();
    // This runs up to 200 passes of 500 ms (100 s of looper time). It stops once a second file
    // sits next to frames.txt and the row reads "New"; both conditions are asserted after the
    // loop.
    for (int i = 0; i < 200 && (single.list().length < 2 || !"New".equals(((FrameItem) rows(frames).get(locked)).getLabel())); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      settle(2);
    }
    assertEquals(2, single.list().length);
    assertEquals("New", ((FrameItem) rows(frames).get(locked)).getLabel());
    // Once downloaded, the row opens the gallery with the same request code as a built-in frame.
    tapRow(frames, locked);
    ShadowActivity.IntentForResult gallery = shadowOf(frames).getNextStartedActivityForResult();
    assertEquals(MyPhotoCustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
    assertEquals(3256, gallery.requestCode);
  }

  /** Lets the main looper's clock run on by half-second steps (tab fades, delayed taps, downloads). */
  private static void advance(int halfSeconds) throws InterruptedException {
    for (int i = 0; i < halfSeconds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      settle(10);
    }
  }

  /**
   * Reads the pixel in the middle column, two rows below the top of the drawable's bitmap. A
   * drawable that is not a BitmapDrawable makes the cast throw.
   */
  private static int topMiddle(ImageView view) {
    Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
    return b.getPixel(b.getWidth() / 2, 2);
  }

  /** The editor as the frame list opens it for its second built-in frame, with one photo. */
  private static PhotoFramesEditActivity openEditor() throws Exception {
    ContentServer.start();
    FrameAssets.storageDirCache = null;
    // The list grants only the two read permissions; the editor also gets WRITE_EXTERNAL_STORAGE.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
      // The solid (200, 120, 40) fill gives the photo a known color, different from the blue that
      // storedPhoto writes.
      b.eraseColor(Color.rgb(200, 120, 40));
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The extras the frame list passes for its second built-in frame.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFramesEditActivity.class)
        .putStringArrayListExtra("uriList", new ArrayList<>(Arrays.asList(photo.getAbsolutePath())))
        .putExtra("position", 1).putExtra("selectedResource", (String) null).putExtra("from", "single")
        .putExtra("framesData", (Parcelable) null);
    // selectedResource and framesData are put as null explicitly, so hasExtra is true for both, as
    // the first test asserts of the list's intent.
    PhotoFramesEditActivity edit = Robolectric.buildActivity(PhotoFramesEditActivity.class, intent).setup().get();
    settle(40);
    return edit;
  }

  /**
   * Native graphics make the pixel reads real. The photo fills slot one, frames from the frames
   * tab replace the frame (catalogue row 6 only after its download), a filter changes the photo
   * and Normal restores it, and saving starts the share screen with a media store uri.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void editorShowsThePhotoInTheFrameAndSavesToTheShareScreen() throws Exception {
    PhotoFramesEditActivity edit = openEditor();
    ImageView first = edit.findViewById(ViewIds.firstImageView);
    assertTrue(first.getDrawable() instanceof BitmapDrawable);
    // 40 is the width of the file openEditor wrote, so the photo is shown from that file at full
    // size.
    assertEquals(40, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

    // Frames tab: the rows are laid out; a built-in frame tapped goes round the photo, a catalogue
    // one is downloaded first.
    ImageView frame = edit.findViewById(ViewIds.backgroundImageView);
    // This pixel is kept before any tap so that a change of frame can be detected from one pixel.
    int secondFrame = topMiddle(frame);
    edit.findViewById(ViewIds.filterLayout).performClick();
    // Two seconds of looper time let the tab switch finish and the frames list lay out, so its
    // children exist.
    advance(4);
    RecyclerView frames = edit.findViewById(ViewIds.recyclerView);
    // getChildAt counts laid-out children, not adapter positions. Child 0 is the first built-in
    // frame, which differs from the second one the editor opened with.
    frames.getChildAt(0).findViewById(ViewIds.thumbnailCard).performClick();
    advance(1);
    assertNotEquals(secondFrame, topMiddle(frame));
    // Child 6 is the first row after the six built-in frames; three seconds let its download
    // finish and be applied.
    frames.getChildAt(6).findViewById(ViewIds.thumbnailCard).performClick();
    advance(6);
    // The downloaded file is decoded from disk and its own top-middle pixel compared, so the check
    // holds whatever that frame looks like.
    Bitmap catalogue = BitmapFactory.decodeFile(new File(edit.getFilesDir(), "Romantic Love Photo Frames/.Single Images/single_11.png").getPath());
    assertEquals(catalogue.getPixel(catalogue.getWidth() / 2, 2), topMiddle(frame));

    // Filters tab: its strip is laid out; a filter changes the photo and Normal restores it.
    int plain = topMiddle(first);
    edit.findViewById(ViewIds.backgroundTabLayout).performClick();
    advance(4);
    RecyclerView filters = edit.findViewById(ViewIds.framesRecyclerView);
    // Child 1 must change the photo's top-middle pixel, and child 0 must bring back exactly the
    // plain value.
    filters.getChildAt(1).performClick();
    settle(20);
    assertNotEquals(plain, topMiddle(first));
    filters.getChildAt(0).performClick();
    settle(20);
    assertEquals(plain, topMiddle(first));

    // Save: the button's fade ends, the frame is captured and saved on a worker thread.
    edit.findViewById(ViewIds.closeButton).performClick();
    Intent share = null;
    // This waits up to 20 passes of 500 ms. getNextStartedActivity pops the started intent, so the
    // loop stops at the first one found.
    for (int i = 0; i < 20 && share == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      settle(10);
      share = shadowOf(edit).getNextStartedActivity();
    }
    assertNotNull("save opened nothing", share);
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
    Media media = share.getParcelableExtra("media_object");
    assertTrue(media.getUri().startsWith("content://media/"));
  }

  /**
   * With no network, tapping the progressContainer of the last row in the frames tab must show the
   * loadFailedMessage toast.
   */
  @Test
  public void editorLoadMoreOfflineSaysTheFramesCouldNotLoad() throws Exception {
    // The network is cleared before openEditor, so the editor starts offline.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    PhotoFramesEditActivity edit = openEditor();
    edit.findViewById(ViewIds.filterLayout).performClick();
    advance(4);
    RecyclerView frames = edit.findViewById(ViewIds.recyclerView);
    // getChildAt with the adapter's last index works only while every row is laid out as a child;
    // if the list had scrolled, it would return null.
    frames.getChildAt(frames.getAdapter().getItemCount() - 1).findViewById(ViewIds.progressContainer).performClick();
    advance(2);
    assertEquals(edit.getString(R.string.loadFailedMessage), ShadowToast.getTextOfLatestToast());
  }

  /**
   * With font scale 2.0 and every io task held back until the editor is laid out, the editor must
   * still set its title and show the photo.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void editorInLargeTextWhoseFramesAreListedAfterItIsLaidOutShowsThePhoto() throws Exception {
    // The device's text is set large, and the device is busy: the editor's background work starts only once the
    // editor is laid out, when the title it sets wraps to a second line.
    RuntimeEnvironment.setFontScale(2.0f);
    CountDownLatch laidOut = new CountDownLatch(1);
    ExecutorService busy = Executors.newCachedThreadPool();
    // Each io task goes to a pool thread that blocks on the latch before running it, so no io work
    // runs until countDown. An interrupt while waiting drops the task.
    RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> busy.execute(() -> {
      try {
        laidOut.await();
      } catch (InterruptedException e) {
        return;
      }
      task.run();
    })));
    try {
      PhotoFramesEditActivity edit = openEditor();
      // openEditor has already run setup() and settle(40), so the editor is laid out before the
      // held tasks are released.
      laidOut.countDown();
      settle(40);
      assertEquals(edit.getString(R.string.singleFrames), ((TextView) edit.findViewById(ViewIds.emptyStateText)).getText().toString());
      assertTrue(((ImageView) edit.findViewById(ViewIds.firstImageView)).getDrawable() instanceof BitmapDrawable);
    } finally {
      // reset() restores the default schedulers for other tests, and shutdownNow interrupts any
      // thread still waiting on the latch.
      RxJavaPlugins.reset();
      busy.shutdownNow();
    }
  }

  /** A finger tap on a view the user can see. */
  private static void tap(View view) throws InterruptedException {
    // Bare performClick also works on hidden or zero-sized views; this check fails the test when
    // the user could not see or touch the view.
    assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    view.performClick();
    settle(5);
  }

  /** Taps the button of the dialog on screen that carries the label. */
  private static void tapDialogButton(String label) throws InterruptedException {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Only the positive and negative buttons are tried, in that order. Labels are trimmed before
    // comparing, and a neutral button is never checked.
    for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
      Button button = dialog.getButton(which);
      if (label.equals(button.getText().toString().trim())) {
        tap(button);
        return;
      }
    }
    // Reached only when neither button's label matches.
    throw new AssertionError("no button " + label);
  }

  /** Two quick taps of a finger on the photo. */
  private static void doubleTap(View view) throws InterruptedException {
    assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    // Both pairs share the down and event time t and the point (5, 5), so the second down lands
    // within any double-tap timeout.
    long t = SystemClock.uptimeMillis();
    for (int i = 0; i < 2; i++) {
      // obtain takes the down time, the event time, the action, x, y and the meta state, in that
      // order.
      view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
      view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }
    settle(5);
  }

  @Test
  public void editorDialogsRunTheButtonTheUserTaps() throws Exception {
    PhotoFramesEditActivity edit = openEditor();
    // A double tap on the photo asks to change it: Cancel keeps it, Change opens the gallery.
    View photo = edit.findViewById(ViewIds.firstImageView);
    doubleTap(photo);
    tapDialogButton("Cancel");
    assertNull(shadowOf(edit).getNextStartedActivityForResult());
    doubleTap(photo);
    tapDialogButton("Change");
    ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
    assertEquals(MyPhotoCustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
    // The editor asks for a slot photo with request code 2, which the slot tests also assert.
    assertEquals(2, gallery.requestCode);

    // The close icon asks "Do you want to exit?" (the save icon saves): NO stays, YES leaves with the result.
    ImageView exit = edit.findViewById(ViewIds.toolButton);
    // The resource id each drawable was created from shows that the view with id toolButton
    // carries the close icon and closeButton the save icon.
    assertEquals(android.R.drawable.ic_menu_close_clear_cancel, shadowOf(exit.getDrawable()).getCreatedFromResId());
    ImageView save = edit.findViewById(ViewIds.closeButton);
    assertEquals(android.R.drawable.ic_menu_save, shadowOf(save.getDrawable()).getCreatedFromResId());
    tap(exit);
    tapDialogButton("NO");
    assertFalse(edit.isFinishing());
    tap(exit);
    tapDialogButton("YES");
    // YES finishes the editor with RESULT_OK.
    assertTrue(edit.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
  }

  @Test
  public void singleFrameHidesThePlusOfUnusedSlotsAndFiltersPanelHighlightsTheListShown() throws Exception {
    PhotoFramesEditActivity edit = openEditor();
    // One photo in a single frame: slots 2 and 3 are unused and shrunk to 1 px, their "+" with them.
    for (int plus : new int[] {ViewIds.saveButton, ViewIds.shareButton}) {
      Rect seen = new Rect();
      edit.findViewById(plus).getGlobalVisibleRect(seen);
      // An empty or 1 px visible rect passes; anything larger in either direction fails.
      assertTrue(seen.width() <= 1 && seen.height() <= 1);
    }

    // Filters panel: the label tapped is highlighted, over its own list.
    tap(edit.findViewById(ViewIds.backgroundTabLayout));
    advance(4);
    // The highlight color is read from resources, so the check does not depend on its value.
    int highlighted = edit.getColor(R.color.activeTab);
    TextView adjust = edit.findViewById(ViewIds.contrastLabel);
    // contrastLabel must show colorTabLayout, and brightnessLabel must show framesRecyclerView.
    tap(adjust);
    assertTrue(edit.findViewById(ViewIds.colorTabLayout).isShown());
    assertEquals(highlighted, adjust.getCurrentTextColor());
    TextView filters = edit.findViewById(ViewIds.brightnessLabel);
    tap(filters);
    assertTrue(edit.findViewById(ViewIds.framesRecyclerView).isShown());
    assertEquals(highlighted, filters.getCurrentTextColor());
  }

  /** The sticker pack list on the sticker panel's page the tab at the index shows, after a tap on that tab. */
  private static RecyclerView stickerPage(PhotoFramesEditActivity edit, int tab) throws InterruptedException {
    // The tab's own view goes through tap, so the tab has to be visible and sized.
    tap(((TabLayout) edit.findViewById(ViewIds.editTabLayout)).getTabAt(tab).view);
    advance(1);
    ViewPager2 pager = edit.findViewById(ViewIds.editorPager);
    // ViewPager2's only child is its internal RecyclerView, and the holder at the current item is
    // the page on screen.
    RecyclerView pages = (RecyclerView) pager.getChildAt(0);
    return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(ViewIds.stickerRecycler);
  }

  @Test
  public void stickerPackDownloadedFromTheChosenListLeavesThatList() throws Exception {
    PhotoFramesEditActivity edit = openEditor();
    tap(edit.findViewById(ViewIds.effectPanel));
    advance(2);
    // No pack is downloaded yet: the sticker tab, then the list of all 24 packs.
    TabLayout tabs = edit.findViewById(ViewIds.editTabLayout);
    // Two tabs means no pack has been downloaded yet.
    assertEquals(2, tabs.getTabCount());
    RecyclerView packs = stickerPage(edit, 1);
    assertEquals(24, packs.getAdapter().getItemCount());
    View first = packs.findViewHolderForAdapterPosition(0).itemView;
    // Child 1 of a pack row is read as its name; that name later tells the downloaded pack from
    // the rest.
    String downloaded = ((TextView) ((android.view.ViewGroup) first).getChildAt(1)).getText().toString();
    tap(first);
    // Five seconds of looper time cover the download and the building of the new page.
    advance(10);
    // The pack got its own page; the list after it holds the other 23.
    assertEquals(3, tabs.getTabCount());
    // The list has moved to tab 2, behind the pack's new page at tab 1.
    packs = stickerPage(edit, 2);
    assertEquals(23, packs.getAdapter().getItemCount());
    View now = packs.findViewHolderForAdapterPosition(0).itemView;
    // The first remaining row is a different pack, so the downloaded one has left the list.
    assertNotEquals(downloaded, ((TextView) ((android.view.ViewGroup) now).getChildAt(1)).getText().toString());
  }

  @Test
  public void stickerPanelOffersThePacksLeftWhenEveryCategoryFolderExists() throws Exception {
    // makeEveryStickerFolder runs before the editor opens; the last sticker tab must then carry
    // the chosenStickersTitle text.
    TattooPipGreetingsTest.makeEveryStickerFolder();
    PhotoFramesEditActivity edit = openEditor();
    tap(edit.findViewById(ViewIds.effectPanel));
    advance(2);
    TabLayout tabs = edit.findViewById(ViewIds.editTabLayout);
    assertEquals(edit.getString(R.string.chosenStickersTitle), tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
  }

  /** A blue photo just taken, in the device's store where the pickers list it first: its path. */
  private static String storedPhoto(String name) throws Exception {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
    values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
    Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    // The store stamps the insert with its own clock; the photo is newer than the pictures saved before it.
    ContentValues date = new ContentValues();
    // DATE_ADDED is in seconds. Now in seconds plus 1 puts this row after any row stamped in the
    // same second; for example, a clock at 5000 ms gives 6.
    date.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + 1);
    RuntimeEnvironment.getApplication().getContentResolver().update(uri, date, null, null);
    String path;
    // The DATA column holds the file path the store assigned. The code writes that file itself
    // below, creating its parent folders first.
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
      c.moveToFirst();
      path = c.getString(0);
    }
    new File(path).getParentFile().mkdirs();
    Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(path)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return path;
  }

  /**
   * Home's Single, Double or Triple Frames list, its second built-in frame tapped, as many new blue photos picked (the
   * gallery of a single frame returns one) and the editor the list opens with them.
   */
  private static PhotoFramesEditActivity editorOfSecondFrame(String from, int photos) throws Exception {
    return editorControllerOfSecondFrame(from, photos).get();
  }

  /**
   * Returns the controller rather than the activity so that tests can recreate the editor.
   */
  private static ActivityController<PhotoFramesEditActivity> editorControllerOfSecondFrame(String from, int photos) throws Exception {
    AllFramesActivity frames = openFrameList(from);
    tapRow(frames, 1);
    ShadowActivity.IntentForResult gallery = shadowOf(frames).getNextStartedActivityForResult();
    Intent picked;
    // A single frame's gallery answers with one path in gallery_image. The other kinds run the
    // real MultiplePhotoSelectionActivity with the intent the list sent.
    if (from.equals("single")) {
      picked = new Intent().putExtra("gallery_image", storedPhoto(from));
    } else {
      for (int i = 0; i < photos; i++) {
        // The photos are stored before the picker is built, so its first load includes them.
        storedPhoto(from + i);
      }
      MultiplePhotoSelectionActivity picker = Robolectric.buildActivity(MultiplePhotoSelectionActivity.class, gallery.intent).setup().visible().get();
      RecyclerView grid = picker.findViewById(ViewIds.photo_grid);
      // Waits up to 40 settle rounds, about 2 s, for the grid to hold at least as many items as
      // photos.
      for (int i = 0; i < 40 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < photos); i++) {
        settle(1);
      }
      for (int i = 0; i < photos; i++) {
        // Taps the first photos cells, which are expected to be the blue photos just stored, since
        // each is dated later than earlier pictures.
        tap(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.photoImage));
      }
      tap(picker.findViewById(ViewIds.doneButton));
      // The picker's result intent goes back to the list as the gallery's answer.
      picked = shadowOf(picker).getResultIntent();
    }
    shadowOf(frames).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
    Intent edit = shadowOf(frames).getNextStartedActivityForResult().intent;
    // visible() attaches the window so views get real sizes, which tap and the pixel checks need.
    ActivityController<PhotoFramesEditActivity> editor = Robolectric.buildActivity(PhotoFramesEditActivity.class, edit).setup().visible();
    settle(40);
    // Two more seconds of looper time let the editor's delayed work and the tab changes settle.
    advance(4);
    return editor;
  }

  /**
   * Red, green and blue must each differ by less than 40, and alpha is ignored. For example, blue
   * (0,0,255) against (20,10,230) differs by 20, 10 and 25 and counts as near.
   */
  private static boolean near(int expected, int actual) {
    return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
  }

  /** The slot shows the blue photo that storedPhoto put in the device's store. */
  private static void assertShowsThePickedPhoto(String slot, ImageView shown) {
    assertTrue(slot, shown.getDrawable() instanceof BitmapDrawable);
    Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
    // Exact blue is required at the bitmap's center, so any scaling or filtering that changes the
    // color there fails.
    assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void photoPickedThroughThePlusOfSlotTwoOrThreeShowsInItsSlot() throws Exception {
    int[][] slots = {{ViewIds.saveButton, ViewIds.secondImageView}, {ViewIds.shareButton, ViewIds.thirdImageView}};
    for (String from : new String[] {"double", "triple"}) {
      // The picker shows Done after the first photo: the editor gets one, its other slots show their "+".
      PhotoFramesEditActivity edit = editorOfSecondFrame(from, 1);
      // copyOf keeps only slot 2 for a double frame, and slots 2 and 3 for a triple.
      for (int[] slot : Arrays.copyOf(slots, from.equals("double") ? 1 : 2)) {
        tap(edit.findViewById(slot[0]));
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(2, gallery.requestCode);
        // The answer reuses the gallery's intent so it is matched to the request, and storedPhoto
        // adds a fresh blue photo.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("gallery_image", storedPhoto("plus")));
        advance(2);
        assertShowsThePickedPhoto(from, edit.findViewById(slot[1]));
        // Once a photo fills the slot, its "+" must no longer be shown.
        assertFalse(edit.findViewById(slot[0]).isShown());
      }
    }
  }

  /**
   * A cancelled pick (RESULT_CANCELED with null data) followed by a recreation must not stop a
   * later pick through the same "+" from landing in slot 2.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void photoPickedAfterAGalleryLeftWithBackAndARotationShowsInItsSlot() throws Exception {
    ActivityController<PhotoFramesEditActivity> editor = editorControllerOfSecondFrame("double", 1);
    tap(editor.get().findViewById(ViewIds.saveButton));
    ShadowActivity.IntentForResult gallery = shadowOf(editor.get()).getNextStartedActivityForResult();
    // The user leaves the gallery with Back, turns the device, and picks through the same "+" again.
    shadowOf(editor.get()).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
    // recreate destroys the activity and builds a new one on the same controller, so editor.get()
    // below returns the new instance.
    editor.recreate();
    settle(40);
    advance(4);
    PhotoFramesEditActivity edit = editor.get();
    tap(edit.findViewById(ViewIds.saveButton));
    gallery = shadowOf(edit).getNextStartedActivityForResult();
    shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("gallery_image", storedPhoto("plus")));
    advance(2);
    assertShowsThePickedPhoto("slot 2", edit.findViewById(ViewIds.secondImageView));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void photoPickedForSlotTwoWhileTheEditorIsRecreatedShowsInSlotTwo() throws Exception {
    // The result goes to the instance built by recreate, so which slot asked has to survive
    // recreation.
    ActivityController<PhotoFramesEditActivity> editor = editorControllerOfSecondFrame("double", 1);
    tap(editor.get().findViewById(ViewIds.saveButton));
    ShadowActivity.IntentForResult gallery = shadowOf(editor.get()).getNextStartedActivityForResult();
    // The system recreates the editor while the gallery is open (a rotation, or the process reclaimed); the
    // pick comes back to the new editor as it starts.
    editor.recreate();
    PhotoFramesEditActivity edit = editor.get();
    // The result arrives before settle and advance, while the new editor's startup work may still
    // be pending.
    shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("gallery_image", storedPhoto("plus")));
    settle(40);
    advance(4);
    assertShowsThePickedPhoto("slot 2", edit.findViewById(ViewIds.secondImageView));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void builtInFramesShowThePhotosOnScreenAndInTheSavedPicture() throws Exception {
    String[] kinds = {"single", "double", "triple"};
    int[] slots = {ViewIds.firstImageView, ViewIds.secondImageView, ViewIds.thirdImageView};
    // n is both the number of photos and one more than the index into kinds: 1 is single, 2
    // double, 3 triple.
    for (int n = 1; n <= 3; n++) {
      PhotoFramesEditActivity edit = editorOfSecondFrame(kinds[n - 1], n);
      View decor = edit.getWindow().getDecorView();
      // The decor view is drawn into a bitmap of its own size, giving a screenshot in window
      // coordinates.
      Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(screen));
      // The gallery keeps what the app writes (Robolectric's own stream for a content uri needs JVM access this
      // build does not open).
      ByteArrayOutputStream saved = new ByteArrayOutputStream();
      // Ids 1 to 20 all write into the one buffer, so the save is captured whichever of these ids
      // the insert gets.
      for (int id = 1; id <= 20; id++) {
        shadowOf(edit.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), saved);
      }
      tap(edit.findViewById(ViewIds.closeButton));
      // Up to 20 s of looper time until the share screen starts, which comes after the save.
      for (int i = 0; i < 20 && shadowOf(edit).getNextStartedActivity() == null; i++) {
        advance(1);
      }
      // decodeByteArray returns null when the bytes are empty or not an image, and the next
      // assertion reports that.
      Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
      assertNotNull(kinds[n - 1] + ": nothing saved", picture);
      int[] area = new int[2];
      // rootLayout's offset in the window maps screen points onto the saved picture, whose origin
      // is taken as rootLayout's corner.
      edit.findViewById(ViewIds.rootLayout).getLocationInWindow(area);
      // The middle of each slot shows its photo, on screen and in the saved picture.
      for (int s = 0; s < n; s++) {
        View slot = edit.findViewById(slots[s]);
        int[] at = new int[2];
        slot.getLocationInWindow(at);
        int x = at[0] + slot.getWidth() / 2;
        int y = at[1] + slot.getHeight() / 2;
        // Slot centers are measured in window coordinates; subtracting area gives the same point
        // in the saved picture.
        assertTrue(kinds[n - 1] + " slot " + (s + 1), near(Color.BLUE, screen.getPixel(x, y)) && near(Color.BLUE, picture.getPixel(x - area[0], y - area[1])));
      }
      // No black in the saved picture where the screen shows none.
      for (int y = 0; y < picture.getHeight(); y += 4) {
        for (int x = 0; x < picture.getWidth(); x += 4) {
          boolean black = near(Color.BLACK, picture.getPixel(x, y));
          assertFalse(kinds[n - 1] + " " + x + "," + y, black && !near(Color.BLACK, screen.getPixel(area[0] + x, area[1] + y)));
        }
      }
    }
  }
}
