/*
 * Checks that the numeric ids kept in LayoutIds2 and ViewIds still match the app's generated
 * resources. Each test inflates through a pinned id and looks for a view of the expected type, so
 * a shifted id shows up as a wrong or missing view.
 */
package com.dalrotix.romantic.photo.frames;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourceTest {

  /** LoadingDialog inflates its layout by the numeric id pinned in LayoutIds2 (0x7f0c00c6). */
  @Test
  public void loadingDialogInflatesItsPinnedLayout() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LoadingDialog loading = new LoadingDialog(activity);
    // Robolectric records each dialog shown, so getLatestDialog returns the one this call made.
    loading.showDialog();
    Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(loading.isDialogShowing());
    assertTrue(shown.findViewById(R.id.loading_progress_bar) instanceof ProgressBar);
  }

  /** The full-screen viewer finds a page's zoom view by the id pinned in ViewIds (0x7f09067f). */
  @Test
  public void viewerPageHoldsItsZoomViewUnderThePinnedId() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Inflated with no parent, so the page's own root is returned and findViewById searches inside
    // it.
    View page = LayoutInflater.from(activity).inflate(LayoutIds2.layoutLowerH1, null);
    assertTrue(page.findViewById(ViewIds.viewLowerX4) instanceof TouchImageView);
  }
}
