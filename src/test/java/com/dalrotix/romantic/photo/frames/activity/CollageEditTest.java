package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.ResourceIds;
import androidx.appcompat.app.AlertDialog;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiplePhotoSelectionActivity;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import contentserver.ContentServer;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo and art collage editors, opened with the photos the multiple-photo picker hands them, on a phone's
 * screen: the default 320x470 leaves no room below the square collage and the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class CollageEditTest {

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  /** Two small photos on disk, one red and one blue, as the picker lists their paths. */
  private static ArrayList<String> photos() throws Exception {
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    ArrayList<String> paths = new ArrayList<>();
    int[] colours = {Color.RED, Color.BLUE};
    for (int i = 0; i < colours.length; i++) {
      Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(colours[i]);
      File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      }
      paths.add(file.getPath());
    }
    return paths;
  }

  private static int centreColour(Activity activity, int id) {
    ImageView view = activity.findViewById(id);
    assertNotNull("no frame view", view);
    Drawable drawable = view.getDrawable();
    assertNotNull("the frame shows no photo", drawable);
    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  private static void assertNear(int expected, int actual) {
    assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
        && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
  }

  /** Lets the main looper's clock run on while background work (decodes, downloads) finishes. */
  private static void advance() throws InterruptedException {
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    }
  }

  /** Photos of these colours in the device's store, picked for the feature in the multiple-photo picker: the Intent it starts. */
  private static Intent picked(String feature, int... colours) throws Exception {
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    for (int i = 0; i < colours.length; i++) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
      values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
      values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
      Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      String path;
      try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
        c.moveToFirst();
        path = c.getString(0);
      }
      new File(path).getParentFile().mkdirs();
      Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(colours[i]);
      try (FileOutputStream out = new FileOutputStream(path)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      }
    }
    MultiplePhotoSelectionActivity picker = Robolectric.buildActivity(MultiplePhotoSelectionActivity.class,
        new Intent().putExtra(feature, true)).setup().visible().get();
    RecyclerView grid = picker.findViewById(ViewIds.photo_grid);
    for (int i = 0; i < 40 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < colours.length); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    for (int i = 0; i < colours.length; i++) {
      grid.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.photoImage).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The strip of picks shows them all side by side.
    assertEquals(colours.length, ((RecyclerView) picker.findViewById(ViewIds.selectedPhotosList)).getChildCount());
    picker.findViewById(ViewIds.doneButton).performClick();
    settle();
    return shadowOf(picker).getNextStartedActivity();
  }

  /** The row at the position, scrolled into view as a user swipes to it. */
  private static View row(Activity activity, int list, int position) {
    RecyclerView recycler = activity.findViewById(list);
    shadowOf(Looper.getMainLooper()).idle();
    recycler.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
    assertNotNull("row " + position + " is not laid out", holder);
    return holder.itemView;
  }

  private static int[] place(Activity activity, int id) {
    int[] xy = new int[2];
    activity.findViewById(id).getLocationInWindow(xy);
    return xy;
  }

  /** A finger's tap at the middle of a locked tile, hit-tested through its list, with the device offline: the toast shown. */
  private static CharSequence tapLockedTileOffline(Activity activity, int list, int position) throws InterruptedException {
    RecyclerView rows = activity.findViewById(list);
    rows.scrollToPosition(position);
    settle();
    View tile = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.thumbnailCard);
    assertTrue("no locked tile on screen", tile.isShown() && tile.getWidth() > 0 && tile.findViewById(ViewIds.lockButton).isShown());
    float x = onScreen(tile).centerX() - onScreen(rows).left;
    float y = onScreen(tile).centerY() - onScreen(rows).top;
    ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo online = network.getActiveNetworkInfo();
    shadowOf(network).setActiveNetworkInfo(null);
    long now = SystemClock.uptimeMillis();
    rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    advance();
    shadowOf(network).setActiveNetworkInfo(online);
    return ShadowToast.getTextOfLatestToast();
  }

  /** Drags a seek bar on screen by finger, from its left end to the value, and lets go. */
  private static void drag(SeekBar bar, int value) {
    assertTrue("bar not on screen", bar.isShown() && bar.getWidth() > 0);
    float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
    float y = bar.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void photoCollageToolsWorkAndSaveWithAPanelOpen() throws Exception {
    ContentServer.start();
    PhotoCollageEditActivity activity = Robolectric.buildActivity(PhotoCollageEditActivity.class, picked("photo_collage", Color.RED, Color.GREEN, Color.BLUE)).setup().visible().get();
    advance();
    ViewGroup collage = activity.findViewById(ViewIds.fragmentContainer);

    // Layouts: the second three-photo layout puts photo 2 under photo 1 instead of beside it.
    assertEquals(place(activity, ViewIds.frameImage1)[1], place(activity, ViewIds.frameImage2)[1]);
    activity.findViewById(ViewIds.framesButton).performClick();
    row(activity, ViewIds.framesList, 1).findViewById(ViewIds.colorCard).performClick();
    advance();
    assertEquals(place(activity, ViewIds.frameImage1)[0], place(activity, ViewIds.frameImage2)[0]);
    assertTrue(place(activity, ViewIds.frameImage2)[1] > place(activity, ViewIds.frameImage1)[1]);

    // A colour background.
    activity.findViewById(ViewIds.backgroundButton).performClick();
    activity.findViewById(ViewIds.leftTabButton).performClick();
    row(activity, ViewIds.bgColorList, 2).findViewById(ViewIds.colorImage).performClick();
    ImageView preview = collage.findViewById(ViewIds.backgroundImage);
    assertEquals(activity.getColor(ResourceIds.resO2), ((ColorDrawable) preview.getBackground()).getColor());

    // A background from the content server: five bundled patterns, then five to download.
    activity.findViewById(ViewIds.rightTabButton).performClick();
    assertEquals(10, ((RecyclerView) activity.findViewById(ViewIds.bgList)).getAdapter().getItemCount());
    row(activity, ViewIds.bgList, 5).findViewById(ViewIds.thumbnailCard).performClick();
    File downloaded = new File(FrameAssets.getExternalFilesPath(activity) + "/Romantic Love Photo Frames/.Backgrounds/.pattern_bg/background11.jpg");
    for (int i = 0; i < 10 && !downloaded.exists(); i++) {
      advance();
    }
    advance();
    assertTrue("not downloaded", downloaded.exists());
    assertEquals(480, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    // A tap on the middle of the next, still locked, tile reaches the tile: offline, it says so.
    assertEquals(activity.getString(R.string.noInternetConnection), tapLockedTileOffline(activity, ViewIds.bgList, 6));

    // Blur: the background takes the blur of the value the finger lets go at, at the first release.
    activity.findViewById(ViewIds.blurButton).performClick();
    advance();
    Field blur = PhotoCollageEditActivity.class.getDeclaredField("blurProgress");
    blur.setAccessible(true);
    drag(activity.findViewById(ViewIds.blurSeekBar), 30);
    assertEquals(30, blur.getInt(activity));
    drag(activity.findViewById(ViewIds.blurSeekBar), 80);
    assertEquals(80, blur.getInt(activity));

    // A filter on a tapped photo changes that photo's pixels.
    View photo = activity.findViewById(ViewIds.frameImage1);
    int before = centreColour(activity, ViewIds.frameImage1);
    long now = SystemClock.uptimeMillis();
    photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(ViewIds.colorEffectsButton).performClick();
    row(activity, ViewIds.colorList, 7).performClick();
    advance();
    assertTrue(Integer.toHexString(before), before != centreColour(activity, ViewIds.frameImage1));

    // A tap on photo 2 offers to change it; the photo picked in the picker replaces it.
    int secondBefore = centreColour(activity, ViewIds.frameImage2);
    changeSecondPhoto(activity, 0);
    assertTrue(secondBefore != centreColour(activity, ViewIds.frameImage2));

    // Text: an empty entry is refused, typed text becomes a sticker on the collage.
    activity.findViewById(ViewIds.cancelTextButton).performClick();
    Dialog entry = ShadowDialog.getLatestDialog();
    assertTrue(entry.isShowing());
    entry.findViewById(ViewIds.okButton).performClick();
    assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
    ((EditText) entry.findViewById(ViewIds.textInput)).setText("Love");
    entry.findViewById(ViewIds.okButton).performClick();
    advance();
    View stickers = ((ViewGroup) activity.findViewById(ViewIds.stickerContainer)).getChildAt(1);
    Bitmap drawn = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
    stickers.draw(new Canvas(drawn));
    assertTrue("no text drawn", !drawn.sameAs(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)));

    // Save with the adjust panel open: the whole square collage is saved.
    activity.findViewById(ViewIds.colorEffectsButton).performClick();
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    for (int id = 1; id <= 8; id++) {
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
          .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), saved);
    }
    activity.findViewById(ViewIds.backButton).performClick();
    settle();
    Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    assertEquals(picture.getWidth(), picture.getHeight());
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
    assertNotNull(share.getParcelableExtra("media_object"));
  }

  /** Where a view sits on screen: left, top, right, bottom. */
  private static Rect onScreen(View view) {
    int[] xy = new int[2];
    view.getLocationInWindow(xy);
    return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
  }

  /** A tap on photo 2, "Change", and the photo in the row of the picker, handed back as the result. */
  private static void changeSecondPhoto(Activity activity, int position) throws InterruptedException {
    View second = activity.findViewById(ViewIds.frameImage2);
    long now = SystemClock.uptimeMillis();
    second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    second.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent change = shadowOf(activity).getNextStartedActivity();
    SingleSelectionPhotoActivity picker = Robolectric.buildActivity(SingleSelectionPhotoActivity.class, change).setup().visible().get();
    settle();
    row(picker, ViewIds.photo_grid, position).findViewById(ViewIds.photoImage).performClick();
    shadowOf(activity).receiveResult(change, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    advance();
  }

  @Test
  public void photoCollageChangesAPhotoAfterAPickAndARotation() throws Exception {
    ActivityController<PhotoCollageEditActivity> collage = Robolectric.buildActivity(PhotoCollageEditActivity.class,
        picked("photo_collage", Color.RED, Color.GREEN, Color.BLUE)).setup().visible();
    advance();
    changeSecondPhoto(collage.get(), 0);
    int first = centreColour(collage.get(), ViewIds.frameImage2);
    collage.recreate();
    advance();
    changeSecondPhoto(collage.get(), 1);
    int second = centreColour(collage.get(), ViewIds.frameImage2);
    assertTrue(Integer.toHexString(first) + " stays", Math.abs(Color.red(first) - Color.red(second)) + Math.abs(Color.green(first) - Color.green(second))
        + Math.abs(Color.blue(first) - Color.blue(second)) > 120);
  }

  @Test
  public void photoCollageTwoPhotoLayoutsDifferAndPanelsSitBelowTheCollage() throws Exception {
    PhotoCollageEditActivity activity = Robolectric.buildActivity(PhotoCollageEditActivity.class, picked("photo_collage", Color.RED, Color.BLUE)).setup().visible().get();
    advance();

    // Each of the 15 two-photo layouts places the two photos' cells in its own way.
    activity.findViewById(ViewIds.framesButton).performClick();
    Set<String> arrangements = new HashSet<>();
    for (int position = 0; position < 15; position++) {
      row(activity, ViewIds.framesList, position).findViewById(ViewIds.colorCard).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      arrangements.add(onScreen(activity.findViewById(ViewIds.frameImage1)) + " " + onScreen(activity.findViewById(ViewIds.frameImage2)));
    }
    assertEquals(arrangements.toString(), 15, arrangements.size());

    // Each tool's panel opens between the collage and the toolbar, its tab row in full view, nothing drawn over it.
    View photo = activity.findViewById(ViewIds.frameImage1);
    long now = SystemClock.uptimeMillis();
    photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    int[][] tools = {{ViewIds.framesButton, ViewIds.framesList, ViewIds.framesList}, {ViewIds.sizeButton, ViewIds.sizePanel, ViewIds.borderSeekBar},
        {ViewIds.backgroundButton, ViewIds.bgPanel, ViewIds.leftTabButton}, {ViewIds.blurButton, ViewIds.blurPanel, ViewIds.blurPickerText},
        {ViewIds.colorEffectsButton, ViewIds.colorEffectsPanel, ViewIds.primaryListButton}, {ViewIds.bottomBarLayout, ViewIds.colorPanel, ViewIds.showGalleryButton}};
    for (int[] tool : tools) {
      activity.findViewById(tool[0]).performClick();
      advance();
      View panel = activity.findViewById(tool[1]);
      View tab = activity.findViewById(tool[2]);
      String name = activity.getResources().getResourceEntryName(tool[1]);
      Rect visible = new Rect();
      assertTrue(name, panel.isShown() && tab.getGlobalVisibleRect(visible) && visible.equals(onScreen(tab)));
      assertTrue(name, onScreen(panel).top >= onScreen(activity.findViewById(ViewIds.fragmentContainer)).bottom);
      assertTrue(name, visible.bottom <= onScreen(activity.findViewById(ViewIds.toolbarScroll)).top);
      View options = activity.findViewById(ViewIds.optionsPanel);
      assertFalse(name, options.isShown() && options.getHeight() > 0 && Rect.intersects(onScreen(options), onScreen(panel)));
    }
  }

  /** What a view draws. */
  private static Bitmap drawn(View view) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Whether the view is on screen with a size, once the screen has been laid out. */
  private static boolean onScreen(Activity activity, int id) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    View view = activity.findViewById(id);
    return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
  }

  /** Taps a view that is on screen. */
  private static void tap(Activity activity, int id) throws InterruptedException {
    assertTrue("not on screen", onScreen(activity, id));
    activity.findViewById(id).performClick();
    advance();
  }

  /** Taps a view of a list's row, the list on screen as its panel shows it. */
  private static void tapRow(Activity activity, int list, int position, int view) throws InterruptedException {
    assertTrue("list not on screen", onScreen(activity, list));
    RecyclerView rows = activity.findViewById(list);
    rows.scrollToPosition(position);
    settle();
    rows.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    advance();
  }

  /** The colour at the corner of the background around the photos. */
  private static int backgroundCorner(Activity activity) {
    return ((BitmapDrawable) ((ImageView) activity.findViewById(ViewIds.previewImage)).getDrawable()).getBitmap().getPixel(1, 1);
  }

  @Test
  public void artCollageToolsWorkFromTheirTabs() throws Exception {
    ContentServer.start();
    ArtCollageEditActivity activity = Robolectric.buildActivity(ArtCollageEditActivity.class, picked("art_collage", Color.RED, Color.BLUE)).setup().visible().get();
    settle();

    // A tapped photo keeps its colours.
    View photo = activity.findViewById(ViewIds.frameImage1);
    int untouched = drawn(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    long now = SystemClock.uptimeMillis();
    photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    advance();
    assertNear(untouched, drawn(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2));

    // Colours, the first tool opened: a swatch, then a gradient, colours the background, and the screen still draws.
    tap(activity, ViewIds.tabColor);
    tapRow(activity, ViewIds.stickerList, 2, ViewIds.colorImage);
    int swatch = activity.getColor(R.color.icon_3);
    assertEquals(swatch, backgroundCorner(activity));
    tapRow(activity, ViewIds.bgList, 1, ViewIds.colorImage);
    assertNotEquals(swatch, backgroundCorner(activity));
    drawn(activity.getWindow().getDecorView());

    // A layout tapped moves the photos' cells.
    View cell = activity.findViewById(ViewIds.frameHolder1);
    int left = ((ViewGroup.MarginLayoutParams) cell.getLayoutParams()).leftMargin;
    activity.findViewById(ViewIds.tabFrames).performClick();
    tapRow(activity, ViewIds.framesList, 1, ViewIds.colorCard);
    assertNotEquals(left, ((ViewGroup.MarginLayoutParams) cell.getLayoutParams()).leftMargin);

    // A background from the content server, the first row after the five bundled ones, shows around the photos.
    activity.findViewById(ViewIds.tabBackground).performClick();
    tapRow(activity, ViewIds.fontList, 5, ViewIds.thumbnailCard);
    Bitmap served = BitmapFactory.decodeFile(FrameAssets.getExternalFilesPath(activity) + "/Romantic Love Photo Frames/.Backgrounds/.Special_bg/background1.jpg");
    assertNotNull("nothing downloaded", served);
    Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(ViewIds.previewImage)).getDrawable()).getBitmap();
    assertNear(Bitmap.createScaledBitmap(served, background.getWidth(), background.getHeight(), true).getPixel(1, 1), background.getPixel(1, 1));

    // The Pattern tab shows the pattern list alone, the Special tab the special list alone; the filters still show.
    tap(activity, ViewIds.tabPattern);
    assertTrue(onScreen(activity, ViewIds.patternList));
    assertFalse(onScreen(activity, ViewIds.fontList));
    tap(activity, ViewIds.tabSpecial);
    assertTrue(onScreen(activity, ViewIds.fontList));
    assertFalse(onScreen(activity, ViewIds.patternList));
    assertEquals(activity.getString(R.string.noConnection), tapLockedTileOffline(activity, ViewIds.fontList, 6));
    tap(activity, ViewIds.tabFilter);
    assertTrue(onScreen(activity, ViewIds.gridList));

    // A sticker from the sticker pager is drawn on the sticker layer.
    ViewGroup layers = activity.findViewById(ViewIds.stickerContainer);
    Bitmap noSticker = drawn(layers.getChildAt(1));
    activity.findViewById(ViewIds.tabSticker).performClick();
    advance();
    tapRow(activity, ViewIds.stickerRecycler, 0, ViewIds.stickerFrame);
    assertFalse("no sticker", noSticker.sameAs(drawn(layers.getChildAt(1))));

    // Text: empty text is refused; text becomes a text sticker, drawn anew in the font picked.
    Bitmap noText = drawn(layers.getChildAt(0));
    activity.findViewById(ViewIds.tabText).performClick();
    advance();
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(ViewIds.okButton).performClick();
    advance();
    assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
    assertTrue(noText.sameAs(drawn(layers.getChildAt(0))));
    ((EditText) dialog.findViewById(ViewIds.textInput)).setText("Love");
    dialog.findViewById(ViewIds.okButton).performClick();
    advance();
    Bitmap text = drawn(layers.getChildAt(0));
    assertFalse("no text sticker", noText.sameAs(text));
    // The text card shows its sliders and its options one below the other.
    assertTrue(onScreen(activity, ViewIds.editPanel) && onScreen(activity, ViewIds.mainPanel));
    assertFalse(Rect.intersects(onScreen(activity.findViewById(ViewIds.editPanel)), onScreen(activity.findViewById(ViewIds.mainPanel))));
    tap(activity, ViewIds.bgIcon5);
    Bitmap firstFont = drawn(layers.getChildAt(0));
    tapRow(activity, ViewIds.adjustList, 3, ViewIds.fontItem);
    assertFalse("font not applied", firstFont.sameAs(drawn(layers.getChildAt(0))));
    // The font row shows a sample in its font, the picked one its mark.
    View font = ((RecyclerView) activity.findViewById(ViewIds.adjustList)).findViewHolderForAdapterPosition(3).itemView;
    TextView sample = font.findViewById(ViewIds.fontLabel);
    assertTrue(sample.isShown() && sample.getWidth() > 0 && sample.getText().length() > 0);
    ImageView mark = font.findViewById(ViewIds.fontCheck);
    assertTrue(mark.isShown() && mark.getWidth() > 0);
    assertEquals(R.drawable.font_selected, shadowOf(mark.getDrawable()).getCreatedFromResId());
    // The text tools stay: the colour option then shows the colour bars.
    tap(activity, ViewIds.bgIcon3);
    assertTrue(onScreen(activity, ViewIds.brightnessSeekBar));
  }

  /** A double tap on the art collage's photo 2 and "Change": the picker's Intent it starts. */
  private static Intent changeSecondPhoto(ArtCollageEditActivity activity) throws InterruptedException {
    View photo = activity.findViewById(ViewIds.frameImage2);
    assertTrue(photo.isShown() && photo.getWidth() > 0);
    long now = SystemClock.uptimeMillis();
    for (int i = 0; i < 2; i++) {
      photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
      photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(activity).getNextStartedActivity();
  }

  /** Picks the photo at the row in the single-photo picker that the Intent opens and hands it to the collage. */
  private static String pickInto(ArtCollageEditActivity activity, Intent change, int position) throws InterruptedException {
    SingleSelectionPhotoActivity picker = Robolectric.buildActivity(SingleSelectionPhotoActivity.class, change).setup().visible().get();
    settle();
    row(picker, ViewIds.photo_grid, position).findViewById(ViewIds.photoImage).performClick();
    shadowOf(activity).receiveResult(change, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    advance();
    return shadowOf(picker).getResultIntent().getStringExtra("art_collage_path");
  }

  @Test
  public void artCollageTakesPhotoPicksAfterARotationDuringAPick() throws Exception {
    ActivityController<ArtCollageEditActivity> controller = Robolectric.buildActivity(ArtCollageEditActivity.class, picked("art_collage", Color.RED, Color.BLUE)).setup().visible();
    settle();
    Intent change = changeSecondPhoto(controller.get());
    // The device turns while the picker is open; the pick reaches the new screen.
    controller.recreate();
    settle();
    ArtCollageEditActivity activity = controller.get();
    pickInto(activity, change, 1);
    settle();
    // A later pick for the same photo shows the photo picked.
    int before = centreColour(activity, ViewIds.frameImage2);
    String second = pickInto(activity, changeSecondPhoto(activity), 0);
    assertNotEquals(before, centreColour(activity, ViewIds.frameImage2));
    assertNear(BitmapFactory.decodeFile(second).getPixel(32, 24), centreColour(activity, ViewIds.frameImage2));
  }

  /** The art collage with a red and a blue photo, and the text "Love" added through its text tab. */
  private static ArtCollageEditActivity artCollageWithText() throws Exception {
    ArtCollageEditActivity activity = Robolectric.buildActivity(ArtCollageEditActivity.class, picked("art_collage", Color.RED, Color.BLUE)).setup().visible().get();
    settle();
    activity.findViewById(ViewIds.tabText).performClick();
    advance();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(ViewIds.textInput)).setText("Love");
    dialog.findViewById(ViewIds.okButton).performClick();
    advance();
    return activity;
  }

  @Test
  public void artCollageTextEditedAndDoneShowsTheNewText() throws Exception {
    ArtCollageEditActivity activity = artCollageWithText();
    Dialog dialog = ShadowDialog.getLatestDialog();

    // A tap on the text sticker opens it for editing; the changed text and done redraw it.
    View texts = ((ViewGroup) activity.findViewById(ViewIds.stickerContainer)).getChildAt(0);
    long now = SystemClock.uptimeMillis();
    texts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, texts.getWidth() / 2f, texts.getHeight() / 2f, 0));
    texts.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, texts.getWidth() / 2f, texts.getHeight() / 2f, 0));
    advance();
    assertTrue("no text editor", dialog.isShowing());
    Bitmap love = drawn(texts);
    ((EditText) dialog.findViewById(ViewIds.textInput)).setText("Hope");
    dialog.findViewById(ViewIds.okButton).performClick();
    advance();
    Field edited = ArtCollageEditActivity.class.getDeclaredField("textSticker");
    edited.setAccessible(true);
    assertEquals("Hope", ((sticker.TextSticker) edited.get(activity)).getText());
    assertFalse(love.sameAs(drawn(texts)));
  }

  @Test
  public void artCollageBackgroundDownloadThatFailsSaysSo() throws Exception {
    ArtCollageEditActivity activity = Robolectric.buildActivity(ArtCollageEditActivity.class, picked("art_collage", Color.RED, Color.BLUE)).setup().visible().get();
    settle();
    // The download cannot be stored: a folder of the file's name is in its place.
    assertTrue(new File(FrameAssets.getExternalFilesPath(activity) + "/Romantic Love Photo Frames/.Backgrounds/.Special_bg/background1.jpg").mkdirs());
    activity.findViewById(ViewIds.tabBackground).performClick();
    tapRow(activity, ViewIds.fontList, 5, ViewIds.thumbnailCard);
    advance();
    assertEquals(activity.getString(R.string.downloadFailedMessage), ShadowToast.getTextOfLatestToast());
    Field progress = ArtCollageEditActivity.class.getDeclaredField("progressDialog2");
    progress.setAccessible(true);
    assertFalse("still downloading", ((Dialog) progress.get(activity)).isShowing());
  }

  @Test
  public void artCollageTextColourTabLeavesTheBackgroundUntinted() throws Exception {
    ArtCollageEditActivity activity = artCollageWithText();
    View background = activity.findViewById(ViewIds.previewImage);
    Bitmap before = drawn(background);
    tap(activity, ViewIds.bgIcon3);
    assertTrue(before.sameAs(drawn(background)));
  }

  @Test
  public void artCollageShowsThePhotosAndSavesToShare() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtCollageEditActivity.class)
        .putExtra("no_of_frames", FrameAssets.FrameLayoutMode.TWO_FRAMES)
        .putExtra("selected_photo_list", photos());
    ArtCollageEditActivity activity = Robolectric.buildActivity(ArtCollageEditActivity.class, intent).setup().visible().get();
    settle();

    assertNear(Color.RED, centreColour(activity, ViewIds.frameImage1));
    assertNear(Color.BLUE, centreColour(activity, ViewIds.frameImage2));

    // The tool tabs answer: the blur tab opens the blur panel.
    activity.findViewById(ViewIds.tabBlur).performClick();
    assertEquals(android.view.View.VISIBLE, activity.findViewById(ViewIds.tab3).getVisibility());

    activity.findViewById(ViewIds.saveButton).performClick();
    settle();
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertNotNull("save opened nothing", share);
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
    assertNotNull(share.getParcelableExtra("media_object"));
  }
}
