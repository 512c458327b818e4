/*
 * Turns a photo into a coloured copy. setInputBitmap and setType store the photo and the effect.
 * EffectRenderer then calls process, which draws the photo into a new bitmap through the colour
 * matrix that matrixOf builds for the effect. finish drops the photo, after which process returns
 * null.
 */
package effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Holds the input photo and the chosen effect, and draws the photo through the effect's colour
 * matrix.
 */
public class EffectProcessor {
    private final Context context;
    private FilterType.EffectType type;
    private Bitmap input;

    public EffectProcessor(Context context, FilterType.EffectType type) {
        this.context = context;
        this.type = type;
    }

    public void setType(FilterType.EffectType type) {
        this.type = type;
    }

    public void setInputBitmap(Bitmap bitmap) {
        this.input = bitmap;
    }

    /** Drops the input photo once a render is done. */
    public void finish() {
        this.input = null;
    }

    /** Draws the input through the effect into a new bitmap of the given size. */
    Bitmap process(int width, int height) {
        if (input == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrixOf(type)));
        Canvas canvas = new Canvas(output);
        // Each axis is scaled on its own, so the input fills the output exactly and is stretched
        // when the shapes differ. For example, 2000 by 1000 into 1000 by 1000 scales by 0.5 across
        // and by 1 down.
        canvas.scale(width / (float) input.getWidth(), height / (float) input.getHeight());
        canvas.drawBitmap(input, 0, 0, paint);
        return output;
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1f);
        return m;
    }

    private static ColorMatrix contrast(float c, float offset) {
        // The offset t keeps mid grey at 128 for any contrast c: with c at 1.5, t is -64, and 128
        // times 1.5 minus 64 is 128. The extra offset then shifts every channel up or down.
        float t = (1f - c) * 128f + offset;
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // Copying first keeps the caller's matrix unchanged, and postConcat makes second act on
        // the output of first.
        ColorMatrix m = new ColorMatrix(first);
        m.postConcat(second);
        return m;
    }

    static ColorMatrix matrixOf(FilterType.EffectType type) {
        // A null effect draws the photo unchanged, as Normal does.
        if (type == null) {
            return new ColorMatrix();
        }
        switch (type) {
            case Filter1: // black and white
                return saturation(0f);
            case Filter2: // sepia
                return then(saturation(0f), scale(1.07f, 0.74f, 0.43f));
            case Filter3: // warm
                return scale(1.15f, 1.0f, 0.85f);
            case Filter4: // cool
                return scale(0.85f, 1.0f, 1.2f);
            case Filter5: // vivid
                return saturation(1.8f);
            case Filter6: // faded
                return then(saturation(0.6f), contrast(0.8f, 20f));
            case Filter7: // negative
                // Each colour channel becomes 255 minus itself, and alpha passes through
                // unchanged.
                return new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
            case Filter8: // high contrast
                return contrast(1.5f, 0f);
            case Filter9: // bright
                return contrast(1f, 40f);
            case Filter10: // dark
                return contrast(1f, -40f);
            case Filter11: // rose
                return scale(1.2f, 0.9f, 1.0f);
            case Filter12: // green tint
                return scale(0.9f, 1.15f, 0.9f);
            case Filter13: // vintage
                return then(saturation(0.5f), scale(1.1f, 0.95f, 0.75f));
            case Filter14: // cold black and white
                return then(saturation(0f), scale(0.9f, 1.0f, 1.15f));
            case Filter15: // red and blue swapped
                // The red row reads blue and the blue row reads red, while green and alpha are
                // kept.
                return new ColorMatrix(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
            case Filter16: // golden
                return then(saturation(1.2f), scale(1.2f, 1.05f, 0.7f));
            case Filter17: // muted
                return saturation(0.4f);
            case Filter18: // purple
                return scale(1.1f, 0.85f, 1.2f);
            case Filter19: // soft contrast and warmth
                return then(contrast(0.85f, 10f), scale(1.08f, 1.0f, 0.92f));
            case Filter20: // dramatic black and white
                return then(saturation(0f), contrast(1.6f, 0f));
            case Normal:
            default:
                return new ColorMatrix();
        }
    }
}
