/*
 * Draws a bitmap under its sticker matrix, tinted by a colour matrix built from three stored
 * channel values and faded by the shared alpha.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A picture sticker: its bitmap, with an opacity and a colour that scales its red, green and
 * blue channels (255 each leaves the picture as it is).
 */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int red = 255;
    private int green = 255;
    private int blue = 255;

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /** Sets the channels; color is the same colour packed (Color.rgb of the three). */
    public void setColor(int red, int green, int blue, int color) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    int width() {
        return bitmap.getWidth();
    }

    @Override
    int height() {
        return bitmap.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        // One paint is reused, and its colour filter is rebuilt on every draw from the current
        // channels.
        ColorMatrix colors = new ColorMatrix();
        // Each channel is scaled by its value over 255, so red 128 gives 0.502; the alpha factor
        // stays 1, so opacity comes from the paint alone.
        colors.setScale(red / 255f, green / 255f, blue / 255f, 1f);
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        paint.setAlpha(alpha);
        // Saving and restoring keeps this sticker's matrix from applying to whatever is drawn next
        // on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }
}
