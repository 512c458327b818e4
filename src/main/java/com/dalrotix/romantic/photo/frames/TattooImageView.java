/*
 * Shows a photo loaded from a file path and lets brightness, contrast, saturation and hue be tuned
 * live through a color-matrix filter on the view. loadImage decodes the file on an IO thread,
 * falling back to a smaller decode size on memory errors and rotating by the EXIF angle, then runs
 * it through the effect processor with the chosen effect type and sets the result on the main
 * thread. Each setter stores its value in a field, records in adjustMode which adjustment changed
 * and pushes the value into a subject. That subject's pipeline builds one combined filter from the
 * new value plus the three stored ones. setInterfaceContext must be called before the setters or
 * loadImage, since it creates the subject and processor they use.
 */
package com.dalrotix.romantic.photo.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import imaging.BitmapLoader;

import java.util.concurrent.TimeUnit;

import effects.FilterType.EffectType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import app.backgrounds.FrameAssets;

import effects.EffectProcessor;
import effects.EffectRenderer;

public class TattooImageView extends AppCompatImageView {

    /**
     * Last filter built by the contrast, saturation and brightness builders; the hue builder
     * returns its filter without storing it here.
     */
    private ColorMatrixColorFilter colorFilter;
    private EffectProcessor imageProcessor;
    private Matrix scratchMatrixA;
    private Matrix scratchMatrixB;
    private Matrix scratchMatrixC;
    /**
     * Stream of adjustment values; it is created in setInterfaceContext, so it is null until then.
     */
    private PublishSubject<Float> adjustSubject;
    /**
     * Tells the pipeline which adjustment the next value belongs to: 0 brightness, 1 contrast, 2
     * saturation, 3 hue; any other value falls to brightness in createFilterSource.
     */
    private int adjustMode;
    private EffectType tattooType;
    private float brightness;
    private float hue;
    /**
     * Contrast and saturation are kept as multipliers where 1.0 means unchanged, while brightness
     * is a channel offset and hue an angle in degrees, both starting at 0.
     */
    private float contrastScale = 1.0f;
    private float saturationScale = 1.0f;

    public TattooImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scratchMatrixA = new Matrix();
        this.scratchMatrixB = new Matrix();
        this.scratchMatrixC = new Matrix();
        setup();
    }

    /**
     * Returns null when both decode attempts fail, or when both rotation attempts run out of
     * memory; other exceptions during rotation leave the bitmap unrotated.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bmp = null;
        try {
            bmp = BitmapLoader.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry with a smaller decode size, then restore the default
            try {
                BitmapLoader.maxSize = 256;
                bmp = BitmapLoader.decodeFile(path);
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
                BitmapLoader.maxSize = 512;
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached after a successful retry or a non-memory exception, so every path through
            // the retry leaves the size limit at 512.
            BitmapLoader.maxSize = 512;
        }
        if (bmp != null) {
            // Only quarter turns are applied; any other reported angle, including 0, keeps the
            // decoded orientation.
            int orientation = FrameAssets.getExifRotation(path);
            if (orientation == 270 || orientation == 180 || orientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) orientation);
                try {
                    // Rotating by 90 or 270 swaps width and height in the new bitmap; the true
                    // flag smooths the resampled pixels.
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                } catch (OutOfMemoryError e22) {
                    e22.printStackTrace();
                    try {
                        // This attempt passes half the width and height as the source region, so
                        // it rotates only the top-left quarter of the image rather than a
                        // scaled-down whole.
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / 2, bmp.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError oe2) {
                        oe2.printStackTrace();
                        return null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return bmp;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    // Enabled state changes are ignored
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called from the constructor; the setEnabled call goes to the empty override, so only
     * focusability and drawing are changed here.
     */
    void setup() {
        setFocusable(true);
        setEnabled(true);
        setWillNotDraw(false);
    }

    /**
     * Runs when contrast changes: contrast v comes first, then the stored brightness offset,
     * saturation and hue, each postConcat applying after the step before it.
     */
    private ColorMatrixColorFilter buildContrastFilter(float v) {
        // Offset that keeps mid-gray fixed: for v = 1.5 it is (-0.75 + 0.5) * 255 = -63.75, so a
        // channel of 127.5 maps to 1.5 * 127.5 - 63.75 = 127.5 while darker and lighter values
        // spread apart.
        float m_con = (-0.5f * v + 0.5f) * 255.0f;
        ColorMatrix contrast_mat = new ColorMatrix();
        contrast_mat.set(new float[]{v, 0.0f, 0.0f, 0.0f, m_con, 0.0f, v, 0.0f, 0.0f, m_con, 0.0f, 0.0f, v, 0.0f, m_con, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        // Brightness sits in the offset column, so it adds the same amount to red, green and blue
        // on the 0 to 255 scale; 20 lifts each channel by 20.
        ColorMatrix test_mat = new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, this.brightness, 0.0f, 1.0f, 0.0f, 0.0f, this.brightness, 0.0f, 0.0f, 1.0f, 0.0f, this.brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        contrast_mat.postConcat(test_mat);
        ColorMatrix sat_mat = new ColorMatrix();
        sat_mat.setSaturation(this.saturationScale);
        contrast_mat.postConcat(sat_mat);
        ColorMatrix hue_mat = new ColorMatrix();
        // Degrees are clamped and turned into radians; a hue of 90 gives about 1.5708, so cos is 0
        // and sin is 1 in the rotation below.
        float angle = (clampHue(this.hue) / 180.0f) * 3.1415927f;
        // At angle 0 the matrix stays as created, which is the identity, so an unchanged hue adds
        // nothing.
        if (angle != 0.0f) {
            float cosVal = (float) Math.cos((double) angle);
            float sinval = (float) Math.sin((double) angle);
            // Rotates colors about the gray axis using luminance weights 0.213, 0.715 and 0.072;
            // the sin and cos terms in each row cancel in the sum, so every row sums to 1 and
            // grays stay gray.
            hue_mat.set(new float[]{(((sinval * -0.213f) + 0.213f) + (0.787f * cosVal)), (((sinval * -0.715f) + 0.715f) + (-0.715f * cosVal)), (((sinval * 0.928f) + 0.072f) + (-0.072f * cosVal)), 0.0f, 0.0f, (((sinval * 0.143f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.14f) + (0.28500003f * cosVal)) + 0.715f), (((sinval * -0.283f) + (-0.072f * cosVal)) + 0.072f), 0.0f, 0.0f, (((sinval * -0.787f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.715f) + (-0.715f * cosVal)) + 0.715f), (((sinval * 0.072f) + (0.928f * cosVal)) + 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        }
        contrast_mat.postConcat(hue_mat);
        this.colorFilter = new ColorMatrixColorFilter(contrast_mat);
        return this.colorFilter;
    }

    /**
     * Keeps the rotation within half a turn either way; 250 becomes 180 and -300 becomes -180.
     */
    private float clampHue(float hue) {
        return Math.min(180.0f, Math.max(-180.0f, hue));
    }

    private Observable hueSource(final float v) {
        return Observable.just(buildHueFilter(v));
    }

    /**
     * Builds the processor with the Normal effect and wires the adjustment pipeline; calling it
     * again makes a new subject and processor, and the setters then feed the new pipeline.
     */
    @SuppressLint("CheckResult")
    public void setInterfaceContext(Context context) {
        this.imageProcessor = new EffectProcessor(context, EffectType.Normal);
        this.tattooType = EffectType.Normal;
        this.adjustSubject = PublishSubject
                .create();
        // The key joins mode and value, as in "1:1.5", so a repeated value for the same adjustment
        // is dropped while the same number for another adjustment still passes; switchMap keeps
        // only the newest source and the filter is applied on the main thread. adjustMode is read
        // when the key is made, not when the setter ran.
        this.adjustSubject
                .debounce(0L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged(aFloat -> adjustMode + ":" + aFloat)
                .switchMap(aFloat -> createFilterSource(aFloat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aColorMatrixColorFilter -> {
                    TattooImageView.this.setColorFilter((ColorFilter) aColorMatrixColorFilter);
                });
    }

    /**
     * Picks the builder by adjustMode as read at this moment; because Observable.just takes a
     * finished value, the filter is built here rather than on subscription, with aFloat as the
     * changed setting and the other three taken from the fields.
     */
    private ObservableSource createFilterSource(Float aFloat) {
        switch (adjustMode) {
            case 1:
                return contrastSource(aFloat);

            case 2:
                return saturationSource(aFloat);

            case 3:
                return hueSource(aFloat);
            case 0:
            default:
                return brightnessSource(aFloat);

        }
    }

    private Observable saturationSource(float aFloat) {
        return Observable.just(buildSaturationFilter(aFloat));
    }

    private Observable contrastSource(float aFloat) {
        return Observable.just(buildContrastFilter(aFloat));
    }

    public float getHue() {
        return hue;
    }

    /**
     * Scaled by ten, so a hue of 18 reads as 180; getBrightness, getContrastValue and
     * getSaturationValue use the same factor.
     */
    public float getHueValue() {
        return hue * 10f;
    }

    private Observable brightnessSource(float aFloat) {
        return Observable.just(buildBrightnessFilter(aFloat));
    }

    /**
     * The angle is stored before emitting so that later builders for other adjustments include it;
     * a NullPointerException follows if setInterfaceContext has not run, because the subject is
     * still null.
     */
    public void setHue(float hue) {
        adjustMode = 3;
        this.hue = hue;
        adjustSubject.onNext(hue);

    }

    public float getBright() {
        return brightness;
    }

    /**
     * Brightness is emitted as the raw offset, whereas contrast and saturation emit their derived
     * multipliers.
     */
    public void setBright(float brightness) {
        adjustMode = 0;
        this.brightness = brightness;
        adjustSubject.onNext(brightness);
    }

    public float getBrightness() {
        return brightness * 10f;
    }

    /**
     * Reverses setContrast: a scale of 1.5 gives (1.5 - 1) * 180 = 90.
     */
    public float getContrast() {
        return (this.contrastScale - 1.0f) * 180.0f;
    }

    /**
     * Progress maps linearly to a multiplier: 90 gives 1.5, 0 gives 1.0, and -180 gives 0, which
     * through the offset of 127.5 flattens every channel to mid-gray.
     */
    public void setContrast(float progress) {
        adjustMode = 1;
        contrastScale = (progress / 180f) + 1f;
        adjustSubject.onNext(contrastScale);
    }

    /**
     * A progress of 90 reads back as 900.
     */
    public float getContrastValue() {
        return ((this.contrastScale - 1.0f) * 180.0f) * 10f;
    }

    /**
     * Reverses setSaturation: a scale of 1.5 gives 50.
     */
    public float getSaturation() {
        return (this.saturationScale - 1.0f) * 100.0f;
    }

    /**
     * Order here is saturation first, then the stored brightness, contrast and hue.
     */
    private ColorMatrixColorFilter buildSaturationFilter(float v) {
        ColorMatrix tmpColorMatrix = new ColorMatrix();
        tmpColorMatrix.setSaturation(v);

        ColorMatrix tmpColorMatrix2 = new ColorMatrix();
        tmpColorMatrix2.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, brightness, 0.0f, 1.0f, 0.0f, 0.0f, brightness, 0.0f, 0.0f, 1.0f, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        tmpColorMatrix.postConcat(tmpColorMatrix2);

        ColorMatrix contrastMatrix = new ColorMatrix();
        float fm = contrastScale;
        float cf = (-0.5f * fm + 0.5f) * 255.0f;
        contrastMatrix.set(new float[]{fm, 0.0f, 0.0f, 0.0f, cf, 0.0f, fm, 0.0f, 0.0f, cf, 0.0f, 0.0f, fm, 0.0f, cf, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        tmpColorMatrix.postConcat(contrastMatrix);

        ColorMatrix hue_mat = new ColorMatrix();
        float angle = (this.clampHue(this.hue) / 180.0f) * 3.1415927f;
        if (angle != 0.0f) {
            float cosVal = (float) Math.cos((double) angle);
            float sinval = (float) Math.sin((double) angle);
            hue_mat.set(new float[]{(((sinval * -0.213f) + 0.213f) + (0.787f * cosVal)), (((sinval * -0.715f) + 0.715f) + (-0.715f * cosVal)), (((sinval * 0.928f) + 0.072f) + (-0.072f * cosVal)), 0.0f, 0.0f, (((sinval * 0.143f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.14f) + (0.28500003f * cosVal)) + 0.715f), (((sinval * -0.283f) + (-0.072f * cosVal)) + 0.072f), 0.0f, 0.0f, (((sinval * -0.787f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.715f) + (-0.715f * cosVal)) + 0.715f), (((sinval * 0.072f) + (0.928f * cosVal)) + 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        }
        tmpColorMatrix.postConcat(hue_mat);

        this.colorFilter = new ColorMatrixColorFilter(tmpColorMatrix);
        return this.colorFilter;
    }

    /**
     * Order here is hue rotation first, then the stored brightness, contrast and saturation.
     */
    private ColorMatrixColorFilter buildHueFilter(float v) {
        ColorMatrix hue_mat = new ColorMatrix();
        float angle = (clampHue(v) / 180.0f) * 3.1415927f;
        if (angle != 0.0f) {
            float cosVal = (float) Math.cos((double) angle);
            float sinval = (float) Math.sin((double) angle);
            hue_mat.set(new float[]{(((sinval * -0.213f) + 0.213f) + (0.787f * cosVal)), (((sinval * -0.715f) + 0.715f) + (-0.715f * cosVal)), (((sinval * 0.928f) + 0.072f) + (-0.072f * cosVal)), 0.0f, 0.0f, (((sinval * 0.143f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.14f) + (0.28500003f * cosVal)) + 0.715f), (((sinval * -0.283f) + (-0.072f * cosVal)) + 0.072f), 0.0f, 0.0f, (((sinval * -0.787f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.715f) + (-0.715f * cosVal)) + 0.715f), (((sinval * 0.072f) + (0.928f * cosVal)) + 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        }

        ColorMatrix tmpColorMatrix2 = new ColorMatrix();
        tmpColorMatrix2.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, this.brightness, 0.0f, 1.0f, 0.0f, 0.0f, this.brightness, 0.0f, 0.0f, 1.0f, 0.0f, this.brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        hue_mat.postConcat(tmpColorMatrix2);

        ColorMatrix contrastMatrix = new ColorMatrix();
        float fm = this.contrastScale;
        float cf = (-0.5f * fm + 0.5f) * 255.0f;
        contrastMatrix.set(new float[]{fm, 0.0f, 0.0f, 0.0f, cf, 0.0f, fm, 0.0f, 0.0f, cf, 0.0f, 0.0f, fm, 0.0f, cf, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        hue_mat.postConcat(contrastMatrix);

        ColorMatrix tmpColorMatrix = new ColorMatrix();
        tmpColorMatrix.setSaturation(this.saturationScale);
        hue_mat.postConcat(tmpColorMatrix);
        return new ColorMatrixColorFilter(hue_mat);
    }

    /**
     * Brightness v comes first, so the later contrast step scales it: with brightness 20 and
     * contrast 1.5 each channel gains 30 here. buildContrastFilter adds brightness after contrast,
     * so the same values give a full 20 there.
     */
    private ColorMatrixColorFilter buildBrightnessFilter(float v) {
        ColorMatrix test_mat = new ColorMatrix();
        test_mat.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, v, 0.0f, 1.0f, 0.0f, 0.0f, v, 0.0f, 0.0f, 1.0f, 0.0f, v, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});

        ColorMatrix contrast_mat = new ColorMatrix();
        float fm = contrastScale;
        float cf = (-0.5f * fm + 0.5f) * 255.0f;
        contrast_mat.set(new float[]{fm, 0.0f, 0.0f, 0.0f, cf, 0.0f, fm, 0.0f, 0.0f, cf, 0.0f, 0.0f, fm, 0.0f, cf, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        test_mat.postConcat(contrast_mat);

        ColorMatrix tmpColorMatrix = new ColorMatrix();
        tmpColorMatrix.setSaturation(this.saturationScale);
        test_mat.postConcat(tmpColorMatrix);

        ColorMatrix hue_mat = new ColorMatrix();
        float angle = (this.clampHue(this.hue) / 180.0f) * 3.1415927f;
        if (angle != 0.0f) {
            float cosVal = (float) Math.cos((double) angle);
            float sinval = (float) Math.sin((double) angle);
            hue_mat.set(new float[]{(((sinval * -0.213f) + 0.213f) + (0.787f * cosVal)), (((sinval * -0.715f) + 0.715f) + (-0.715f * cosVal)), (((sinval * 0.928f) + 0.072f) + (-0.072f * cosVal)), 0.0f, 0.0f, (((sinval * 0.143f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.14f) + (0.28500003f * cosVal)) + 0.715f), (((sinval * -0.283f) + (-0.072f * cosVal)) + 0.072f), 0.0f, 0.0f, (((sinval * -0.787f) + (-0.213f * cosVal)) + 0.213f), (((sinval * 0.715f) + (-0.715f * cosVal)) + 0.715f), (((sinval * 0.072f) + (0.928f * cosVal)) + 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        }
        test_mat.postConcat(hue_mat);

        this.colorFilter = new ColorMatrixColorFilter(test_mat);
        return this.colorFilter;
    }

    /**
     * Progress 50 gives 1.5, 0 gives 1.0, and -100 gives 0, which ColorMatrix.setSaturation turns
     * into grayscale.
     */
    public void setSaturation(float progress) {
        adjustMode = 2;
        this.saturationScale = (progress / 100.0f) + 1.0f;
        adjustSubject.onNext(saturationScale);
    }

    public float getSaturationValue() {
        return ((this.saturationScale - 1.0f) * 100.0f) * 10.0f;
    }

    /**
     * Only stored here; it takes effect at the next decodeFilteredBitmap, which passes it to the
     * processor.
     */
    public void setType(EffectType type) {
        this.tattooType = type;
    }

    public EffectType getType() {
        return this.tattooType;
    }

    /**
     * The renderer is sized to the decoded bitmap, and the processor gets its type and input
     * before render, with finish called after the result is taken. Any exception, including a null
     * processor when setInterfaceContext has not run, leaves bmp at what it last held, which
     * before render is the unfiltered decode.
     */
    private Bitmap decodeFilteredBitmap(String image) {
        Bitmap bmp = decodeBitmap(image);
        if (bmp != null) {
            try {
                EffectRenderer fxRenderer = new EffectRenderer(bmp.getWidth(), bmp.getHeight());
                fxRenderer.setEffectProcessor(this.imageProcessor);
                this.imageProcessor.setType(tattooType);
                this.imageProcessor.setInputBitmap(bmp);
                fxRenderer.render();
                bmp = fxRenderer.getResult();
                fxRenderer.release();
                this.imageProcessor.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * The type is set before subscribing so the background decode uses it. Decoding and filtering
     * run on an IO thread and the bitmap is set on the main thread. The caller's observer gets
     * onSubscribe, onComplete and onError but never the bitmap. In RxJava 2 a null returned from
     * map is sent as an error, so a failed decode reaches observer.onError.
     */
    public void loadImage(String image, EffectType effectType, Observer observer) {
        this.tattooType = effectType;
        Observable
                .just(image)
                .map((text) -> decodeFilteredBitmap(text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {

                    // Skips a null so the view keeps its current image.
                    public void showBitmap(Bitmap bmp) {
                        if (bmp != null) {
                            setImageBitmap(bmp);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Bitmap value) {
                        showBitmap(value);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable error) {
                        observer.onError(error);
                    }
                });
    }
}
