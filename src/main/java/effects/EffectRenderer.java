/*
 * Keeps a fixed output size and asks its EffectProcessor to draw into a bitmap of that size.
 * getResult returns the last render until release clears it.
 */
package effects;

import android.graphics.Bitmap;

/**
 * Renders a processor's photo through its effect into a bitmap of a fixed size.
 */
public class EffectRenderer {
    private final int width;
    private final int height;
    private EffectProcessor processor;
    private Bitmap result;

    public EffectRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setEffectProcessor(EffectProcessor processor) {
        this.processor = processor;
    }

    public void render() {
        // With no processor, result becomes null.
        result = processor == null ? null : processor.process(width, height);
    }

    public Bitmap getResult() {
        return result;
    }

    public void release() {
        processor = null;
        result = null;
    }
}
