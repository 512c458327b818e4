/*
 * Shows a photo clipped to rounded corners and recolours it live from brightness, contrast,
 * saturation and hue settings. initialize() must run first: it creates the effect processor and
 * builds the pipeline that every setter pushes into. Each setter stores its value in a field, sets
 * adjustMode and emits. The pipeline turns that value into a ColorMatrixColorFilter built from all
 * four fields and sets it on the view on the main thread. loadImage decodes a file on an io
 * thread, rotates it by its EXIF angle, renders the current effect through EffectRenderer, then
 * hands the result to a FrameAssets static chosen by slot. processImage runs the same effect pass
 * on the caller's thread.
 */
package com.dalrotix.romantic.photo.frames.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.backgrounds.FrameAssets;

import imaging.BitmapLoader;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import effects.FilterType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import effects.EffectProcessor;
import effects.EffectRenderer;

public class CurvedImageView extends AppCompatImageView {

    /**
     * Static, so it is shared by every instance; a change shows on each view's next onDraw.
     */
    public static float cornerRadius = 15.0f;

    /**
     * Null until initialize(); applyBitmap and processImage both call it, so neither may run
     * before initialize().
     */
    private EffectProcessor effectProcessor;

    /**
     * loadImage compares its effectType argument with this value and does nothing when they are
     * equal.
     */
    private FilterType.EffectType type;

    /**
     * Null until initialize(); each setter calls onNext on it, so a setter called before
     * initialize() throws NullPointerException.
     */
    private PublishSubject<Float> pipeline;

    // 0 = brightness, 1 = contrast, 2 = saturation, 3 = hue
    private int adjustMode;

    /**
     * Stored as a per-channel multiplier, where 1.0 leaves colours unchanged; setContrast maps the
     * -180..180 UI scale onto it.
     */
    private float contrast = 1.0f;

    /**
     * Added to each RGB channel in 0..255 units, so 20 lifts every channel by 20; 0 is no change.
     */
    private float brightness;

    /**
     * Passed to ColorMatrix.setSaturation, where 1.0 is unchanged and 0 is greyscale.
     */
    private float saturation = 1.0f;

    /**
     * Hue shift in degrees, clamped to -180..180 only when a matrix is built from it.
     */
    private float hue;

    /**
     * Overwritten by the brightness, contrast and saturation builders; createHueFilter does not
     * store its result here.
     */
    private ColorMatrixColorFilter filter;

    /**
     * Holds the filter most recently set on the view by apply; it stays null until the pipeline
     * has delivered once.
     */
    private ColorMatrixColorFilter resultantFilter;

    public CurvedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Limits a hue angle to -180..180 degrees, e.g. 200 becomes 180 and -250 becomes -180.
     */
    private float clamp(float value) {
        return Math.min(180.0f, Math.max(-180.0f, value));
    }

    /**
     * Chooses the builder from adjustMode: 1 contrast, 2 saturation, 3 hue, and any other value,
     * including 0, brightness. The value passed in is whatever the setter emitted, so each builder
     * takes its own control's value as the argument and reads the other three from fields.
     */
    private ObservableSource getObservable(Float integer) {
        int i = adjustMode;
        return i != 1 ?
                i != 2 ?
                        i != 3 ? brightObservable(integer)
                                :
                                hueObservable(integer)
                :
                saturationObservable(integer)
                : contrastObservable(integer);
    }

    /**
     * Runs on the main thread, because initialize() adds observeOn(mainThread) before subscribe,
     * so setColorFilter is never called from a worker thread.
     */
    private void apply(ColorMatrixColorFilter colorMatrixColorFilter) {
        resultantFilter = colorMatrixColorFilter;
        setColorFilter(colorMatrixColorFilter);
    }

    private Observable brightObservable(float f) {
        return Observable.just(createBrightFilter(f));
    }

    private Observable contrastObservable(float f) {
        return Observable.just(createContrastFilter(f));
    }

    private Observable hueObservable(float f) {
        return Observable.just(createHueFilter(f));
    }

    private Observable saturationObservable(float f) {
        return Observable.just(createSaturationFilter(f));
    }

    /**
     * Composes brightness (f), then contrast, saturation and hue from the fields. Each postConcat
     * applies the new matrix after the ones already in place, so the colour passes through these
     * stages in the order they are built.
     */
    private ColorMatrixColorFilter createBrightFilter(float f) {
        ColorMatrix saturationMatrix = new ColorMatrix();
        float offset = f;
        // Indices 4, 9 and 14 are the red, green and blue offsets, added after scaling; the row at
        // indices 15 to 19 leaves alpha untouched.
        saturationMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, offset, 0.0f, 1.0f, 0.0f, 0.0f, offset, 0.0f, 0.0f, 1.0f, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        ColorMatrix tempMatrix = new ColorMatrix();
        float value = 0.5f * contrast;
        // Offset keeps mid-grey fixed: contrast 1.5 gives (0.5 - 0.75) * 255 = -63.75, and 127.5 *
        // 1.5 - 63.75 = 127.5.
        float c = (-value + 0.5f) * 255.0f;
        tempMatrix.set(new float[]{contrast, 0.0f, 0.0f, 0.0f, c, 0.0f, contrast, 0.0f, 0.0f, c, 0.0f, 0.0f, contrast, 0.0f, c, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        saturationMatrix.postConcat(tempMatrix);
        tempMatrix = new ColorMatrix();
        tempMatrix.setSaturation(saturation);
        saturationMatrix.postConcat(tempMatrix);
        tempMatrix = new ColorMatrix();
        // Degrees to radians, e.g. 90 gives pi / 2. At 0 the matrix is never set, and a new
        // ColorMatrix is the identity, so the hue stage changes nothing.
        float hueRad = (clamp(hue) / 180.0f) * 3.1415927f;
        if (hueRad != 0.0f) {
            float cosHue = (float) Math.cos(hueRad);
            float sinHue = (float) Math.sin(hueRad);
            float[] values = new float[25];
            // Rotates hue about the grey axis, weighting red, green and blue by 0.213, 0.715 and
            // 0.072. At 0 degrees each row reduces to identity; at 90 degrees (cos 0, sin 1) the
            // red row becomes 0, 0, 1.0, so red output takes all of the blue input.
            values[0] = 0.787f * cosHue + 0.213f + sinHue * -0.213f;
            float greenBase = cosHue * -0.715f + 0.715f;
            values[1] = -0.715f * sinHue + greenBase;
            float blueBase = -0.072f * cosHue + 0.072f;
            values[2] = blueBase + sinHue * 0.928f;
            values[3] = 0.0f;
            values[4] = 0.0f;
            float redBase = -0.213f * cosHue + 0.213f;
            values[5] = redBase + 0.143f * sinHue;
            values[6] = 0.28500003f * cosHue + 0.715f + 0.14f * sinHue;
            values[7] = blueBase + -0.283f * sinHue;
            values[8] = 0.0f;
            values[9] = 0.0f;
            values[10] = redBase + -0.787f * sinHue;
            values[11] = greenBase + 0.715f * sinHue;
            values[12] = cosHue * 0.928f + 0.072f + sinHue * 0.072f;
            values[13] = 0.0f;
            values[14] = 0.0f;
            values[15] = 0.0f;
            values[16] = 0.0f;
            values[17] = 0.0f;
            values[18] = 1.0f;
            values[19] = 0.0f;
            values[20] = 0.0f;
            values[21] = 0.0f;
            values[22] = 0.0f;
            values[23] = 0.0f;
            values[24] = 1.0f;
            tempMatrix.set(values);
        }
        saturationMatrix.postConcat(tempMatrix);
        filter = new ColorMatrixColorFilter(saturationMatrix);
        return filter;
    }

    /**
     * f is the contrast multiplier that setContrast emitted. It is applied first, then brightness,
     * saturation and hue from the fields.
     */
    private ColorMatrixColorFilter createContrastFilter(float f) {
        ColorMatrix contrastMatrix = new ColorMatrix();
        // Same mid-grey-preserving offset as in the other builders, e.g. f = 2.0 gives -0.5 * 255
        // = -127.5.
        float scale = (-0.5f * f) + 0.5f;
        contrastMatrix.set(new float[]{f, 0.0f, 0.0f, 0.0f, scale * 255.0f, 0.0f, f, 0.0f, 0.0f, scale * 255.0f, 0.0f, 0.0f, f, 0.0f, scale * 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, brightness, 0.0f, 1.0f, 0.0f, 0.0f, brightness, 0.0f, 0.0f, 1.0f, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        contrastMatrix.postConcat(brightnessMatrix);
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        contrastMatrix.postConcat(saturationMatrix);
        ColorMatrix hueMatrix = new ColorMatrix();
        float hueRad = (clamp(hue) / 180.0f) * 3.1415927f;
        if (hueRad != 0.0f) {
            float cosHue = (float) Math.cos((double) hueRad);
            float sinHue = (float) Math.sin((double) hueRad);
            float l3 = (0.787f * cosHue) + 0.213f + (-0.213f * sinHue);
            float l4 = (0.715f - (0.715f * cosHue)) + (-0.715f * sinHue);
            float l5 = (0.072f - (0.072f * cosHue)) + (sinHue * 0.928f);
            float l7 = (0.213f - (cosHue * 0.213f)) + (sinHue * 0.143f);
            float l8 = ((cosHue * 0.28500003f) + 0.715f) + (sinHue * 0.14f);
            float l9 = (0.072f - (0.072f * cosHue)) + (-0.283f * sinHue);
            float l11 = (0.213f - (0.213f * cosHue)) + (-0.787f * sinHue);
            float l12 = (0.715f - (0.715f * cosHue)) + (0.715f * sinHue);
            hueMatrix.set(new float[]{l3, l4, l5, 0.0f, 0.0f, l7, l8, l9, 0.0f, 0.0f, l11, l12, 0.072f + (0.928f * cosHue) + (0.072f * sinHue), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        }
        contrastMatrix.postConcat(hueMatrix);
        return filter = new ColorMatrixColorFilter(contrastMatrix);
    }

    /**
     * f is the saturation factor that setSaturation emitted. It is applied first, then brightness,
     * contrast and hue from the fields.
     */
    private ColorMatrixColorFilter createSaturationFilter(float f) {
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(f);
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, brightness, 0.0f, 1.0f, 0.0f, 0.0f, brightness, 0.0f, 0.0f, 1.0f, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        saturationMatrix.postConcat(brightnessMatrix);
        ColorMatrix tempMatrix = new ColorMatrix();
        float scalar = contrast;
        float c = (-0.5f * scalar) + 0.5f;
        tempMatrix.set(new float[]{scalar, 0.0f, 0.0f, 0.0f, c * 255.0f, 0.0f, scalar, 0.0f, 0.0f, c * 255.0f, 0.0f, 0.0f, scalar, 0.0f, c * 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        saturationMatrix.postConcat(tempMatrix);
        tempMatrix = new ColorMatrix();
        scalar = (clamp(hue) / 180.0f) * 3.1415927f;
        if (scalar != 0.0f) {
            float cosF = (float) Math.cos(scalar);
            float sinF = (float) Math.sin(scalar);
            float[] values = new float[25];
            values[0] = 0.787f * cosF + 0.213f + sinF * -0.213f;
            float greenBase = cosF * -0.715f + 0.715f;
            values[1] = -0.715f * sinF + greenBase;
            float blueBase = -0.072f * cosF + 0.072f;
            values[2] = blueBase + sinF * 0.928f;
            values[3] = 0.0f;
            values[4] = 0.0f;
            float redBase = -0.213f * cosF + 0.213f;
            values[5] = redBase + 0.143f * sinF;
            values[6] = 0.28500003f * cosF + 0.715f + 0.14f * sinF;
            values[7] = blueBase + -0.283f * sinF;
            values[8] = 0.0f;
            values[9] = 0.0f;
            values[10] = redBase + -0.787f * sinF;
            values[11] = greenBase + 0.715f * sinF;
            values[12] = cosF * 0.928f + 0.072f + sinF * 0.072f;
            values[13] = 0.0f;
            values[14] = 0.0f;
            values[15] = 0.0f;
            values[16] = 0.0f;
            values[17] = 0.0f;
            values[18] = 1.0f;
            values[19] = 0.0f;
            values[20] = 0.0f;
            values[21] = 0.0f;
            values[22] = 0.0f;
            values[23] = 0.0f;
            values[24] = 1.0f;
            tempMatrix.set(values);
        }
        saturationMatrix.postConcat(tempMatrix);
        filter = new ColorMatrixColorFilter(saturationMatrix);
        return filter;
    }

    /**
     * The only builder that takes degrees as f and clamps them itself. It applies hue first, then
     * brightness, contrast and saturation, and returns a new filter without storing it in filter.
     */
    private ColorMatrixColorFilter createHueFilter(float f) {
        ColorMatrix hueMatrix = new ColorMatrix();
        float hueRad = (clamp(f) / 180.0f) * 3.1415927f;
        if (hueRad != 0.0f) {
            float cosH = (float) Math.cos(hueRad);
            float sinH = (float) Math.sin(hueRad);
            float[] values = new float[25];
            values[0] = 0.787f * cosH + 0.213f + sinH * -0.213f;
            float greenBase = cosH * -0.715f + 0.715f;
            values[1] = greenBase + -0.715f * sinH;
            float blueBase = -0.072f * cosH + 0.072f;
            values[2] = blueBase + sinH * 0.928f;
            values[3] = 0.0f;
            values[4] = 0.0f;
            float redBase = -0.213f * cosH + 0.213f;
            values[5] = redBase + 0.143f * sinH;
            values[6] = 0.28500003f * cosH + 0.715f + 0.14f * sinH;
            values[7] = blueBase + -0.283f * sinH;
            values[8] = 0.0f;
            values[9] = 0.0f;
            values[10] = redBase + -0.787f * sinH;
            values[11] = greenBase + 0.715f * sinH;
            values[12] = cosH * 0.928f + 0.072f + sinH * 0.072f;
            values[13] = 0.0f;
            values[14] = 0.0f;
            values[15] = 0.0f;
            values[16] = 0.0f;
            values[17] = 0.0f;
            values[18] = 1.0f;
            values[19] = 0.0f;
            values[20] = 0.0f;
            values[21] = 0.0f;
            values[22] = 0.0f;
            values[23] = 0.0f;
            values[24] = 1.0f;
            hueMatrix.set(values);
        }
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, brightness, 0.0f, 1.0f, 0.0f, 0.0f, brightness, 0.0f, 0.0f, 1.0f, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        hueMatrix.postConcat(brightnessMatrix);
        ColorMatrix contrastMatrix = new ColorMatrix();
        float contrastValue = contrast;
        float c = (-0.5f * contrastValue) + 0.5f;
        contrastMatrix.set(new float[]{contrastValue, 0.0f, 0.0f, 0.0f, c * 255.0f, 0.0f, contrastValue, 0.0f, 0.0f, c * 255.0f, 0.0f, 0.0f, contrastValue, 0.0f, c * 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        hueMatrix.postConcat(contrastMatrix);
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        hueMatrix.postConcat(saturationMatrix);
        return new ColorMatrixColorFilter(hueMatrix);
    }

    /**
     * Decodes and rotates the file via loadBitmap, then renders the current type through a
     * renderer sized to that bitmap. A null decode is returned as is. If rendering throws before
     * getResult, the decoded bitmap is returned without the effect.
     */
    private Bitmap applyBitmap(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap != null) {
            try {
                EffectRenderer effectRenderer = new EffectRenderer(bitmap.getWidth(), bitmap.getHeight());
                effectRenderer.setEffectProcessor(effectProcessor);
                // The processor's type and input must be set before render(), which reads them to
                // produce the result.
                effectProcessor.setType(type);
                effectProcessor.setInputBitmap(bitmap);
                effectRenderer.render();
                bitmap = effectRenderer.getResult();
                effectRenderer.release();
                effectProcessor.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public float getBright() {
        return brightness;
    }

    /**
     * Inverse of setContrast's mapping: a multiplier of 1.5 reads back as (1.5 - 1) * 180 = 90.
     */
    public float getContrast() {
        return (contrast - 1.0f) * 180.0f;
    }

    public float getHue() {
        return hue;
    }

    public ColorMatrixColorFilter getResultantColorMatrixColorFilter() {
        return resultantFilter;
    }

    /**
     * Inverse of setSaturation's mapping: a factor of 1.5 reads back as 50, and 0 reads back as
     * -100.
     */
    public float getSaturation() {
        return (saturation - 1.0f) * 100.0f;
    }

    public FilterType.EffectType getType() {
        return type;
    }

    /**
     * Must be called before any setter, loadImage or processImage. Calling it again replaces both
     * the processor and the pipeline.
     */
    public void initialize(Context context, FilterType.EffectType type) {
        effectProcessor = new EffectProcessor(context, type);

        this.type = type;

        pipeline = PublishSubject.create();
        // distinctUntilChanged keys on mode and value together, so repeating "1:1.5" is dropped
        // but the same number under another mode still passes. switchMap builds a filter for each
        // value that gets through.
        pipeline.debounce(0L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged(value -> adjustMode + ":" + value)
                .switchMap(value -> getObservable((Float) value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(colorMatrixColorFilter -> apply((ColorMatrixColorFilter) colorMatrixColorFilter));
    }

    /**
     * Runs only when effectType differs from the current type. observer gets onSubscribe, then
     * path once the bitmap is stored, then onComplete, or onError if any step throws.
     */
    public void loadImage(final String path, FilterType.EffectType effectType,
                          final Observer observer, final int slot,
                          final boolean skipDisplay) {
        // type is updated before the asynchronous work starts, so a repeat call with the same
        // effect during loading is ignored.
        if (type != effectType) {
            type = effectType;

            Observable.just(path)
                    .map(s -> applyBitmap(path))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            observer.onSubscribe(disposable);
                        }

                        public void handleBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                // slot 1 to 8 picks which FrameAssets static receives the bitmap.
                                // Any other slot stores and shows nothing but still passes path to
                                // observer.onNext. A null bitmap passes nothing.
                                switch (slot) {
                                    case 1: {
                                        FrameAssets.previewBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 2: {
                                        FrameAssets.thumbnailBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 3: {
                                        FrameAssets.overlayBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 4: {
                                        FrameAssets.frameBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 5: {
                                        FrameAssets.backgroundBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 6: {
                                        FrameAssets.stickerBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 7: {
                                        FrameAssets.tattooBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                    case 8: {
                                        FrameAssets.borderBitmap = bitmap;

                                        if (!skipDisplay) {
                                            setImageBitmap(bitmap);
                                        }

                                        break;
                                    }
                                }

                                observer.onNext(path);
                            }
                        }

                        @Override
                        public void onNext(Object value) {
                            handleBitmap((Bitmap) value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        }
    }

    /**
     * First tries BitmapLoader.decodeFile. After an OutOfMemoryError it retries once with
     * getBitmapFromFile at maxSize 256, returning null if that also runs out of memory.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapLoader.decodeFile(path);
        } catch (OutOfMemoryError outOfMemory) {
            outOfMemory.printStackTrace();

            try {
                // maxSize is a shared static, so every exit from this retry path sets it back
                // to 512. Otherwise all later loads would keep 256.
                BitmapLoader.maxSize = 256;
                bitmap = BitmapLoader.getBitmapFromFile(path);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                BitmapLoader.maxSize = 512;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                BitmapLoader.maxSize = 512;
            }

            BitmapLoader.maxSize = 512;
        }

        if (bitmap != null) {
            int exifRotation = FrameAssets.getExifRotation(path);
            // NOTE ignore 0 so we don't rotate image for nothing...
            if (exifRotation == 270 || exifRotation == 180 || exifRotation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) exifRotation);
                try {
                    // A 90 or 270 degree matrix swaps the output size, e.g. a 400x300 source
                    // becomes 300x400; filter=true smooths the resampling.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                                matrix, true);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Sets type and applies that effect to the given bitmap on the caller's thread. It returns the
     * input unchanged when it is null, or when rendering throws before getResult.
     */
    public Bitmap processImage(Bitmap bitmap, FilterType.EffectType effectType) {
        if (bitmap != null) {
            try {
                type = effectType;

                EffectRenderer effectRenderer = new EffectRenderer(bitmap.getWidth(), bitmap.getHeight());
                effectRenderer.setEffectProcessor(effectProcessor);
                effectProcessor.setType(effectType);
                effectProcessor.setInputBitmap(bitmap);
                effectRenderer.render();
                bitmap = effectRenderer.getResult();
                effectRenderer.release();
                effectProcessor.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Builds a rounded rectangle covering the whole view with cornerRadius on both axes. Every
     * exception is caught and printed, so a failed draw does not propagate out of onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        try {
            Path borderPath = new Path();
            borderPath.addRoundRect(
                    new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()),
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CCW);

            Paint paint = new Paint();
            paint.setColor(0);
            paint.setStrokeWidth(27.0f);
            // The clip is set before super.onDraw, so the image the parent draws is cut to the
            // rounded shape.
            canvas.clipPath(borderPath);
            canvas.drawPath(borderPath, paint);
            invalidate();

            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * brightness is updated before the emit, so the builder reads the new field, and the raw value
     * is what gets emitted.
     */
    public void setBright(float f) {
        adjustMode = 0;
        brightness = f;
        pipeline.onNext(f);
    }

    /**
     * Maps the -180..180 UI scale to a multiplier, e.g. 90 gives 1.5 and -180 gives 0. The mapped
     * value is what gets emitted.
     */
    public void setContrast(float f) {
        adjustMode = 1;
        contrast = (f / 180.0f) + 1.0f;
        pipeline.onNext(contrast);
    }

    public void setHue(float f) {
        adjustMode = 3;
        hue = f;
        pipeline.onNext(f);
    }

    /**
     * Maps -100..100 to a factor, e.g. -100 gives 0 (greyscale) and 50 gives 1.5. The factor is
     * what gets emitted.
     */
    public void setSaturation(float f) {
        adjustMode = 2;
        saturation = (f / 100.0f) + 1.0f;
        pipeline.onNext(saturation);
    }

    /**
     * Changes no pixels. A later loadImage with this same type then does nothing, because it loads
     * only when the type differs.
     */
    public void setType(FilterType.EffectType effectType) {
        type = effectType;
    }
}
