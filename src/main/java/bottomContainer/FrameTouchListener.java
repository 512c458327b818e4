/*
 * Feeds each touch on a frame view to two detectors and reports short taps as a frame selection.
 * The gesture detector is built lazily on the first touch, because it needs the view's context,
 * which the constructor never receives. The multi-touch detector is built at once from the scale
 * listener.
 */
package bottomContainer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.backgrounds.FrameAssets;
import app.backgrounds.MultiTouchGestureDetector;

/**
 * Touch listener of one frame view of a collage: multi-touch gestures go to the scale listener,
 * plain gestures to the gesture listener, and a single tap selects the frame. The events stay
 * unconsumed, so the frame view's own click still runs.
 */
public class FrameTouchListener implements View.OnTouchListener {
    private final FrameAssets.FrameLayoutMode frameMode;
    private final int frameNumber;
    private final FrameSelectionListener selectionListener;
    private final MultiTouchGestureDetector multiTouchDetector;
    private final GestureDetector.OnGestureListener gestureListener;
    private GestureDetector gestureDetector;

    public FrameTouchListener(FrameAssets.FrameLayoutMode frameMode, int frameNumber, FrameSelectionListener selectionListener,
                              MultiTouchGestureDetector.GestureListener scaleListener, GestureDetector.OnGestureListener gestureListener) {
        this.frameMode = frameMode;
        this.frameNumber = frameNumber;
        this.selectionListener = selectionListener;
        this.gestureListener = gestureListener;
        this.multiTouchDetector = new MultiTouchGestureDetector(scaleListener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(view.getContext(), gestureListener);
        }
        multiTouchDetector.onTouchEvent(view, event);
        gestureDetector.onTouchEvent(event);
        // A tap is any final lift within 300 ms of the first press, measured by the event times.
        // So a quick flick or pinch also selects the frame, while a press held for 0.4 s does not.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 300) {
            selectionListener.onFrameSelected(frameMode, frameNumber);
        }
        return false;
    }
}
