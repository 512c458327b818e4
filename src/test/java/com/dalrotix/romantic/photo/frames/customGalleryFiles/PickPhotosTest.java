/*
 * Seeds the MediaStore with three small single-colour PNGs in two albums, then drives the single
 * and multiple pickers, the crop screen and the custom gallery by tapping grid cells, checking
 * which screen opens next or which paths come back. The @Before method adds red and green to
 * Pictures/Love and blue to DCIM/Camera, recording each stored file path in paths so tests can
 * compare results by index. waitFor and tapPhoto poll the main looper until the grids have their
 * rows, and every tap goes through a bound view holder.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.activity.LoveTattoosActivity;
import com.dalrotix.romantic.photo.frames.activity.PhotoCollageEditActivity;
import com.dalrotix.romantic.photo.frames.crop.CropImage;
import com.dalrotix.romantic.photo.frames.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Picking photos from the device's albums, and the crop screen a single pick goes on to. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {

  /** Paths of the photos put into the MediaStore, newest first. */
  private final ArrayList<String> paths = new ArrayList<>();

  @Before
  public void photosOnTheDevice() throws Exception {
    // Resets the static storage-directory cache and grants both read permissions before any picker
    // is built, so nothing from an earlier test carries over.
    FrameAssets.storageDirCache = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    // Newest first: the Love album (two photos) comes before the Camera album (one).
    addPhoto("Pictures/Love/", "red", Color.RED);
    addPhoto("Pictures/Love/", "green", Color.GREEN);
    addPhoto("DCIM/Camera/", "blue", Color.BLUE);
  }

  private void addPhoto(String folder, String name, int colour) throws Exception {
    // Each photo is a 100 × 60 PNG of one colour, written first to the cache directory and later
    // copied to the file the store names.
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
    Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
    values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
    Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    // The store stamps the insert with the clock; a later photo must be newer.
    ContentValues date = new ContentValues();
    // DATE_ADDED is set explicitly to 10 minus the photos already added: red gets 10, green 9 and
    // blue 8, so the first photo added is the newest and paths index 0 matches the first grid
    // cell.
    date.put(MediaStore.Images.Media.DATE_ADDED, 10L - paths.size());
    RuntimeEnvironment.getApplication().getContentResolver().update(uri, date, null, null);
    String path;
    // Queries the DATA column for the file path the store gave the new row; only that path is
    // recorded, so results are compared with it.
    try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
      c.moveToFirst();
      path = c.getString(0);
    }
    // The store names the photo's file; it gets the PNG's bytes.
    new File(path).getParentFile().mkdirs();
    try (InputStream in = new FileInputStream(png);
        OutputStream out = new FileOutputStream(path)) {
      in.transferTo(out);
    }
    paths.add(path);
  }

  /**
   * Up to 100 rounds of a 50 ms sleep and a looper idle, about 5 s, stopping once the condition
   * holds; if it never holds the assertion fails with "timed out".
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** Waits for the albums to load and taps the photo at the given place in the grid. */
  private static void tapPhoto(Activity activity, int position) throws InterruptedException {
    RecyclerView grid = activity.findViewById(ViewIds.photo_grid);
    // The grid must hold more than position items before the tap; the idle after the wait lets it
    // bind the holder that findViewHolderForAdapterPosition returns.
    waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position);
    shadowOf(Looper.getMainLooper()).idle();
    grid.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.photoImage).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void singlePickReturnsTheChangedPhoto() throws Exception {
    SingleSelectionPhotoActivity picker = Robolectric.buildActivity(SingleSelectionPhotoActivity.class,
        new Intent().putExtra("changeImage", true)).setup().get();
    tapPhoto(picker, 0);
    RecyclerView folders = picker.findViewById(ViewIds.folderRecyclerView);
    // Two albums are listed, Love and Camera, from the three seeded photos.
    assertEquals(2, folders.getAdapter().getItemCount());
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // With "changeImage" the picker finishes at once and returns the newest photo's path, red,
    // under "change_image_path".
    assertEquals(paths.get(0), shadowOf(picker).getResultIntent().getStringExtra("change_image_path"));
  }

  @Test
  public void loveTattooPickIsCroppedAndOpensTheTattooEditor() throws Exception {
    SingleSelectionPhotoActivity picker = Robolectric.buildActivity(SingleSelectionPhotoActivity.class,
        new Intent().putExtra("select_image_for_love_tattoos", true)).setup().get();
    tapPhoto(picker, 0);
    Intent crop = shadowOf(picker).getNextStartedActivity();
    assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
    // The love tattoo flag sends the pick to CropImage, passing the stored path under
    // "image-path".
    assertEquals(paths.get(0), crop.getStringExtra("image-path"));

    CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
    cropScreen.findViewById(R.id.crop_save).performClick();
    Intent tattoo = shadowOf(cropScreen).getNextStartedActivity();
    assertEquals(LoveTattoosActivity.class.getName(), tattoo.getComponent().getClassName());
    Bitmap cropped = BitmapFactory.decodeFile(tattoo.getStringExtra("tattoo_image_crop_path"));
    assertNotNull(cropped);
    // The crop rectangle starts at four fifths of the picture.
    assertEquals(80, cropped.getWidth());
    assertEquals(48, cropped.getHeight());
    assertTrue(cropScreen.isFinishing());
  }

  @Test
  public void pipPickIsCroppedSquare() throws Exception {
    SingleSelectionPhotoActivity picker = Robolectric.buildActivity(SingleSelectionPhotoActivity.class,
        new Intent().putExtra("select_image_for_pip", true)).setup().get();
    tapPhoto(picker, 0);
    Intent crop = shadowOf(picker).getNextStartedActivity();
    assertEquals(1, crop.getIntExtra("aspectX", 0));
    assertEquals(1, crop.getIntExtra("aspectY", 0));
    // A caller with neither flag gets the cropped file back as "path".
    Intent plain = new Intent(crop).putExtra("select_image_for_pip", false);
    CropImage cropScreen = Robolectric.buildActivity(CropImage.class, plain).setup().get();
    cropScreen.findViewById(R.id.crop_save).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
    Bitmap cropped = BitmapFactory.decodeFile(shadowOf(cropScreen).getResultIntent().getStringExtra("path"));
    // The 1:1 aspect passed by the picker gives a square crop.
    assertEquals(cropped.getWidth(), cropped.getHeight());
  }

  @Test
  public void photoCollagePicksSeveralAndOpensTheEditor() throws Exception {
    MultiplePhotoSelectionActivity picker = Robolectric.buildActivity(MultiplePhotoSelectionActivity.class,
        new Intent().putExtra("photo_collage", true)).setup().get();
    tapPhoto(picker, 0);
    tapPhoto(picker, 1);
    // Two taps pick red and green; the count text must match the selectedCount string formatted
    // with 2.
    assertEquals(picker.getString(R.string.selectedCount, 2), ((TextView) picker.findViewById(ViewIds.countText)).getText().toString());
    picker.findViewById(ViewIds.doneButton).performClick();
    // The editor is started after done only once polling sees it; two picks give TWO_FRAMES and
    // the two paths in pick order.
    waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
    Intent editor = shadowOf(picker).getNextStartedActivity();
    assertEquals(PhotoCollageEditActivity.class.getName(), editor.getComponent().getClassName());
    ArrayList<String> chosen = editor.getStringArrayListExtra("selected_photo_list");
    assertEquals(paths.subList(0, 2), chosen);
    assertEquals(FrameAssets.FrameLayoutMode.TWO_FRAMES, editor.getSerializableExtra("no_of_frames"));
  }

  @Test
  public void framePickStopsAtTheFrameCount() throws Exception {
    MultiplePhotoSelectionActivity picker = Robolectric.buildActivity(MultiplePhotoSelectionActivity.class,
        new Intent().putExtra("from_frames", true).putExtra("count", 1)).setup().get();
    tapPhoto(picker, 0);
    tapPhoto(picker, 1);
    picker.findViewById(ViewIds.doneButton).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertEquals(paths.subList(0, 1), shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_photo_list"));
  }

  @Test
  public void framePickRemovedAndPickedAgainCanBeReturned() throws Exception {
    MultiplePhotoSelectionActivity picker = Robolectric.buildActivity(MultiplePhotoSelectionActivity.class,
        new Intent().putExtra("from_frames", true).putExtra("count", 1)).setup().get();
    tapPhoto(picker, 0);
    // The photo's remove mark in the strip of selected photos takes it out again.
    RecyclerView strip = picker.findViewById(ViewIds.selectedPhotosList);
    // The selectMark in the first strip item is the remove control; it must be shown and laid out
    // before the tap, and the strip is empty afterwards.
    View remove = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.selectMark);
    assertTrue(remove.isShown() && remove.getWidth() > 0 && remove.getHeight() > 0);
    remove.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, strip.getAdapter().getItemCount());
    tapPhoto(picker, 1);
    View done = picker.findViewById(ViewIds.doneButton);
    // A disabled button ignores the user's tap.
    assertTrue(done.isShown() && done.getWidth() > 0 && done.getHeight() > 0);
    assertTrue("done is disabled", done.isEnabled());
    done.performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // Only the second pick, green at paths index 1, is returned.
    assertEquals(paths.subList(1, 2), shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_photo_list"));
  }

  @Test
  public void galleryListsAlbumsAndReturnsThePickedPhoto() throws Exception {
    MyPhotoCustomGalleryActivity gallery = Robolectric.buildActivity(MyPhotoCustomGalleryActivity.class,
        new Intent().putExtra("text", true)).setup().get();
    RecyclerView folders = gallery.findViewById(ViewIds.folder_list);
    waitFor(() -> folders.getAdapter() != null);
    shadowOf(Looper.getMainLooper()).idle();
    // Two album rows are expected once the folder adapter exists and the looper has idled.
    assertEquals(2, folders.getAdapter().getItemCount());
    // Open the second album: it holds one photo.
    folders.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.folderCard).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView grid = gallery.findViewById(ViewIds.photo_grid);
    assertEquals(1, grid.getAdapter().getItemCount());
    tapPhoto(gallery, 0);
    assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    // The photo in the second album is blue, the last one added, returned under "gallery_image".
    assertEquals(paths.get(2), shadowOf(gallery).getResultIntent().getStringExtra("gallery_image"));
  }
}
