/*
 * Callback contract for choosing a frame by path, clearing, and applying.
 */
package app.backgrounds;

public interface FrameActionListener {
    void onFrameSelected(String framePath);

    void onClear();

    void onApply();
}
