/*
 * Tests the saved-creations grid and the share screens through Robolectric by feeding them real
 * clicks, touches and dialog buttons. Each test first calls creation() to put MediaStore rows and
 * matching PNG files in the app's gallery folder, then builds ShowCreationsActivity. A grid click
 * only records an intent, so the test builds CreationShareActivity from that intent and later
 * hands its result back with receiveResult. The touch and frames helpers send raw motion events
 * and then draw the window frame by frame so a released page finishes settling. Pager pages are
 * found by their "Saved image n" content description.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static com.dalrotix.romantic.photo.frames.activity.LocketAndOlderFramesTest.laidOut;
import static com.dalrotix.romantic.photo.frames.activity.LocketAndOlderFramesTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.LoopingViewPager;
import com.dalrotix.romantic.photo.frames.media.Media;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Saved creations and the share screens, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CreationsAndShareTest {

  /** A saved creation as the app's gallery folder holds it: a MediaStore row and its file. */
  private static Uri creation(String name) throws Exception {
    // Defaults to a 60x90 portrait picture.
    return creation(name, 60, 90);
  }

  private static Uri creation(String name, int width, int height) throws Exception {
    // Defaults to one fixed opaque fill colour when the test does not check colour.
    return creation(name, width, height, 0xffcc3366);
  }

  private static Uri creation(String name, int width, int height, int colour) throws Exception {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Romantic Love Photo Frames/");
    // The store assigns the file path for the new row. That path is read back below from the DATA
    // column instead of being built by hand.
    Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    // A device names the bucket after the photo's own folder (Robolectric's store after the top one).
    ContentValues bucket = new ContentValues();
    bucket.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Romantic Love Photo Frames");
    // This is an update on the returned uri, so a null selection still touches exactly one row.
    RuntimeEnvironment.getApplication().getContentResolver().update(uri, bucket, null, null);
    String path;
    // The try-with-resources closes the cursor before the file is written.
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
      // The result of moveToFirst is not checked, because the row was inserted a moment earlier.
      c.moveToFirst();
      path = c.getString(0);
    }
    // The store hands out a path but does not create its folders. Without mkdirs, the
    // FileOutputStream below would fail.
    new File(path).getParentFile().mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    try (OutputStream out = new FileOutputStream(path)) {
      // PNG is lossless and ignores the quality value. The decoded picture therefore keeps exactly
      // width x height and the fill colour, and the shape and colour assertions depend on that.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return uri;
  }

  @Test
  public void aCreationOpensSwipesShowsFullScreenAndIsDeletedFromTheGrid() throws Exception {
    // One landscape (90x60) and one portrait (60x90) creation, so the preview has to refit when
    // the page changes.
    creation("a.png", 90, 60);
    creation("b.png", 60, 90);
    ShowCreationsActivity creations = Robolectric.buildActivity(ShowCreationsActivity.class, new Intent().putExtra("showBannerAd", true)).setup().visible().get();
    RecyclerView grid = creations.findViewById(ViewIds.creationsList);
    // The grid's adapter is attached only after an asynchronous load. The loop polls up to 40
    // times before reading the item count.
    for (int i = 0; i < 40 && grid.getAdapter() == null; i++) settle(2);
    assertEquals(2, grid.getAdapter().getItemCount());
    // laidOut forces a layout first. Otherwise findViewHolderForAdapterPosition returns null for
    // an unlaid grid.
    laidOut(grid).findViewHolderForAdapterPosition(0).itemView.performClick();
    settle(4);
    // Robolectric records started activities instead of launching them. The test keeps this intent
    // to build the share screen and to match the result later.
    Intent open = shadowOf(creations).getNextStartedActivity();
    assertEquals(CreationShareActivity.class.getName(), open.getComponent().getClassName());

    CreationShareActivity share = Robolectric.buildActivity(CreationShareActivity.class, open).setup().visible().get();
    LoopingViewPager pager = share.findViewById(ViewIds.view_pager);
    // Page 1 carries the first creation. Its drawable is loaded asynchronously, so the loop waits
    // until one appears.
    for (int i = 0; i < 40 && page(pager, 1).getDrawable() == null; i++) settle(2);
    assertNotNull("the creation is not shown", page(pager, 1).getDrawable());
    assertFitted(pager, page(pager, 1));
    // A swipe on the shown creation pages on; a tap (no drag) opens it full screen on that page.
    touch(share, page(pager, 1), 0.8f, 0.5f, 0.2f);
    // Drawing frames lets the pager's scroller run until the released page settles.
    frames(share, 10);
    // Item 2 is the page after item 1, where the first creation was shown.
    assertEquals(2, pager.getCurrentItem());
    assertNull("a swipe opened the full screen", share.findViewById(ViewIds.framePager));
    // The next page may still be decoding when the swipe ends, so the loop waits for its drawable.
    for (int i = 0; i < 40 && page(pager, 2).getDrawable() == null; i++) settle(2);
    assertNotNull("the next creation is not shown", page(pager, 2).getDrawable());
    settle(2);
    assertFitted(pager, page(pager, 2));
    // A single fraction produces DOWN and UP at the same spot with no move, which counts as a tap.
    touch(share, page(pager, 2), 0.5f);
    settle(4);
    LoopingViewPager full = share.findViewById(ViewIds.framePager);
    assertNotNull("a tap on the creation opened no full screen", full);
    // For two creations the full-screen pager reports four pages, and it opens on the same item as
    // the pager that was tapped.
    assertEquals(4, full.getAdapter().getCount());
    assertEquals(2, full.getCurrentItem());
    share.findViewById(ViewIds.closeButton).performClick();
    settle(2);
    assertNull(share.findViewById(ViewIds.framePager));

    share.findViewById(ViewIds.btn_delete).performClick();
    settle(4);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle(6);
    // One of the two creations is gone, so the pager's adapter now reports a single page.
    assertEquals(1, pager.getAdapter().getCount());
    share.onBackPressed();
    assertTrue(share.isFinishing());
    // The share screen finishes with RESULT_OK. Handing that result to the grid is what makes it
    // reload below.
    assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    // Robolectric does not return results between activities it did not launch, so the result is
    // delivered to the grid by hand.
    shadowOf(creations).receiveResult(open, Activity.RESULT_OK, shadowOf(share).getResultIntent());
    settle(4);
    assertEquals(1, grid.getAdapter().getItemCount());
  }

  /**
   * The fixed screen qualifiers and native graphics give real sizes and real pixels, which
   * assertShown reads from a drawn bitmap.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void swipesOverTheLoopsEndShowEachCreationInItsShape() throws Exception {
    // The newest comes first: a landscape creation, then two portrait ones; the last is opened.
    creation("blue.png", 100, 150, 0xff0000ff);
    creation("green.png", 100, 150, 0xff00ff00);
    creation("red.png", 150, 100, 0xffff0000);
    // Grid position 2 is the oldest, blue creation, because the newest comes first.
    ShowCreationsActivity creations = Robolectric.buildActivity(ShowCreationsActivity.class).setup().visible().get();
    RecyclerView grid = creations.findViewById(ViewIds.creationsList);
    for (int i = 0; i < 40 && grid.getAdapter() == null; i++) settle(2);
    laidOut(grid).findViewHolderForAdapterPosition(2).itemView.performClick();
    settle(4);
    Intent open = shadowOf(creations).getNextStartedActivity();
    CreationShareActivity share = Robolectric.buildActivity(CreationShareActivity.class, open).setup().visible().get();
    LoopingViewPager pager = share.findViewById(ViewIds.view_pager);
    // The test waits until the third page, the opened creation, has loaded before checking the
    // screen.
    for (int i = 0; i < 40 && page(pager, 3).getDrawable() == null; i++) settle(2);
    settle(2);
    assertShown(share, pager, 0xff0000ff, 100f / 150);
    // Over the loop's end onto the landscape one, back, and on to the portrait one before it.
    touch(share, pager, 0.8f, 0.5f, 0.2f);
    frames(share, 10);
    assertShown(share, pager, 0xffff0000, 150f / 100);
    // These drags run right to left, from 20% to 80% of the width, so the pager pages backwards.
    touch(share, pager, 0.2f, 0.5f, 0.8f);
    frames(share, 10);
    assertShown(share, pager, 0xff0000ff, 100f / 150);
    touch(share, pager, 0.2f, 0.5f, 0.8f);
    frames(share, 10);
    assertShown(share, pager, 0xff00ff00, 100f / 150);
    touch(share, pager, 0.5f);
    settle(4);
    // The tap on the green creation opens the full-screen pager at item 2.
    assertEquals(2, ((ViewPager) share.findViewById(ViewIds.framePager)).getCurrentItem());
  }

  /** The screen under the pager's middle shows the colour of the creation, the pager in its shape. */
  private static void assertShown(Activity activity, View pager, int colour, float shape) {
    // The whole window is drawn into a bitmap, so the check sees what a user would see, including
    // anything covering the pager.
    View decor = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(screen));
    int[] at = new int[2];
    // getLocationInWindow gives window coordinates, which match the decor bitmap's pixels.
    pager.getLocationInWindow(at);
    // Both colours are compared as hex strings, so a failure prints readable ARGB values.
    assertEquals("the screen does not show the creation", Integer.toHexString(colour), Integer.toHexString(screen.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2)));
    // The tolerance of 0.03 allows for rounding in layout. For example, a 100x150 picture needs a
    // width/height ratio within 0.637 to 0.697.
    assertEquals("the preview is not the picture's shape", shape, (float) pager.getWidth() / pager.getHeight(), 0.03f);
  }

  @Test
  public void multiSelectDeleteRemovesThePicksOnceTheSystemConfirms() throws Exception {
    creation("a.png");
    creation("b.png");
    creation("c.png");
    // This provider is registered under the MediaStore authority so that the app's call for a
    // delete request gets a PendingIntent back from call().
    Robolectric.buildContentProvider(SystemDeletePrompt.class).create(MediaStore.AUTHORITY);
    ShowCreationsActivity creations = Robolectric.buildActivity(ShowCreationsActivity.class).setup().visible().get();
    RecyclerView grid = creations.findViewById(ViewIds.creationsList);
    for (int i = 0; i < 40 && grid.getAdapter() == null; i++) settle(2);
    // A long click starts multi-select with item 0 picked, and a plain click on item 2 adds it.
    // That makes two of the three picks.
    laidOut(grid).findViewHolderForAdapterPosition(0).itemView.performLongClick();
    grid.findViewHolderForAdapterPosition(2).itemView.performClick();
    creations.findViewById(ViewIds.deleteButton).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    confirm.findViewById(ViewIds.deleteConfirm).performClick();
    // The app's own confirmation dialog closes before the system request is made.
    assertFalse(confirm.isShowing());
    // The system asks the user, who agrees.
    ShadowActivity.IntentSenderRequest request = shadowOf(creations).getLastIntentSenderRequest();
    assertNotNull("no system delete request", request);
    // This reports RESULT_OK for that request code, as if the user had allowed the delete.
    shadowOf(creations).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
    // Up to 20 rounds are allowed for the grid to drop from three items to one.
    for (int i = 0; i < 20 && grid.getAdapter().getItemCount() > 1; i++) settle(2);
    assertEquals(1, grid.getAdapter().getItemCount());
    // Once the deletion finishes, multi-select ends and the delete button is hidden again.
    assertEquals(View.GONE, creations.findViewById(ViewIds.deleteButton).getVisibility());
  }

  @Test
  public void landscapeShareRatingDialogClosesByItsButton() throws Exception {
    Media media = new Media();
    media.setUri(creation("a.png").toString());
    // The landscape share screen receives the creation as a Media parcel whose uri is the new
    // row's.
    LandScapeShareActivity share = Robolectric.buildActivity(LandScapeShareActivity.class, new Intent().putExtra("media_object", media)).setup().visible().get();
    Dialog rating = null;
    // The rating dialog appears after a delay, so the loop settles and rechecks the latest dialog
    // up to 40 times.
    for (int i = 0; i < 40 && rating == null; i++) { settle(2); rating = ShadowDialog.getLatestDialog(); }
    assertTrue(rating.isShowing());
    rating.findViewById(ViewIds.closeButton).performClick();
    assertFalse(rating.isShowing());
    // The close button dismisses only the dialog, and the share screen stays open.
    assertFalse(share.isFinishing());
  }

  /** The device's media store: Robolectric's, and the system's delete request it hands out. */
  public static class SystemDeletePrompt extends ContentProvider {
    /**
     * This field is read when the instance is built, before create() registers it under the same
     * authority. It therefore still refers to Robolectric's own store, and the forwarding methods
     * below do not call themselves.
     */
    private final ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return store.query(u, p, s, a, o); }
    @Override public String getType(Uri u) { return store.getType(u); }
    @Override public Uri insert(Uri u, ContentValues v) { return store.insert(u, v); }
    @Override public int delete(Uri u, String s, String[] a) { return store.delete(u, s, a); }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return store.update(u, v, s, a); }
    @Override public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException { return store.openFile(u, m); }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Bundle answer = new Bundle();
      answer.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
      return answer;
    }
  }

  /** A finger on the shown view at mid-height through the given fractions of its width: down at the first, up at the last (one: a tap). */
  private static void touch(Activity activity, View view, float... xs) {
    // The view must be shown and laid out, because its window position and size turn the fractions
    // into touch coordinates.
    assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    int[] at = new int[2];
    view.getLocationInWindow(at);
    long down = SystemClock.uptimeMillis();
    // This makes xs.length + 1 events. For {0.8, 0.5, 0.2} they are DOWN at 0.8, MOVE at 0.5, MOVE
    // at 0.2 and UP at 0.2. Math.min makes UP reuse the last fraction.
    for (int i = 0; i <= xs.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      float x = at[0] + view.getWidth() * xs[Math.min(i, xs.length - 1)];
      // All events share one down time and are 20 ms apart. They go through the activity, so the
      // window routes them as it would on a device, at the view's mid-height.
      activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, action, x, at[1] + view.getHeight() / 2f, 0));
    }
  }

  /** The screen drawn frame by frame while the clock runs, as a device draws it: a page let go settles. */
  private static void frames(Activity activity, int n) throws InterruptedException {
    View decor = activity.getWindow().getDecorView();
    // One bitmap is reused for every frame. Only the drawing matters, because it runs the pager's
    // scroll computation.
    Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    for (int i = 0; i < n; i++) {
      decor.draw(new Canvas(screen));
      // A settle between draws lets the clock and queued work move on, so each frame shows a later
      // scroll position.
      settle(1);
    }
  }

  /** The shown preview has the shape of the picture on the page. */
  private static void assertFitted(View preview, ImageView page) {
    // The picture's aspect ratio comes from the drawable's intrinsic size, not the page's size.
    // For example, 90x60 gives 1.5.
    float picture = (float) page.getDrawable().getIntrinsicWidth() / page.getDrawable().getIntrinsicHeight();
    assertTrue(preview.isShown() && preview.getHeight() > 0);
    assertEquals("the preview is not the picture's shape", picture, (float) preview.getWidth() / preview.getHeight(), 0.03f);
  }

  /** The pager's page that shows the n-th creation. */
  private static ImageView page(ViewPager pager, int n) {
    ArrayList<View> found = new ArrayList<>();
    // findViewsWithText matches content descriptions as well. The list is empty if no page carries
    // the description yet, and get(0) then throws.
    pager.findViewsWithText(found, "Saved image " + n, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    return (ImageView) found.get(0);
  }
}
