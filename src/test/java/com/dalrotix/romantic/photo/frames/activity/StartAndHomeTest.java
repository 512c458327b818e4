package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.exitpage_new.ExitActivity;
import contentserver.ContentServer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start and home jobs, driven as a user would, with no ad ever loading. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  @Test
  public void splashOpensTheHomeScreenWhenNoAdLoads() throws Exception {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent next = null;
    for (int i = 0; i < 100 && next == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(splash).getNextStartedActivity();
    }
    assertNotNull("splash opened nothing", next);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void homeSyncsTheCatalogueOpensFramesAndExitsOnBack() throws Exception {
    ContentServer.start();
    // Each Robolectric test has its own files folder, while FrameAssets caches the folder of the
    // first one it saw for the life of the process.
    FrameAssets.storageDirCache = null;
    // The user has allowed the app to read photos.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    settle();
    File data = new File(main.getFilesDir(), "Romantic Love Photo Frames");
    // The catalogue comes over the network on a worker thread.
    for (int i = 0; i < 20 && !new File(data, ".Greetings/greetings.txt").exists(); i++) {
      settle();
    }
    assertTrue(new File(data, ".Single Images/frames.txt").length() > 0);
    assertTrue(new File(data, ".Greetings/greetings.txt").length() > 0);

    RecyclerView grid = main.findViewById(ViewIds.home_recycler);
    assertTrue(grid.getAdapter().getItemCount() > 8);
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    settle();
    Intent frames = shadowOf(main).getNextStartedActivity();
    assertEquals(AllFramesActivity.class.getName(), frames.getComponent().getClassName());
    assertEquals("single", frames.getStringExtra("from"));

    main.onBackPressed();
    settle();
    ShadowActivity.IntentForResult exit = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
    assertEquals(40, exit.requestCode);
    shadowOf(main).receiveResult(exit.intent, Activity.RESULT_OK, null);
    assertTrue(main.isFinishing());
  }
}
