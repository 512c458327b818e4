package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The photo and art collage editors, opened with the photos the multiple-photo picker hands them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

  @Test
  public void photoCollageShowsThePhotosAndSavesToShare() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCollageEditActivity.class)
        .putExtra("key_frame_type", FrameAssets.ThemeStyle.CLASSIC)
        .putExtra("selected_photo_list", photos())
        .putExtra("key_tab_pos", 2)
        .putExtra("no_of_frames", FrameAssets.FrameLayoutMode.TWO_FRAMES)
        .putExtra("key_image_pos", 0);
    PhotoCollageEditActivity activity = Robolectric.buildActivity(PhotoCollageEditActivity.class, intent).setup().visible().get();
    settle();

    assertNear(Color.RED, centreColour(activity, ViewIds.frameImage1));
    assertNear(Color.BLUE, centreColour(activity, ViewIds.frameImage2));

    activity.findViewById(ViewIds.backButton).performClick();
    settle();
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertNotNull("save opened nothing", share);
    assertEquals(PortraitShareActivity.class.getName(), share.getComponent().getClassName());
    assertNotNull(share.getParcelableExtra("media_object"));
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
