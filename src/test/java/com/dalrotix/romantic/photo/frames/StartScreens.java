/*
 * Walks the app from its launcher entry. It starts the content server, creates every manifest
 * provider and resolves the launcher activity. It then builds each screen from the Intent the
 * previous screen started, up to two screens, and saves a picture of each. Real sleeps run
 * alongside looper idling because the splash screen's timer runs on its own thread.
 */
package com.dalrotix.romantic.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import contentserver.ContentServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (run by RunApp, not by surefire): the launcher activity
 * from the manifest, with the content server stand-in up; the looper runs until the next screen
 * opens, and each screen shown is drawn into target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {

  @Test
  public void startFromTheLauncher() throws Exception {
    ContentServer.start();
    // Done before any activity starts, so code that expects the providers to exist already finds
    // them.
    createProviders();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // Queries by the launcher action and category, restricted to this package; get(0) takes the
    // first match and throws if none is declared.
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    int shown = 0;
    // Stops after two screens, or earlier when a screen opens nothing within its ten seconds.
    while (intent != null && shown < 2) {
      Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
      Intent next = null;
      // The splash ticks on a java.util.Timer thread, so real seconds pass as well as the looper's.
      for (int second = 0; second < 10 && next == null; second++) {
        Thread.sleep(1000);
        // Runs the looper tasks due within the second just slept, so both the timer thread's
        // posted work and delayed messages get their turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next = shadowOf(activity).getNextStartedActivity();
      }
      // Saved whether or not a next screen was found, so the last screen is pictured too.
      save(activity);
      shown++;
      intent = next;
    }
    assertEquals("the launcher and the screen it opens", 2, shown);
  }

  /** The host's part: a device creates the manifest's providers as the app starts, Robolectric only on first use. */
  public static void createProviders() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // GET_PROVIDERS fills the providers array, and create(info) attaches each provider to its
    // manifest entry and runs its onCreate.
    for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
    }
  }

  private static void save(Activity activity) throws Exception {
    View decor = activity.getWindow().getDecorView();
    // Bitmap.createBitmap throws on a zero width or height, so the decor must already be laid out;
    // the class qualifiers give 360x640dp at xhdpi.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The file is named by the activity's simple class name and resolved against the working
    // directory, so a class shown twice overwrites its picture.
    File out = new File("target/screens", activity.getClass().getSimpleName() + ".png");
    out.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("screen " + out.getPath());
  }
}
