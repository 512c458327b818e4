/*
 * Lays the text out in a StaticLayout wrapped to the box width with centred lines, and centres
 * that block vertically when drawing. Every setter drops the cached layout, and draw rebuilds it
 * through resizeText, which also shrinks the text until it fits the box height.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import app.backgrounds.EditSettings;

/**
 * A text sticker: its text drawn centred in a box of the given size, in one colour or one colour
 * per character, with a typeface and a shadow. The text editor's EditSettings can be applied to
 * it and read back from it.
 */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;
    /**
     * Starting text size in pixels; resizeText always begins from it, so a shrink done for one
     * text does not carry over to the next.
     */
    private float textSizePx;
    private String text = "";
    private int color = Color.BLACK;
    private List<Integer> charColors;
    private EditSettings settings;
    /**
     * Cached layout; null means a setter changed something and draw must lay the text out again.
     */
    private StaticLayout layout;

    public TextSticker(Context context, int width, int height, int textSizeSp) {
        this.context = context;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        // Converted from sp with the display metrics, so it follows the user's font scale: 20 sp
        // at density 2 and font scale 1 is 40 px.
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(textSizePx);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    /** A colour, or -1 for the per-character colours set by setCharColors. */
    public void setTextColor(int color) {
        this.color = color;
        layout = null;
    }

    public void setCharColors(List<Integer> colors) {
        this.charColors = colors == null ? null : new ArrayList<>(colors);
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        layout = null;
    }

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        layout = null;
    }

    /** Lays the text out again, shrinking it until it fits its box. */
    public void resizeText() {
        paint.setTextSize(textSizePx);
        layout = build();
        // Shrinks one pixel per pass until the layout fits the height or the size reaches 8 px; at
        // that floor the text may still be taller than the box.
        while (layout.getHeight() > height && paint.getTextSize() > 8f) {
            paint.setTextSize(paint.getTextSize() - 1f);
            layout = build();
        }
    }

    /** Takes text, size, colours, shadow and opacity from the text editor's settings. */
    public void applySettings(EditSettings settings) {
        this.settings = settings;
        setText(settings.getTitle());
        // getMarginTop is read as the text size in sp. Opacity is getAngle times 255, truncated:
        // 0.5 becomes 127, and setAlpha clamps values outside 0..255.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, settings.getMarginTop(),
                context.getResources().getDisplayMetrics());
        setTextColor(settings.getColorIndex());
        // Per-character colours are taken only when isFlipped is true; otherwise any earlier list
        // is cleared.
        setCharColors(settings.isFlipped() ? settings.getSelectedIds() : null);
        setShadowLayer(settings.getRadius(), settings.getStrength(), settings.getAlpha(), settings.getMarginBottom());
        setAlpha((int) (settings.getAngle() * 255));
        resizeText();
    }

    public EditSettings getSettings() {
        return settings;
    }

    public EditSettings getStyle() {
        return settings;
    }

    public EditSettings getProperties() {
        return settings;
    }

    public void setStyle(EditSettings settings) {
        applySettings(settings);
    }

    public void setSettings(EditSettings settings) {
        applySettings(settings);
    }

    public void refresh() {
        resizeText();
    }

    public void rebuild() {
        resizeText();
    }

    public void prepare() {
        resizeText();
    }

    public void applyChanges() {
        resizeText();
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setColorIndex(int color) {
        setTextColor(color);
    }

    public void setGradient(List<Integer> colors) {
        setCharColors(colors);
    }

    public void setSelectedIds(List<Integer> colors) {
        setCharColors(colors);
    }

    public void setTextBackground(List<Integer> colors) {
        setCharColors(colors);
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void setBounds(int width, int height) {
        setSize(width, height);
    }

    private StaticLayout build() {
        CharSequence shown = text;
        // Per-character colours apply only when the colour is -1 and a list is set; with -1 and no
        // list, -1 itself is used as the paint colour.
        if (color == -1 && charColors != null) {
            SpannableString spans = new SpannableString(text);
            // Stops at the shorter of text and list: characters past the list's end keep the black
            // paint colour, and extra colours are ignored.
            for (int i = 0; i < text.length() && i < charColors.size(); i++) {
                spans.setSpan(new ForegroundColorSpan(charColors.get(i)), i, i + 1, 33);
            }
            shown = spans;
            paint.setColor(Color.BLACK);
        } else {
            // Setting the colour also sets the paint's alpha, which is why draw applies the
            // sticker's alpha again afterwards.
            paint.setColor(color);
        }
        return StaticLayout.Builder.obtain(shown, 0, shown.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
    }

    @Override
    int width() {
        return width;
    }

    @Override
    int height() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        // The layout draws with this same paint, so the alpha set here is the one the text uses.
        paint.setAlpha(alpha);
        canvas.save();
        canvas.concat(matrix);
        // Centres the text vertically: a 200 px box with a 120 px layout shifts it down 40 px, and
        // a layout taller than the box gives a negative shift.
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
