/*
 * A Runnable that holds the activity and its six bars and, when run, passes them all to the static
 * MyTextActivity.restorePropertiesOf. It does no work of its own, so what gets restored, and in
 * what order, is decided there.
 */
package common;

import android.widget.ProgressBar;

import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;

/**
 * The delayed restore task that MyTextActivity posts in edit mode: it applies the saved text
 * settings to the seek bars once they are laid out.
 */
public class PropertiesRestorer implements Runnable {
    /**
     * These final references are held until the task runs, so the activity and its bars stay
     * reachable while the task waits.
     */
    private final MyTextActivity activity;
    private final DiscreteSeekBar fxBar;
    private final DiscreteSeekBar textSizeBar;
    private final ColorPickerSeekBar colorBar;
    private final ColorPickerSeekBar shadowColorBar;
    private final ProgressBar firstBar;
    private final ProgressBar secondBar;

    public PropertiesRestorer(MyTextActivity activity, DiscreteSeekBar fxBar, DiscreteSeekBar textSizeBar,
                              ColorPickerSeekBar colorBar, ColorPickerSeekBar shadowColorBar,
                              ProgressBar firstBar, ProgressBar secondBar) {
        this.activity = activity;
        this.fxBar = fxBar;
        this.textSizeBar = textSizeBar;
        this.colorBar = colorBar;
        this.shadowColorBar = shadowColorBar;
        this.firstBar = firstBar;
        this.secondBar = secondBar;
    }

    @Override
    public void run() {
        MyTextActivity.restorePropertiesOf(activity, fxBar, textSizeBar, colorBar, shadowColorBar, firstBar, secondBar);
    }
}
