/*
 * Callback through which FrameTouchListener reports a short tap on one frame of a collage layout.
 */
package bottomContainer;

import app.backgrounds.FrameAssets;

/**
 * Told which frame of a collage layout the user tapped; layoutId is the one-based frame number.
 */
public interface FrameSelectionListener {
    void onFrameSelected(FrameAssets.FrameLayoutMode frameLayoutMode, int layoutId);
}
