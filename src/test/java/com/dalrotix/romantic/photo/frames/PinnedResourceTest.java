package com.dalrotix.romantic.photo.frames;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import app.backgrounds.LoadingDialog;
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
    loading.showDialog();
    Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(loading.isDialogShowing());
    assertTrue(shown.findViewById(R.id.loading_progress_bar) instanceof ProgressBar);
  }
}
