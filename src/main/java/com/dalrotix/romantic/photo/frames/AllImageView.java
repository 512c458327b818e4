/*
 * Shows a photo that the user can drag, pinch-scale and twist with two fingers, and tints it live
 * with brightness, contrast, saturation and hue color matrices. setInterfaceContext must run
 * first: it creates the effect processor and the subject that every color setter pushes into. The
 * context it receives is cast to the listener interfaces that touch events report to when the view
 * has a tag. Each setter stores its value and a mode, and the subject turns the value into one
 * combined ColorMatrixColorFilter that is applied on the main thread. Touch events move a matrix
 * copied from the image on the first press, and the loaders decode a file on an io thread, undo
 * its EXIF rotation, run it through the current effect type and display it.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import imaging.BitmapLoader;

import effects.FilterType;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.Observer;

import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.StringCallback;

import effects.EffectProcessor;
import effects.EffectRenderer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Also acts as its own GestureDetector listener, though the detector's answers are not used by
 * onTouchEvent.
 */
public class AllImageView extends AppCompatImageView implements GestureDetector.OnGestureListener {
   /**
    * Written to the image after every touch event; savedMatrix holds its state at the start of a
    * gesture, and each move rebuilds from that snapshot so moves do not pile up.
    */
   private Matrix currentMatrix = new Matrix();
   private Matrix savedMatrix = new Matrix();
   /**
    * Gets a copy of currentMatrix after each drag step and is cleared by resetMatrices.
    */
   private Matrix displayMatrix = new Matrix();
   /**
    * Added straight to the red, green and blue channels in 0 to 255 units, so 0 leaves colors
    * unchanged.
    */
   private float bright;
   /**
    * Stored as a scale around mid-gray: 1.0 is neutral and 0 turns every channel to 127.5.
    */
   private float contrast = 1.0f;
   /**
    * Degrees; clamped to -180..180 only when a matrix is built, so the stored value can lie
    * outside that range.
    */
   private float hue;
   /**
    * Last filter made by the brightness, contrast or saturation builder; resultantFilter is the
    * last one actually set on the view.
    */
   private ColorMatrixColorFilter currentFilter;
   private ColorMatrixColorFilter resultantFilter;
   private PublishSubject colorSubject;
   private Context interfaceContext;
   private EffectProcessor processor;
   private FilterType.EffectType type;
   private final int brightMode = 0;
   private final int contrastMode = 1;
   private final int saturationMode = 2;
   /**
    * 0 brightness, 1 contrast, 2 saturation, 3 hue; written by each setter just before it emits,
    * and read by selectFilter.
    */
   private int mode;
   public boolean matrixReady;
   /**
    * Alternates between 0 and 1, so each press fills firstTapTime or secondTapTime in turn.
    */
   private int tapCount;
   private long firstTapTime;
   private long secondTapTime;
   /**
    * 0 idle, 1 one-finger drag, 2 two-finger pinch and rotate.
    */
   private int touchMode = 0;
   private float startAngle = 0.0f;
   private PointF startPoint = new PointF();
   private PointF midPoint = new PointF();
   private float saturation = 1.0f;
   private float startDistance = 1.0f;
   /**
    * Non-null only while a second finger is down; the move handler rotates only when it is set.
    */
   private float[] touchCoords = null;
   /**
    * Returned from onTouchEvent, so false makes the view decline the gesture.
    */
   private boolean enabled;
   private GestureDetector gestureDetector;

   public AllImageView(Context context) {
      super(context);
      // Registers this view as the detector's listener before initView turns touch handling on.
      this.gestureDetector = new GestureDetector(context, this);
      this.initView();
   }

   public AllImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.gestureDetector = new GestureDetector(context, this);
      this.initView();
   }

   private float clampHue(float value) {
      // Example: 200 becomes 180 and -250 becomes -180; values inside the range pass through.
      return Math.min(180.0F, Math.max(-180.0F, value));
   }

   /**
    * The filter is built at once when this is called, not when the stream is subscribed, so it
    * captures the fields as they are at that moment.
    */
   private Observable brightFilterStream(float value) {
      return Observable.just(this.buildBrightFilter(value));
   }

   private Observable contrastFilterStream(float value) {
      return Observable.just(this.buildContrastFilter(value));
   }

   private Observable hueFilterStream(float value) {
      return Observable.just(this.buildHueFilter(value));
   }

   private Observable saturationFilterStream(float value) {
      return Observable.just(this.buildSaturationFilter(value));
   }

   /**
    * Returns null when decoding fails even at the smaller limit; callers check for null before
    * processing.
    */
   private Bitmap loadBitmap(String path) {
      Bitmap bitmap;
      try {
         bitmap = BitmapLoader.decodeFile(path);
      } catch (OutOfMemoryError e) {
         e.printStackTrace();

         // Retry with a smaller size limit, then restore the default.
         try {
            // The limit is a static field on the loader, so the lower value is visible to any
            // other decode running meanwhile.
            BitmapLoader.maxSize = 256;
            bitmap = BitmapLoader.decodeFile(path);
         } catch (OutOfMemoryError retryError) {
            retryError.printStackTrace();
            bitmap = null;
         } catch (Exception retryException) {
            retryException.printStackTrace();
            bitmap = null;
         }

         // Written back after either retry outcome, so later decodes use 512 again.
         BitmapLoader.maxSize = 512;
      }

      if(bitmap != null) {
         // Only the exact quarter turns rotate the bitmap; any other value, such as 0, leaves it
         // as decoded.
         int rotation = FrameAssets.getExifRotation(path);
         if(rotation == 90 || rotation == 180 || rotation == 270) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate((float)rotation);

            try {
               // Filtering is on, and the new bitmap has the rotated dimensions; for 90 a 400x300
               // image becomes 300x400.
               bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
            } catch (OutOfMemoryError e) {
               e.printStackTrace();

               try {
                  // Retries on a region half the width and half the height, taken from the
                  // top-left corner.
                  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, rotateMatrix, true);
               } catch (OutOfMemoryError retryError) {
                  retryError.printStackTrace();
                  bitmap = null;
               }
            } catch (Exception e) {
               // Any other failure keeps the unrotated bitmap rather than returning null.
               e.printStackTrace();
            }
         }
      }

      return bitmap;
   }

   /**
    * Starts from the brightness offset and then, with postConcat, applies contrast, saturation and
    * hue after it, each read from the current fields, so every adjustment stays in effect when
    * only brightness changes.
    */
   private ColorMatrixColorFilter buildBrightFilter(float value) {
      ColorMatrix result = new ColorMatrix();
      // The fifth column is an offset added to each channel: with value 20, a red of 100 becomes
      // 120.
      result.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, value, 0.0f, 1.0f, 0.0f, 0.0f, value, 0.0f, 0.0f, 1.0f, 0.0f, value, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      ColorMatrix contrastMatrix = new ColorMatrix();
      float scale = this.contrast;
      // Keeps mid-gray fixed: with scale 1.5 the offset is -63.75, so 127.5 stays 127.5 while 200
      // becomes 236.25.
      float offset = (1.0f - scale) / 2.0f * 255.0f;
      contrastMatrix.set(new float[]{scale, 0.0f, 0.0f, 0.0f, offset, 0.0f, scale, 0.0f, 0.0f, offset, 0.0f, 0.0f, scale, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      result.postConcat(contrastMatrix);
      ColorMatrix saturationMatrix = new ColorMatrix();
      // A saturation of 1 leaves colors as they are and 0 gives grayscale.
      saturationMatrix.setSaturation(this.saturation);
      result.postConcat(saturationMatrix);
      ColorMatrix hueMatrix = new ColorMatrix();
      // Degrees to radians: a hue of 90 gives about 1.5708, so cos is about 0 and sin is 1.
      float angle = this.clampHue(this.hue) / 180.0F * 3.1415927F;
      // At zero the hue matrix stays the identity that a new ColorMatrix starts as.
      if(angle != 0.0F) {
         // Hue rotation matrix for the given angle in radians
         double radians = (double)angle;
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float[] values = new float[25];
         values[0] = cos * 0.787F + 0.213F + -0.213F * sin;
         values[1] = 0.715F - cos * 0.715F + -0.715F * sin;
         values[2] = cos * -0.072F + 0.072F + 0.928F * sin;
         values[3] = 0.0F;
         values[4] = 0.0F;
         values[5] = -0.213F * cos + 0.213F + 0.143F * sin;
         values[6] = 0.715F + 0.28500003F * cos + 0.14F * sin;
         values[7] = cos * -0.072F + 0.072F + -0.283F * sin;
         values[8] = 0.0F;
         values[9] = 0.0F;
         values[10] = -0.213F * cos + 0.213F + -0.787F * sin;
         values[11] = cos * -0.715F + 0.715F + 0.715F * sin;
         values[12] = cos * 0.928F + 0.072F + 0.072F * sin;
         values[13] = 0.0F;
         values[14] = 0.0F;
         values[15] = 0.0F;
         values[16] = 0.0F;
         values[17] = 0.0F;
         values[18] = 1.0F;
         values[19] = 0.0F;
         values[20] = 0.0F;
         values[21] = 0.0F;
         values[22] = 0.0F;
         values[23] = 0.0F;
         values[24] = 1.0F;
         hueMatrix.set(values);
      }

      // Hue is applied last, after brightness, contrast and saturation.
      result.postConcat(hueMatrix);
      this.currentFilter = new ColorMatrixColorFilter(result);
      return this.currentFilter;
   }

   /**
    * Same combination as the brightness builder, but contrast comes first and brightness second,
    * using the scale passed in rather than the stored field.
    */
   private ColorMatrixColorFilter buildContrastFilter(float value) {
      float offset = (1.0f - value) / 2.0f * 255.0f;
      ColorMatrix result = new ColorMatrix();
      result.set(new float[]{value, 0.0f, 0.0f, 0.0f, offset, 0.0f, value, 0.0f, 0.0f, offset, 0.0f, 0.0f, value, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      ColorMatrix brightMatrix = new ColorMatrix();
      brightMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, this.bright, 0.0f, 1.0f, 0.0f, 0.0f, this.bright, 0.0f, 0.0f, 1.0f, 0.0f, this.bright, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      result.postConcat(brightMatrix);
      ColorMatrix saturationMatrix = new ColorMatrix();
      saturationMatrix.setSaturation(this.saturation);
      result.postConcat(saturationMatrix);
      ColorMatrix hueMatrix = new ColorMatrix();
      float angle = this.clampHue(this.hue) / 180.0F * 3.1415927F;
      if(angle != 0.0F) {
         // Hue rotation matrix for the given angle in radians
         double radians = (double)angle;
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float[] values = new float[25];
         values[0] = cos * 0.787F + 0.213F + -0.213F * sin;
         values[1] = 0.715F - cos * 0.715F + -0.715F * sin;
         values[2] = cos * -0.072F + 0.072F + 0.928F * sin;
         values[3] = 0.0F;
         values[4] = 0.0F;
         values[5] = -0.213F * cos + 0.213F + 0.143F * sin;
         values[6] = 0.715F + 0.28500003F * cos + 0.14F * sin;
         values[7] = cos * -0.072F + 0.072F + -0.283F * sin;
         values[8] = 0.0F;
         values[9] = 0.0F;
         values[10] = -0.213F * cos + 0.213F + -0.787F * sin;
         values[11] = cos * -0.715F + 0.715F + 0.715F * sin;
         values[12] = cos * 0.928F + 0.072F + 0.072F * sin;
         values[13] = 0.0F;
         values[14] = 0.0F;
         values[15] = 0.0F;
         values[16] = 0.0F;
         values[17] = 0.0F;
         values[18] = 1.0F;
         values[19] = 0.0F;
         values[20] = 0.0F;
         values[21] = 0.0F;
         values[22] = 0.0F;
         values[23] = 0.0F;
         values[24] = 1.0F;
         hueMatrix.set(values);
      }

      result.postConcat(hueMatrix);
      this.currentFilter = new ColorMatrixColorFilter(result);
      return this.currentFilter;
   }

   /**
    * Hue is applied first here, then brightness, contrast and saturation from the fields; the
    * result is returned but not kept in currentFilter.
    */
   private ColorMatrixColorFilter buildHueFilter(float value) {
      ColorMatrix result = new ColorMatrix();
      float angle = this.clampHue(value) / 180.0F * 3.1415927F;
      // With a zero angle the result stays the identity, so only the later matrices change colors.
      if(angle != 0.0F) {
         // Hue rotation matrix for the given angle in radians
         double radians = (double)angle;
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float[] values = new float[25];
         values[0] = cos * 0.787F + 0.213F + -0.213F * sin;
         values[1] = 0.715F - cos * 0.715F + -0.715F * sin;
         values[2] = cos * -0.072F + 0.072F + 0.928F * sin;
         values[3] = 0.0F;
         values[4] = 0.0F;
         values[5] = -0.213F * cos + 0.213F + 0.143F * sin;
         values[6] = 0.715F + 0.28500003F * cos + 0.14F * sin;
         values[7] = cos * -0.072F + 0.072F + -0.283F * sin;
         values[8] = 0.0F;
         values[9] = 0.0F;
         values[10] = -0.213F * cos + 0.213F + -0.787F * sin;
         values[11] = cos * -0.715F + 0.715F + 0.715F * sin;
         values[12] = cos * 0.928F + 0.072F + 0.072F * sin;
         values[13] = 0.0F;
         values[14] = 0.0F;
         values[15] = 0.0F;
         values[16] = 0.0F;
         values[17] = 0.0F;
         values[18] = 1.0F;
         values[19] = 0.0F;
         values[20] = 0.0F;
         values[21] = 0.0F;
         values[22] = 0.0F;
         values[23] = 0.0F;
         values[24] = 1.0F;
         result.set(values);
      }

      ColorMatrix brightMatrix = new ColorMatrix();
      brightMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, this.bright, 0.0f, 1.0f, 0.0f, 0.0f, this.bright, 0.0f, 0.0f, 1.0f, 0.0f, this.bright, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      result.postConcat(brightMatrix);
      ColorMatrix contrastMatrix = new ColorMatrix();
      float scale = this.contrast;
      float offset = (1.0f - scale) / 2.0f * 255.0f;
      contrastMatrix.set(new float[]{scale, 0.0f, 0.0f, 0.0f, offset, 0.0f, scale, 0.0f, 0.0f, offset, 0.0f, 0.0f, scale, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      result.postConcat(contrastMatrix);
      ColorMatrix saturationMatrix = new ColorMatrix();
      saturationMatrix.setSaturation(this.saturation);
      result.postConcat(saturationMatrix);
      return new ColorMatrixColorFilter(result);
   }

   /**
    * Saturation first from the value passed in, then brightness, contrast and hue from the fields.
    */
   private ColorMatrixColorFilter buildSaturationFilter(float value) {
      ColorMatrix result = new ColorMatrix();
      result.setSaturation(value);
      ColorMatrix brightMatrix = new ColorMatrix();
      brightMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, this.bright, 0.0f, 1.0f, 0.0f, 0.0f, this.bright, 0.0f, 0.0f, 1.0f, 0.0f, this.bright, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      result.postConcat(brightMatrix);
      ColorMatrix contrastMatrix = new ColorMatrix();
      float scale = this.contrast;
      float offset = (1.0f - scale) / 2.0f * 255.0f;
      contrastMatrix.set(new float[]{scale, 0.0f, 0.0f, 0.0f, offset, 0.0f, scale, 0.0f, 0.0f, offset, 0.0f, 0.0f, scale, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
      result.postConcat(contrastMatrix);
      ColorMatrix hueMatrix = new ColorMatrix();
      float angle = this.clampHue(this.hue) / 180.0F * 3.1415927F;
      if(angle != 0.0F) {
         // Hue rotation matrix for the given angle in radians
         double radians = (double)angle;
         float cos = (float)Math.cos(radians);
         float sin = (float)Math.sin(radians);
         float[] values = new float[25];
         values[0] = cos * 0.787F + 0.213F + -0.213F * sin;
         values[1] = 0.715F - cos * 0.715F + -0.715F * sin;
         values[2] = cos * -0.072F + 0.072F + 0.928F * sin;
         values[3] = 0.0F;
         values[4] = 0.0F;
         values[5] = -0.213F * cos + 0.213F + 0.143F * sin;
         values[6] = 0.715F + 0.28500003F * cos + 0.14F * sin;
         values[7] = cos * -0.072F + 0.072F + -0.283F * sin;
         values[8] = 0.0F;
         values[9] = 0.0F;
         values[10] = -0.213F * cos + 0.213F + -0.787F * sin;
         values[11] = cos * -0.715F + 0.715F + 0.715F * sin;
         values[12] = cos * 0.928F + 0.072F + 0.072F * sin;
         values[13] = 0.0F;
         values[14] = 0.0F;
         values[15] = 0.0F;
         values[16] = 0.0F;
         values[17] = 0.0F;
         values[18] = 1.0F;
         values[19] = 0.0F;
         values[20] = 0.0F;
         values[21] = 0.0F;
         values[22] = 0.0F;
         values[23] = 0.0F;
         values[24] = 1.0F;
         hueMatrix.set(values);
      }

      result.postConcat(hueMatrix);
      this.currentFilter = new ColorMatrixColorFilter(result);
      return this.currentFilter;
   }

   /**
    * Reads pointers 0 and 1, so it needs at least two fingers down; the center of the pinch is
    * written into the given point.
    */
   private void computeMidPoint(PointF point, MotionEvent event) {
      point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
   }

   private float computeAngle(MotionEvent event) {
      // Angle in degrees of the line from the second finger to the first, from atan2, so it lies
      // between -180 and 180.
      return (float)Math.toDegrees(Math.atan2((double)(event.getY(0) - event.getY(1)), (double)(event.getX(0) - event.getX(1))));
   }

   /**
    * Straight-line distance between the first two pointers: offsets of 3 and 4 give 5.
    */
   private float computeDistance(MotionEvent event) {
      float dx = event.getX(0) - event.getX(1);
      float dy = event.getY(0) - event.getY(1);
      return (float)Math.sqrt((double)(dx * dx + dy * dy));
   }

   /**
    * Runs the processor over the bitmap through a renderer sized to it and returns the rendered
    * copy. If a step throws, the exception is printed and the method returns whatever bitmap holds
    * then: the input, unless getResult already ran. A null input is returned as is.
    */
   public Bitmap processBitmap(Bitmap bitmap, FilterType.EffectType effectType) {
      if(bitmap != null) {
         try {
            this.type = effectType;
            EffectRenderer renderer = new EffectRenderer(bitmap.getWidth(), bitmap.getHeight());
            renderer.setEffectProcessor(this.processor);
            // The processor is created in setInterfaceContext, so processing needs that call to
            // have happened.
            this.processor.setType(effectType);
            this.processor.setInputBitmap(bitmap);
            renderer.render();
            bitmap = renderer.getResult();
            // The renderer is released and the processor finished after each image, so every call
            // builds a new renderer.
            renderer.release();
            this.processor.finish();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return bitmap;
   }

   /**
    * Same pipeline as processBitmap, but for a file and with the stored effect type; runs on an io
    * thread when called from the loaders.
    */
   private Bitmap loadProcessedBitmap(String path) {
      Bitmap bitmap = this.loadBitmap(path);
      if(bitmap != null) {
         try {
            EffectRenderer renderer = new EffectRenderer(bitmap.getWidth(), bitmap.getHeight());
            renderer.setEffectProcessor(this.processor);
            this.processor.setType(this.type);
            this.processor.setInputBitmap(bitmap);
            renderer.render();
            bitmap = renderer.getResult();
            renderer.release();
            this.processor.finish();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return bitmap;
   }

   /**
    * Maps the stored mode to a stream: 1 contrast, 2 saturation, 3 hue, and any other value
    * brightness.
    */
   private ObservableSource selectFilter(Float value) {
      switch(this.mode) {
      case 1:
         return this.contrastFilterStream(value);
      case 2:
         return this.saturationFilterStream(value);
      case 3:
         return this.hueFilterStream(value);
      default:
         return this.brightFilterStream(value);
      }
   }

   void initView() {
      this.setFocusable(true);
      // Goes to the override below, which only sets the flag that onTouchEvent returns.
      this.setEnabled(true);
      // Lets the view draw even though it is used as a touch target.
      this.setWillNotDraw(false);
   }

   public boolean onTouchEvent(MotionEvent event) {
      // The super call and the gesture detector see every event first; their results are ignored.
      super.onTouchEvent(event);
      this.gestureDetector.onTouchEvent(event);
      // Masking with 255 drops the pointer index, so 0 is down, 1 up, 2 move, 5 a second finger
      // down and 6 a finger lifted.
      switch(event.getAction() & 255) {
      case 0:
         try {
            // Every second press records its time as the second tap, and the counter wraps back to
            // 0 after it.
            if(this.tapCount == 0) {
               this.firstTapTime = System.currentTimeMillis();
            }

            if(this.tapCount == 1) {
               this.secondTapTime = System.currentTimeMillis();
            }

            ++this.tapCount;
            if(this.tapCount > 1) {
               this.tapCount = 0;
            }

            // On the first press the image's existing matrix is copied and the scale type switched
            // to MATRIX, so gestures start from where the image was already drawn instead of
            // jumping.
            if(!this.matrixReady) {
               this.currentMatrix.set(this.getImageMatrix());
               this.setScaleType(ImageView.ScaleType.MATRIX);
               this.matrixReady = true;
            }

            // A tagged view reports its tag as the selected frame; the context must implement
            // FrameActionListener.
            if(this.getTag() != null) {
               ((FrameActionListener)this.interfaceContext).onFrameSelected(this.getTag().toString());
            }

            // Two taps within 300 ms count as a double tap
            if(Math.abs(this.secondTapTime - this.firstTapTime) < 300L) {
               try {
                  // Times and the counter are cleared so the next press starts a new pair. With no
                  // tag, toString throws and the exception is only printed.
                  this.secondTapTime = 0L;
                  this.firstTapTime = 0L;
                  this.tapCount = 0;
                  ((StringCallback)this.interfaceContext).onValue(this.getTag().toString());
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // Snapshot for the drag: each move translates from here by the total finger offset.
            this.savedMatrix.set(this.currentMatrix);
            this.startPoint.set(event.getX(), event.getY());
            this.touchMode = 1;
            this.touchCoords = null;
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      // Finger lifted: tagged views ask the listener to apply the change.
      case 1:
         if(this.getTag() != null) {
            ((FrameActionListener)this.interfaceContext).onApply();
         }
         break;
      case 2:
         try {
            if(this.touchMode == 1) {
               this.currentMatrix.set(this.savedMatrix);
               // Offset from the press point: press at (100, 100) and move to (130, 90) gives a
               // shift of (30, -10).
               this.currentMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
               this.displayMatrix.set(this.currentMatrix);
            } else if(this.touchMode == 2 && event.getPointerCount() == 2) {
               // Called on every two-finger move event, not once per gesture.
               if(this.getTag() != null) {
                  ((FrameActionListener)this.interfaceContext).onClear();
               }

               float distance = this.computeDistance(event);
               this.currentMatrix.set(this.savedMatrix);
               // Below 10 pixels apart the scale is skipped, which avoids huge ratios when the
               // fingers nearly touch.
               if(distance > 10.0F) {
                  // Ratio to the distance at the second press: 200 to 300 pixels gives 1.5,
                  // applied around the pinch midpoint.
                  float scale = distance / this.startDistance;
                  this.currentMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
               }

               if(this.touchCoords != null) {
                  float angle = this.computeAngle(event) - this.startAngle;
                  Matrix matrix = this.currentMatrix;
                  int width = this.getMeasuredWidth();
                  // Rotation turns around the view's center, not the fingers' midpoint; halves use
                  // integer division.
                  matrix.postRotate(angle, (float)(width / 2), (float)(this.getMeasuredHeight() / 2));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      // A second finger down records the starting distance, midpoint and angle, and saves the
      // matrix that moves will rebuild from.
      case 5:
         try {
            this.startDistance = this.computeDistance(event);
            this.savedMatrix.set(this.currentMatrix);
            this.computeMidPoint(this.midPoint, event);
            this.touchMode = 2;
            this.touchCoords = new float[4];
            this.touchCoords[0] = event.getX(0);
            this.touchCoords[1] = event.getX(1);
            this.touchCoords[2] = event.getY(0);
            this.touchCoords[3] = event.getY(1);
            this.startAngle = this.computeAngle(event);
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 6:
         // Lifting either finger ends the gesture, so the remaining finger does not drag until a
         // new press.
         this.touchMode = 0;
         this.touchCoords = null;
      }

      // Applied after every event, including ones that changed nothing.
      this.setImageMatrix(this.currentMatrix);
      this.invalidate();
      return this.enabled;
   }

   /**
    * Brightness is emitted as given, in channel units.
    */
   public void setBright(float value) {
      this.mode = 0;
      this.bright = value;
      this.colorSubject.onNext(value);
   }

   public void setContrast(float value) {
      this.mode = 1;
      // The slider value maps to a scale: 90 gives 1.5, 0 gives 1.0 and -180 gives 0.
      value = value / 180.0F + 1.0F;
      this.contrast = value;
      this.colorSubject.onNext(value);
   }

   /**
    * Creates the processor and the color subject that the setters and loaders use, so it must be
    * called before any of them; the context must also implement the listener interfaces used in
    * onTouchEvent.
    */
   public void setInterfaceContext(Context context) {
      this.interfaceContext = context;
      this.processor = new EffectProcessor(context, FilterType.EffectType.Normal);
      this.type = FilterType.EffectType.Normal;
      this.colorSubject = PublishSubject.create();
      // Each emitted value goes through selectFilter at once, for the mode its setter has just set.
      // The filter is applied on the main thread and kept as resultantFilter.
      this.colorSubject.switchMap(value -> this.selectFilter((Float) value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
         // Keeps the filter so getResultantColorMatrixColorFilter returns what the user last saw.
         private void applyFilter(ColorMatrixColorFilter filter) {
            AllImageView.this.resultantFilter = filter;
            AllImageView.this.setColorFilter(filter);
         }

         @Override
         public void accept(Object value) {
            this.applyFilter((ColorMatrixColorFilter)value);
         }
      });
   }

   public void setHue(float value) {
      this.mode = 3;
      this.hue = value;
      this.colorSubject.onNext(value);
   }

   @Override
   public void setImageBitmap(Bitmap bitmap) {
      super.setImageBitmap(bitmap);
   }

   @Override
   public void setImageResource(int resId) {
      super.setImageResource(resId);
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Only stores the flag; onTouchEvent returns it.
      this.enabled = enabled;
   }

   public void setSaturation(float value) {
      this.mode = 2;
      // Percent to scale: 50 gives 1.5 and -100 gives 0, which is grayscale.
      value = value / 100.0F + 1.0F;
      this.saturation = value;
      this.colorSubject.onNext(value);
   }

   /**
    * Does not reprocess the shown image; the new type is used by the next load.
    */
   public void setType(FilterType.EffectType effectType) {
      this.type = effectType;
   }

   public float getBright() {
      return this.bright;
   }

   public float getBrightness() {
      // Brightness in tenths of the slider unit: a brightness of 12 reads as 120.
      return this.bright * 10.0F;
   }

   public float getContrast() {
      // Inverts setContrast: a scale of 1.5 returns 90.
      return (this.contrast - 1.0F) * 180.0F;
   }

   public float getContrastValue() {
      // Same as getContrast, times ten: a scale of 1.5 returns 900.
      return (this.contrast - 1.0F) * 180.0F * 10.0F;
   }

   public float getHue() {
      return this.hue;
   }

   public float getHueValue() {
      // Stored hue times ten, not clamped.
      return this.hue * 10.0F;
   }

   public ColorMatrixColorFilter getResultantColorMatrixColorFilter() {
      return this.resultantFilter;
   }

   public float getSaturation() {
      // Inverts setSaturation: a scale of 1.5 returns 50.
      return (this.saturation - 1.0F) * 100.0F;
   }

   public float getSaturationValue() {
      // Same as getSaturation, times ten.
      return (this.saturation - 1.0F) * 100.0F * 10.0F;
   }

   public FilterType.EffectType getType() {
      return this.type;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   /**
    * The detector callbacks only answer the detector; onTouchEvent does all the gesture work.
    */
   public boolean onDown(MotionEvent event) {
      return true;
   }

   public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
      return true;
   }

   public void onLongPress(MotionEvent event) {
   }

   public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
      return false;
   }

   public void onShowPress(MotionEvent event) {
   }

   public boolean onSingleTapUp(MotionEvent event) {
      return true;
   }

   protected void finalize() throws Throwable {
      super.finalize();
   }

   /**
    * matrixReady stays true, so the next press does not reread the image matrix and the identity
    * matrix is applied on the next touch event.
    */
   public void resetMatrices() {
      this.savedMatrix.reset();
      this.displayMatrix.reset();
      this.currentMatrix.reset();
      this.invalidate();
   }

   /**
    * Stores the type before loading so loadProcessedBitmap applies it.
    */
   public void loadImage(final String path, FilterType.EffectType effectType, final Observer observer) {
      this.type = effectType;
      // Decodes and processes on an io thread, then shows the bitmap on the main thread.
      Observable.just(path).map(value -> this.loadProcessedBitmap((String) value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
         private void showBitmap(Bitmap bitmap) {
            AllImageView.this.setImageBitmap(bitmap);
         }

         @Override
         public void onSubscribe(Disposable handle) {
            observer.onSubscribe(handle);
         }

         @Override
         public void onNext(Object value) {
            // The bitmap is shown here but not passed on; the caller's observer gets only
            // subscribe, complete and error.
            this.showBitmap((Bitmap)value);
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

   /**
    * Reloads only when the requested type differs from the stored one; otherwise it does nothing
    * and the observer is never called.
    */
   public void loadCachedImage(final String path, FilterType.EffectType effectType, final Observer observer, final int slot) {
      if(this.type != effectType) {
         this.type = effectType;
         Observable.just(path).map(value -> this.loadProcessedBitmap((String) value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable handle) {
               observer.onSubscribe(handle);
            }

            private void handleBitmap(Bitmap bitmap) {
               // Slots 1 to 4 keep the result in a shared FrameAssets field; any other slot only
               // displays it.
               switch(slot) {
               case 1:
                  FrameAssets.previewBitmap = bitmap;
                  break;
               case 2:
                  FrameAssets.thumbnailBitmap = bitmap;
                  break;
               case 3:
                  FrameAssets.overlayBitmap = bitmap;
                  break;
               case 4:
                  FrameAssets.frameBitmap = bitmap;
               }

               AllImageView.this.setImageBitmap(bitmap);
               // The observer gets the file path, not the bitmap, once the image is shown.
               observer.onNext(path);
            }

            @Override
            public void onNext(Object value) {
               this.handleBitmap((Bitmap)value);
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
}
