/*
 * Drives the text-entry screen under Robolectric. The test opens the screen for new text, types,
 * picks a font and a colour, confirms, and then reads back the EditSettings that the screen sets
 * as its result. The picked font comes back through getSpacing and the colour through
 * getColorIndex.
 */
package com.dalrotix.romantic.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;

import app.backgrounds.EditSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class MyTextActivityTest {

  /** New text, as the editors open it: type, pick the third font and a colour, confirm. */
  @Test
  public void typedTextComesBackWithItsFontAndColour() {
    Intent intent = new Intent().putExtra("isFromEdit", false);
    ActivityController<MyTextActivity> controller = Robolectric.buildActivity(MyTextActivity.class, intent).setup().visible();
    MyTextActivity activity = controller.get();
    ShadowLooper.idleMainLooper();

    ((EditText) activity.findViewById(R.id.inputField)).setText("Love you");
    RecyclerView fonts = activity.findViewById(R.id.fontRecyclerView);
    // Zero specs mean UNSPECIFIED; that measure, followed by a fixed layout, creates the font rows
    // so that the holder at position 2 exists.
    fonts.measure(0, 0);
    fonts.layout(0, 0, 1080, 800);
    fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fontItemRoot).performClick();
    activity.findViewById(R.id.colorTab).performClick();
    ColorPickerSeekBar colours = activity.findViewById(R.id.mainColorSeekBar);
    // An eighth of the bar's range is the progress that the assertion below expects to come back
    // as Color.RED.
    colours.setProgress(colours.getMax() / 8);
    activity.findViewById(R.id.doneButton).performClick();
    // Lets the work posted after the done click run before the finish and the result are checked.
    ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    // The result travels as a Serializable extra under the key TextStickerProperties.
    EditSettings result = (EditSettings) org.robolectric.Shadows.shadowOf(activity).getResultIntent()
        .getSerializableExtra("TextStickerProperties");
    assertEquals("Love you", result.getTitle());
    // The third font, at position 2, is reported through getSpacing.
    assertEquals(2, result.getSpacing());
    assertEquals(Color.RED, result.getColorIndex());
  }
}
