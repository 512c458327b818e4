/*
 * Drives the tattoo, picture-in-picture and greeting screens under Robolectric by tapping their
 * views, then checks what they show, what they write to the gallery and which activity they start
 * next. The shared helpers each do one job: one makes a half-red, half-blue 300 x 300 JPEG as
 * input, one routes MediaStore image writes into a buffer that can be decoded, one lays the window
 * out at 1080 x 1920 so views get sizes, and one advances the main looper in steps. Each test runs
 * in the same order: build and show the activity, settle, lay out, tap, settle, then assert on the
 * started intent and the decoded bytes. Reflection reads private sticker and Firebase fields that
 * have no public getter here.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.view.ViewGroup;
import android.app.Dialog;
import android.graphics.Matrix;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.media.Media;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import app.picker.MultiTypeAdapter;
import editMode.FrameItem;
import com.google.firebase.database.FirebaseDatabase;
import contentserver.ContentServer;
import org.robolectric.shadows.ShadowActivity;
import java.time.Duration;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Love tattoo, picture in picture and greetings, driven as a user would, with no ad ever loading. */
@RunWith(RobolectricTestRunner.class)
public class TattooPipGreetingsTest {

  /**
   * Each round runs main-looper tasks due within the next 100 ms of looper time, then sleeps 50 ms
   * of real time. For example, settle(5) advances the looper 500 ms and takes at least 250 ms on
   * the wall clock.
   */
  private static void settle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      // Work posted with a delay and running animations need the looper's clock moved on.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // The real sleep lets work on other threads progress between rounds, which idling the
      // looper's clock alone does not do.
      Thread.sleep(50);
    }
  }

  /** A 300 x 300 photo, as CropImage leaves it: red on the left half, blue on the right. */
  private static File photo() throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    // Columns 0 to 149 stay red and columns 150 to 299 turn blue, so the colour edge falls between
    // x 149 and x 150.
    for (int x = 150; x < 300; x++) {
      for (int y = 0; y < 300; y++) {
        bitmap.setPixel(x, y, Color.BLUE);
      }
    }
    // The name is fixed, so each call overwrites the previous photo in the cache dir.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // JPEG at quality 95 is lossy, so the tests check colours against thresholds such as red
      // over 200, never exact values.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return file;
  }

  /**
   * Exact specs give every view a real size; widths read later, like the canvas width or a
   * button's width > 0, would be 0 without this.
   */
  private static void layout(View root) {
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
  }

  /**
   * The gallery keeps what the app writes: the bytes of the first five new images go to one buffer
   * (Robolectric's own stream for a content uri needs JVM access this build does not open).
   */
  private static ByteArrayOutputStream gallery() {
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    // Ids 1 to 5 all map to the same buffer, so whichever of these uris the app inserts, its bytes
    // land in saved; two writes would append to each other.
    for (int id = 1; id <= 5; id++) {
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
          .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), saved);
    }
    return saved;
  }

  private static Bitmap decode(ByteArrayOutputStream saved) {
    // If nothing was written, the buffer is empty and decodeByteArray returns null, so the
    // assertion fails with its message.
    Bitmap bitmap = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    assertNotNull("no image was saved", bitmap);
    return bitmap;
  }

  private static Media sharedMedia(Intent next) {
    assertNotNull("nothing was opened", next);
    // The save step must hand the share screen a Media whose uri is a MediaStore content uri, not
    // a file path.
    assertEquals(PortraitShareActivity.class.getName(), next.getComponent().getClassName());
    Media media = next.getParcelableExtra("media_object");
    assertNotNull(media);
    assertTrue(media.getUri(), media.getUri().startsWith("content://media/"));
    return media;
  }

  /**
   * Opens the pip editor on the photo, compares the sharp and blurred layers across the colour
   * edge, then shares and checks the saved square.
   */
  @Test
  public void pipShowsThePhotoOverABlurredCopyAndSavesToShare() throws Exception {
    File photo = photo();
    ByteArrayOutputStream saved = gallery();
    PipEditActivity pip = Robolectric.buildActivity(PipEditActivity.class,
        new Intent().putExtra("path", photo.getAbsolutePath())).setup().visible().get();
    settle(5);
    Bitmap shown = ((BitmapDrawable) ((ImageView) pip.findViewById(R.id.pipPhoto)).getDrawable()).getBitmap();
    Bitmap blurred = ((BitmapDrawable) ((ImageView) pip.findViewById(R.id.pipBackground)).getDrawable()).getBitmap();
    assertEquals(300, shown.getWidth());
    assertEquals(300, blurred.getWidth());
    // The sharp photo changes colour at once in the middle; the blurred copy blends there.
    assertTrue(Color.red(shown.getPixel(140, 150)) > 200 && Color.blue(shown.getPixel(140, 150)) < 50);
    // x 150 is the first blue column, where the sharp image would be almost pure blue; more than
    // 40 of red and of blue there needs mixing across the edge.
    int mid = blurred.getPixel(150, 150);
    // The pixel in hex is the failure message, so a miss shows the actual colour.
    assertTrue(Integer.toHexString(mid), Color.red(mid) > 40 && Color.blue(mid) > 40);

    // pipCanvas gets its width from this layout, and the saved square's sides are compared to that
    // width.
    layout(pip.getWindow().getDecorView());
    pip.findViewById(R.id.shareButton).performClick();
    settle(5);
    sharedMedia(shadowOf(pip).getNextStartedActivity());
    // The saved square is the whole canvas, the blurred copy of the photo at its corner.
    Bitmap square = decode(saved);
    View canvas = pip.findViewById(R.id.pipCanvas);
    assertEquals(canvas.getWidth(), square.getWidth());
    assertEquals(canvas.getWidth(), square.getHeight());
    // (5, 5) lies far from the red–blue edge, so even after blurring and a second JPEG save it
    // stays strongly red.
    int corner = square.getPixel(5, 5);
    assertTrue(Integer.toHexString(corner), Color.red(corner) > 200 && Color.blue(corner) < 60);
  }

  @Test
  public void tattooIsAddedToThePhotoAndTheWholeCanvasIsSavedToShare() throws Exception {
    // The cached storage dir is reset and both image-read permissions are granted before the
    // screen starts.
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    File photo = photo();
    ByteArrayOutputStream saved = gallery();
    LoveTattoosActivity tattoos = Robolectric.buildActivity(LoveTattoosActivity.class,
        new Intent().putExtra("tattoo_image_crop_path", photo.getAbsolutePath())).setup().visible().get();
    View root = tattoos.getWindow().getDecorView();
    // Up to 30 rounds of layout plus 300 ms of looper time, stopping as soon as the image view has
    // a drawable; the assertion after the loop fails if 30 rounds were not enough.
    for (int i = 0; i < 30 && ((ImageView) tattoos.findViewById(ViewIds.tattooImage)).getDrawable() == null; i++) {
      layout(root);
      settle(3);
    }
    ImageView image = tattoos.findViewById(ViewIds.tattooImage);
    assertNotNull("the photo was not shown", image.getDrawable());

    tattoos.findViewById(ViewIds.tattooButton).performClick();
    settle(5);
    assertEquals(View.VISIBLE, tattoos.findViewById(ViewIds.tattooPanel).getVisibility());
    RecyclerView grid = tattoos.findViewById(ViewIds.tattooGrid);
    layout(root);
    // The tattoo grid must offer at least 100 items.
    assertTrue(grid.getAdapter().getItemCount() >= 100);
    // The layout just before this binds view holders; findViewHolderForAdapterPosition returns
    // null for a position that is not bound, so tapping item 3 depends on it.
    grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.resource_frame).performClick();
    settle(5);
    // The new tattoo is selected for editing: its colour and opacity controls open.
    assertEquals(View.VISIBLE, tattoos.findViewById(ViewIds.stickerEditRow).getVisibility());

    layout(root);
    tattoos.findViewById(ViewIds.shareButton).performClick();
    settle(5);
    sharedMedia(shadowOf(tattoos).getNextStartedActivity());
    Bitmap canvas = decode(saved);
    // The saved width equals canvasLayout's width, showing the capture covers the whole canvas,
    // not only the photo view.
    assertEquals(tattoos.findViewById(ViewIds.canvasLayout).getWidth(), canvas.getWidth());
  }

  @Test
  public void tattooStickerPanelOffersThePacksLeftWhenEveryCategoryFolderExists() throws Exception {
    makeEveryStickerFolder();
    LoveTattoosActivity tattoos = Robolectric.buildActivity(LoveTattoosActivity.class,
        new Intent().putExtra("tattoo_image_crop_path", photo().getAbsolutePath())).setup().visible().get();
    settle(5);
    layout(tattoos.getWindow().getDecorView());
    tattoos.findViewById(ViewIds.stickerButton).performClick();
    settle(5);
    com.google.android.material.tabs.TabLayout tabs = tattoos.findViewById(ViewIds.stickerTabs);
    assertTrue(tabs.isShown());
    // With every category folder present, the last tab must carry the chosenStickers string.
    assertEquals(tattoos.getString(R.string.chosenStickers), tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
  }

  /** Each sticker category's folder, holding one sticker that is in no pack. */
  static void makeEveryStickerFolder() throws Exception {
    FrameAssets.storageDirCache = null;
    String storage = FrameAssets.getCachedStoragePath(RuntimeEnvironment.getApplication());
    // Makes twelve folders, each named with a leading dot, e.g. '.LoveStickers' under 'Romantic
    // Love Photo Frames'. mkdirs and createNewFile leave existing entries alone, so repeated calls
    // are harmless.
    for (String category : new String[] {"Birthday", "Character", "Expression", "Flower", "Love", "Smiley", "Animal", "Bird", "Funny", "Car", "Feather", "Food"}) {
      File folder = new File(storage, "Romantic Love Photo Frames/." + category + "Stickers");
      folder.mkdirs();
      new File(folder, "own.png").createNewFile();
    }
  }

  /** The stickers on the tattoo screen's text layer, the first of its sticker container. */
  @SuppressWarnings("unchecked")
  private static List<Sticker> texts(LoveTattoosActivity tattoos) throws Exception {
    Field stickers = StickerView.class.getDeclaredField("stickers");
    stickers.setAccessible(true);
    // Field.get returns the view's own list object, so callers call this again after each edit to
    // see the current stickers.
    return (List<Sticker>) stickers.get(((ViewGroup) tattoos.findViewById(ViewIds.stickerContainer)).getChildAt(0));
  }

  /** Where the sticker is placed on its layer. */
  private static Matrix placement(Sticker sticker) throws Exception {
    Field matrix = Sticker.class.getDeclaredField("matrix");
    matrix.setAccessible(true);
    // The copy freezes the placement; Matrix equality compares values, so a later snapshot can be
    // compared with this one.
    return new Matrix((Matrix) matrix.get(sticker));
  }

  /** Types the text into the text dialog the last tap opened and taps its tick. */
  private static void typeAndConfirm(String text) throws Exception {
    // getLatestDialog is the dialog most recently created, which the last tap must have opened and
    // left showing.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ((EditText) dialog.findViewById(ViewIds.textInput)).setText(text);
    View done = dialog.findViewById(ViewIds.doneButton);
    // The tick must be shown with a nonzero width, so a tap that a user could not make fails here.
    assertTrue(done.isShown() && done.getWidth() > 0);
    done.performClick();
    settle(5);
  }

  /**
   * Adds a text sticker, edits it, and checks that the edited sticker is still the only one, with
   * the same matrix.
   */
  @Test
  public void editingATextStickerKeepsItOnTheCanvasWithTheNewTextInPlace() throws Exception {
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    LoveTattoosActivity tattoos = Robolectric.buildActivity(LoveTattoosActivity.class,
        new Intent().putExtra("tattoo_image_crop_path", photo().getAbsolutePath())).setup().visible().get();
    View root = tattoos.getWindow().getDecorView();
    layout(root);
    settle(3);

    View add = tattoos.findViewById(ViewIds.addTextButton);
    assertTrue(add.isShown() && add.getWidth() > 0);
    add.performClick();
    settle(3);
    typeAndConfirm("Love");
    assertEquals(1, texts(tattoos).size());
    // Snapshot of the new sticker's placement, compared with its placement after the edit.
    Matrix placed = placement(texts(tattoos).get(0));

    // Lays out again so the edit button's width reflects the screen after the new sticker was
    // added.
    layout(root);
    View edit = tattoos.findViewById(ViewIds.editTextButton);
    assertTrue(edit.isShown() && edit.getWidth() > 0);
    edit.performClick();
    settle(3);
    typeAndConfirm("Love you");
    // The edited sticker is still on the text layer, with the new text, where it was.
    assertEquals(1, texts(tattoos).size());
    assertEquals("Love you", ((TextSticker) texts(tattoos).get(0)).getText());
    assertEquals(placed, placement(texts(tattoos).get(0)));
  }

  @Test
  public void selectedGreetingShowsTheFileTogglesAPanelAndSavesToShare() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    File greeting = photo();
    ByteArrayOutputStream saved = gallery();
    SelectedGreetingActivity shown = Robolectric.buildActivity(SelectedGreetingActivity.class, new Intent()
        .putExtra("position", 8).putExtra("selectedResource", greeting.getAbsolutePath())).setup().visible().get();
    layout(shown.getWindow().getDecorView());
    Bitmap image = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.greeting_image)).getDrawable()).getBitmap();
    assertEquals(300, image.getWidth());

    shown.findViewById(R.id.greeting_first_option).performClick();
    // Ten rounds, 1 s of looper time, for the panel to become visible.
    settle(10);
    assertEquals(View.VISIBLE, shown.findViewById(R.id.greeting_first_panel).getVisibility());

    shown.findViewById(R.id.greeting_save).performClick();
    Intent next = null;
    // The save does not start the share screen at once, so this polls up to 60 rounds, 6 s of
    // looper time, stopping at the first started intent.
    for (int i = 0; i < 60 && next == null; i++) {
      settle(1);
      next = shadowOf(shown).getNextStartedActivity();
    }
    // After saving, the option panel must be INVISIBLE.
    assertEquals(View.INVISIBLE, shown.findViewById(R.id.greeting_first_panel).getVisibility());
    sharedMedia(next);
    Bitmap picture = decode(saved);
    assertEquals(shown.findViewById(R.id.greeting_capture_layout).getWidth(), picture.getWidth());
    // The square greeting leaves bands above and below it, white as on the screen.
    int top = picture.getPixel(picture.getWidth() / 2, 0);
    assertTrue(Integer.toHexString(top), Color.red(top) > 240 && Color.green(top) > 240 && Color.blue(top) > 240);
  }

  @Test
  public void olderGreetingListOpensItsThirdGreetingAndHearsBackWhenItCloses() throws Exception {
    GreetingFramesListActivity list = Robolectric.buildActivity(GreetingFramesListActivity.class).setup().visible().get();
    settle(20);
    layout(list.getWindow().getDecorView());
    RecyclerView rows = list.findViewById(R.id.single_frames_recycler_view);
    rows.findViewHolderForAdapterPosition(2).itemView.performClick();
    settle(2);
    // Robolectric only records the started intent, so the test builds the greeting screen from
    // that intent itself.
    SelectedGreetingActivity shown = Robolectric.buildActivity(SelectedGreetingActivity.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    ImageView greeting = shown.findViewById(R.id.greeting_image);
    // Row 2, the third row, must show greeting_menu3.
    assertEquals(R.drawable.greeting_menu3, shadowOf(greeting.getDrawable()).getCreatedFromResId());
    shown.findViewById(R.id.greeting_back).performClick();
    settle(5);
    assertTrue(shown.isFinishing());
    assertEquals(android.app.Activity.RESULT_OK, shadowOf(shown).getResultCode());
  }

  /** The download counter of a greeting in the (in-process) Firebase tree. */
  @SuppressWarnings("unchecked")
  private static long downloads(String greeting) throws Exception {
    // Reads the private in-memory tree behind FirebaseDatabase.
    Field root = FirebaseDatabase.class.getDeclaredField("root");
    root.setAccessible(true);
    Object node = root.get(FirebaseDatabase.getInstance());
    // Walks romantic_likes, greetingsCategory, the greeting and totalDownloads; a missing node at
    // any step gives 0, so a greeting never downloaded counts as 0. A present value must be a
    // Long, or the cast fails.
    for (String key : new String[] {"romantic_likes", "greetingsCategory", greeting, "totalDownloads"}) {
      node = node == null ? null : ((Map<String, Object>) node).get(key);
    }
    return node == null ? 0 : (Long) node;
  }

  /** Scrolls the laid-out grid to the row, taps its card and lets its 250 ms delay pass. */
  private static ShadowActivity.IntentForResult tapRow(GreetingsActivity greetings, RecyclerView rows, int position) throws Exception {
    // Scrolling first makes sure the row's view holder exists before it is looked up.
    rows.scrollToPosition(position);
    settle(2);
    rows.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.frameCard).performClick();
    // 400 ms of looper time covers the 250 ms delay; the result is null when the tap started
    // nothing for a result.
    settle(4);
    return shadowOf(greetings).getNextStartedActivityForResult();
  }

  @Test
  public void greetingsListTheCatalogueDownloadARowAndOpenIt() throws Exception {
    // The content server is started before the list screen loads its catalogue.
    ContentServer.start();
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    GreetingsActivity greetings = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
    File list = new File(greetings.getFilesDir(), "Romantic Love Photo Frames/.Greetings/greetings.txt");
    RecyclerView rows = greetings.findViewById(ViewIds.recyclerView);
    // Polls up to 60 rounds of 200 ms until the adapter has at least 70 items.
    for (int i = 0; i < 60 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 70); i++) {
      settle(2);
    }
    // Six built-in greetings, the 64 of the catalogue, an ad row after every 28.
    assertTrue(list.length() > 0);
    // 70 greeting rows get ad rows after the 28th and the 56th, which gives 72.
    assertEquals(6 + 64 + 2, rows.getAdapter().getItemCount());
    // Index 6 is the first catalogue item, right after the six built-in greetings, labelled
    // Download before it is fetched.
    assertEquals("Download", ((FrameItem) ((MultiTypeAdapter) rows.getAdapter()).getItems().get(6)).getLabel());

    // A built-in greeting opens at once (no interstitial loads).
    ShadowActivity.IntentForResult open = tapRow(greetings, rows, 1);
    assertEquals(SelectedGreetingActivity.class.getName(), open.intent.getComponent().getClassName());
    assertEquals(1, open.intent.getIntExtra("position", -1));

    long before = downloads("greeting_11");
    // Tapping a greeting not yet downloaded starts no activity; it downloads the file next to
    // greetings.txt.
    assertNull(tapRow(greetings, rows, 6));
    File downloaded = new File(list.getParentFile(), "r_p_f_greeting_11.jpg");
    for (int i = 0; i < 60 && !downloaded.exists(); i++) {
      settle(1);
    }
    // More settling after the file appears gives the download counter and the row label time to
    // update.
    settle(5);
    assertTrue(downloaded.length() > 0);
    assertEquals(before + 1, downloads("greeting_11"));
    assertEquals("New", ((FrameItem) ((MultiTypeAdapter) rows.getAdapter()).getItems().get(6)).getLabel());

    open = tapRow(greetings, rows, 6);
    assertEquals(SelectedGreetingActivity.class.getName(), open.intent.getComponent().getClassName());
    // Opening the downloaded greeting uses request code 143 and passes its file path as
    // selectedResource.
    assertEquals(143, open.requestCode);
    assertEquals(6, open.intent.getIntExtra("position", -1));
    assertEquals(downloaded.getAbsolutePath(), open.intent.getStringExtra("selectedResource"));
    assertNotNull(open.intent.getParcelableExtra("framesData"));
  }
}
