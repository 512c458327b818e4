/*
 * Covers the splash screen opening home, the app-open ad and its cool-down, the photo permission
 * gate on a home tile, the catalogue download and the exit screen, all under Robolectric. settle
 * idles the main looper repeatedly with real sleeps in between so work that worker threads post
 * back gets run, without moving the looper's clock on. After every test the ad fill is switched
 * off and any shown ad is dismissed, so no ad carries over into the next test. The app-open ad
 * counts are read from the "appOpenAd" shared preferences, which the cool-down test seeds and the
 * return test reads.
 */
package com.dalrotix.romantic.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.arch.core.internal.FastSafeIterableMap;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.StartScreens;
import com.dalrotix.romantic.photo.frames.exitpage_new.ExitActivity;
import com.google.android.gms.ads.AdFill;
import contentserver.ContentServer;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The start and home jobs and the app-open ad, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

  /**
   * Forty rounds of idle() and a 50 ms sleep, about 2 s of wall time, while the looper clock never
   * moves; only work that is already due is run.
   */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  @After
  public void noFill() {
    // Switched off and any shown ad dismissed after every test, so that tests which set fill to
    // true leave nothing behind.
    AdFill.fill = false;
    AdFill.dismissShown();
  }

  /** Starts the splash, keeps the main thread busy for busyMillis, then waits for the next screen. */
  private static void splashOpensHome(long busyMillis) throws InterruptedException {
    // setup() takes the splash through create, start and resume before the wait begins.
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // The test thread is the main looper's thread here, so sleeping blocks every timer the splash
    // has posted for that long.
    Thread.sleep(busyMillis);
    Intent next = null;
    // Polls up to 100 times, each a 100 ms sleep then idle(), about 10 s in all, stopping at the
    // first recorded start.
    for (int i = 0; i < 100 && next == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(splash).getNextStartedActivity();
    }
    assertNotNull("splash opened nothing", next);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void splashOpensTheHomeScreenWhenNoAdLoads() throws Exception {
    // No busy time and no ad fill, so the splash must move on by itself.
    splashOpensHome(0);
  }

  /**
   * 7500 ms of blocked looper, after which the pending ticks all come due at once.
   */
  @Test
  public void splashOpensTheHomeScreenWhenTheMainThreadWasBusyPastTheSixthTick() throws Exception {
    // The checks of several ticks then run one after another, none of them at a count of six.
    splashOpensHome(7500);
  }

  @Test
  public void splashOpensTheHomeScreenWhileTheAppOpenAdCoolsDown() throws Exception {
    // Fill is on, yet the stored count of two and a time of now must still let the splash reach
    // home.
    AdFill.fill = true;
    // Two app-open ads have shown in the last half hour.
    RuntimeEnvironment.getApplication().getSharedPreferences("appOpenAd", 0).edit()
        .putInt("adShownTimes", 2).putLong("adShownTime", System.currentTimeMillis()).commit();
    splashOpensHome(0);
  }

  @Test
  public void allowingThePhotoPermissionOpensTheTappedScreenOnce() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    settle();
    RecyclerView grid = main.findViewById(ViewIds.home_recycler);
    // The same tile is tapped twice: first the answer is a denial, then a grant.
    for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
      // The photo collage tile, after the header, two tiles and an ad slot.
      grid.findViewHolderForAdapterPosition(4).itemView.performClick();
      settle();
      // The system's permission dialog answers as the user chose.
      Intent ask = shadowOf(main).getNextStartedActivity();
      if (answer == PackageManager.PERMISSION_GRANTED) {
        // The named permissions are granted before the result is delivered, so the activity's own
        // permission check agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
      }
      // The answer comes back as an activity result carrying the results array, the way the system
      // returns a permission request.
      shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent(ask).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {answer}));
      settle();
      if (answer == PackageManager.PERMISSION_DENIED) {
        assertNull("denying opens nothing", shadowOf(main).getNextStartedActivity());
      }
    }
    // After both rounds exactly one start is recorded: the screen marked with photo_collage, and
    // nothing after it.
    assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("photo_collage", false));
    assertNull("the tapped screen opens once", shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void returningToTheAppShowsTheAppOpenAdTwiceAHalfHour() throws Exception {
    AdFill.fill = true;
    // ProcessLifecycleOwner lives as long as the JVM here: drop the app-open managers of earlier
    // tests' applications, which this app's process would not hold.
    LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    // Reads LifecycleRegistry's private observer map by reflection to remove every observer except
    // this application's app-open manager.
    FastSafeIterableMap<LifecycleObserver, ?> observers = ReflectionHelpers.getField(process, "mObserverMap");
    for (Map.Entry<LifecycleObserver, ?> observer : observers) {
      if (observer.getKey() != RomanticApplication.getInstance().getAppOpenManager()) {
        process.removeObserver(observer.getKey());
      }
    }
    StartScreens.createProviders();
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appOpenAd", 0);
    // Three trips away and back: pause and stop, one second of looper time, then restart and
    // resume, so the count runs 1, 2, 2 as the cool-down holds the third.
    for (int away = 1; away <= 3; away++) {
      settle();
      home.pause().stop();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      home.restart().resume();
      assertEquals("ads shown", Math.min(away, 2), prefs.getInt("adShownTimes", 0));
      // The shown ad is dismissed so the next return starts with no ad on screen.
      AdFill.dismissShown();
    }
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
    // More than eight items means the downloaded catalogue has added tiles to the home grid.
    assertTrue(grid.getAdapter().getItemCount() > 8);
    // Position 1 is the tile that opens all frames with from set to "single".
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    settle();
    Intent frames = shadowOf(main).getNextStartedActivity();
    assertEquals(AllFramesActivity.class.getName(), frames.getComponent().getClassName());
    assertEquals("single", frames.getStringExtra("from"));

    // Back on home does not finish it; it starts the exit screen for a result.
    main.onBackPressed();
    settle();
    ShadowActivity.IntentForResult exit = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
    assertEquals(40, exit.requestCode);
    // RESULT_OK with no data from the exit screen makes home finish.
    shadowOf(main).receiveResult(exit.intent, Activity.RESULT_OK, null);
    assertTrue(main.isFinishing());
  }
}
