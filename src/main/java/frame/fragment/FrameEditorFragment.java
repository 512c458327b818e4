/*
 * Hosts an editor for up to eight photo frames. When the activity is created, it fills each frame
 * view that exists with a shared FrameAssets bitmap and reports each one to EditorCallbacks.
 * Selecting a frame stores its number and shows a confirmation dialog; accepting it launches a
 * single-photo picker for that slot. The reset, clear, refresh and hide methods form one nested
 * chain, and each step notifies its callback after its inner step. ScaleListener turns multi-touch
 * gestures into a transform measured from the start of the gesture.
 */
package frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalrotix.romantic.photo.frames.Vector2D;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;

import dialogs.ActionDialog;

import app.backgrounds.FrameAssets;
import app.backgrounds.StringIds;
import app.backgrounds.MultiTouchGestureDetector;

import bottomContainer.FrameSelectionListener;

public class FrameEditorFragment extends Fragment implements GestureDetector.OnGestureListener,
        FrameSelectionListener {
    /**
     * The last chosen frame slot, 1-based, starting at 1. onFrameSelected sets it, and the picker
     * receives it both as a 0-based extra and as the request code.
     */
    public int selectedPosition = 1;
    /**
     * Background settings read from the fragment arguments in onCreate. A missing int argument
     * becomes -1, and a missing blur flag becomes false.
     */
    protected String backgroundPath;
    protected int backgroundColor;
    protected EditorCallbacks callbacks;
    protected boolean squareBlur;
    /**
     * Frame views 1 to 8. onActivityCreated fills only those that are non-null by the time it
     * runs.
     */
    public CurvedImageView frameView1;
    public CurvedImageView frameView2;
    public CurvedImageView frameView3;
    public CurvedImageView frameView4;
    public CurvedImageView frameView5;
    public CurvedImageView frameView6;
    public CurvedImageView frameView7;
    public CurvedImageView frameView8;
    public ImageView previewImage;
    /**
     * Per-frame loading spinners, numbered like the frame views.
     */
    public SpinView spinner1;
    public SpinView spinner2;
    public SpinView spinner3;
    public SpinView spinner4;
    public SpinView spinner5;
    public SpinView spinner6;
    public SpinView spinner7;
    public SpinView spinner8;
    public RelativeLayout.LayoutParams frameLayoutParams6;
    public RelativeLayout.LayoutParams frameLayoutParams1;
    public RelativeLayout.LayoutParams frameLayoutParams8;
    public RelativeLayout.LayoutParams frameLayoutParams5;
    public RelativeLayout.LayoutParams frameLayoutParams7;
    public RelativeLayout.LayoutParams frameLayoutParams3;
    public RelativeLayout.LayoutParams frameLayoutParams2;
    public RelativeLayout.LayoutParams frameLayoutParams4;
     /**
      * Captured in onAttach. openPhotoSelection uses it when getActivity() returns null.
      */
     protected Activity activity;
    public FrameAssets.ThemeStyle backgroundStyle = FrameAssets.ThemeStyle.CLASSIC;
    public FrameAssets.FrameLayoutMode frameMode = FrameAssets.FrameLayoutMode.SINGLE_FRAMES;
    protected int backgroundOfflineRes;
    protected int backgroundGradientRes;
    protected boolean pendingFlag;
    public RelativeLayout container;
    protected int pendingIndex;
    /**
     * Confirmation dialog built in onCreate. Its positive button opens the photo picker, and its
     * negative button does nothing.
     */
    public ActionDialog actionDialog;
    /**
     * Records the tapped layout id as the slot and asks for confirmation; the picker opens only if
     * the user accepts. actionDialog must already exist, so this relies on onCreate having run.
     */
    @Override
    public void onFrameSelected(FrameAssets.FrameLayoutMode frameLayoutMode, int layoutId) {
        selectedPosition = layoutId;
        actionDialog.show();
    }
    // Cancel button of the change dialog does nothing.
    private static void doNothing() {
    }
    /**
     * Starts the picker through the host activity, so the result arrives in that activity's
     * onActivityResult. For slot 3, "from" is 2 and the request code is 3. The frame mode travels
     * as the FramesCount extra.
     */
    private void openPhotoSelection(){
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SingleSelectionPhotoActivity.class);
            intent.putExtra("from", selectedPosition - 1);
            intent.putExtra("changeImage", true);
            intent.putExtra("FramesCount", frameMode);
            getActivity().startActivityForResult(intent, selectedPosition);
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), SingleSelectionPhotoActivity.class);
            intent.putExtra("from", selectedPosition - 1);
            intent.putExtra("changeImage", true);
            intent.putExtra("FramesCount", frameMode);
            activity.startActivityForResult(intent, selectedPosition);
        }
        // Listeners hear about the picker only after the start request has been issued.
        if (callbacks != null) {
            callbacks.onPhotoSelectionOpened();
        }
    }
    /**
     * Outermost step of the chain: resetAll, clearFrames, clearSpinners, refreshPreview,
     * refreshFrames, hideFrames, hideSpinners, hideSpinnersOnly. Each method runs its inner step
     * before its own callback, so listeners receive onHideSpinnersOnly first and onResetAll last.
     */
    protected void resetAll() {
        clearFrames();
        callbacks.onResetAll();
    }
    /**
     * Listeners receive onHideSpinnersOnly, onHideSpinners, onHideFrames, onRefreshFrames and then
     * onRefreshPreview, in that order.
     */
    protected void refreshPreview() {
        refreshFrames();
        callbacks.onRefreshPreview();
    }
    protected void refreshFrames() {
        hideFrames();
        callbacks.onRefreshFrames();
    }
    /**
     * Gives each existing frame view its shared bitmap, in a fixed order: view 1 gets
     * previewBitmap and view 8 gets borderBitmap. A null bitmap leaves the view's current image in
     * place, but the view still gets onFrameImageSet with its 1-based index, CENTER_CROP and a
     * redraw.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One try block covers all eight views. An exception in one view is printed, and the views
        // after it are not processed.
        try
        {
            if (frameView1 != null)
            {
                if (FrameAssets.previewBitmap != null)
                    frameView1.setImageBitmap(FrameAssets.previewBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(1);
                frameView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView1.invalidate();
            }
            if (frameView2 != null)
            {
                if (FrameAssets.thumbnailBitmap != null)
                    frameView2.setImageBitmap(FrameAssets.thumbnailBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(2);
                frameView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView2.invalidate();
            }
            if (frameView3 != null)
            {
                if (FrameAssets.overlayBitmap != null)
                    frameView3.setImageBitmap(FrameAssets.overlayBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(3);
                frameView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView3.invalidate();
            }
            if (frameView4 != null)
            {
                if (FrameAssets.frameBitmap != null)
                    frameView4.setImageBitmap(FrameAssets.frameBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(4);
                frameView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView4.invalidate();
            }
            if (frameView5 != null)
            {
                if (FrameAssets.backgroundBitmap != null)
                    frameView5.setImageBitmap(FrameAssets.backgroundBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(5);
                frameView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView5.invalidate();
            }
            if (frameView6 != null)
            {
                if (FrameAssets.stickerBitmap != null)
                    frameView6.setImageBitmap(FrameAssets.stickerBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(6);
                frameView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView6.invalidate();
            }
            if (frameView7 != null)
            {
                if (FrameAssets.tattooBitmap != null)
                    frameView7.setImageBitmap(FrameAssets.tattooBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(7);
                frameView7.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView7.invalidate();
            }
            if (frameView8 != null)
            {
                if (FrameAssets.borderBitmap != null)
                    frameView8.setImageBitmap(FrameAssets.borderBitmap);
                if (callbacks != null)
                    callbacks.onFrameImageSet(8);
                frameView8.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameView8.invalidate();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * The GestureDetector callbacks do nothing. Those that return a value return false, so none of
     * them claims the event.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent0, float f, float f0) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent0, float f, float f0) {
        return false;
    }
    /**
     * Keeps the host only when the context is an Activity; otherwise the activity field is left
     * unchanged.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, the background fields keep their Java defaults (0,
        // null, false) rather than the -1 fallbacks below.
        Bundle args = getArguments();
        if (args != null)
        {
            backgroundColor = args.getInt("backgroundColor", -1);
            backgroundPath = args.getString("backgroundPathResource");
            backgroundOfflineRes = args.getInt("backgroundOfflineResource", -1);
            backgroundGradientRes = args.getInt("backgroundGradientResource", -1);
            squareBlur = args.getBoolean("isSquareBlurBitmapSet", false);
        }
        // Built here, after attach, so getActivity() returns the host. The dialog must exist
        // before onFrameSelected can show it.
        actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitle(getString(StringIds.changeImageTitle));
        actionDialog.setMessage(getString(StringIds.changeImageMessage));
        actionDialog.setPositiveButtonText("Change");
        actionDialog.setNegativeButtonText("Cancel");
        // Method references bind the buttons: Cancel runs doNothing, and Change runs
        // openPhotoSelection on this fragment.
        actionDialog.setNegativeListener(FrameEditorFragment::doNothing);
        actionDialog.setPositiveListener(this::openPhotoSelection);
    }
    protected void clearFrames() {
        clearSpinners();
        callbacks.onClearFrames();
    }
    protected void clearSpinners() {
        refreshPreview();
        callbacks.onClearSpinners();
    }
    protected void hideFrames() {
        hideSpinners();
        callbacks.onHideFrames();
    }
    protected void hideSpinners() {
        hideSpinnersOnly();
        callbacks.onHideSpinners();
    }
    protected void hideSpinnersOnly() {
        callbacks.onHideSpinnersOnly();
    }
    /**
     * Must be called before any reset, clear, refresh or hide method, because those call the
     * callbacks without checking for null. The remaining notifiers skip a null callback.
     */
    public void setCallbacks(EditorCallbacks callbacks) {
        this.callbacks = callbacks;
    }
    public void applyMatrix(int frameNumber, Matrix matrix){
    }
    /**
     * With no callback set, the background change is dropped.
     */
    public void onBackgroundChanged(int backgroundResource) {
        if (callbacks != null) {
            callbacks.onBackgroundChanged(backgroundResource);
        }
    }
    public void onSpinnerStop() {
        if (callbacks != null) {
            callbacks.onSpinnerStop();
        }
    }
    /**
     * Each call returns a new listener with all transforms enabled and the default scale bounds.
     */
    public ScaleListener createScaleListener() {
        return new ScaleListener();
    }

    /**
     * Measures every update against the state captured in onGestureBegin, namely the focus point
     * and the vector between the fingers, not against the previous update.
     */
    public static class ScaleListener extends MultiTouchGestureDetector.GestureListenerAdapter
    {
        /**
         * A disabled transform reports its neutral value: scale 1, angle 0, translation 0.
         */
        boolean rotateEnabled = true;
        boolean translateEnabled = true;
        boolean scaleEnabled = true;
        /**
         * These bounds are copied into each computed state; the listener does not clamp the scale
         * itself.
         */
        float minScale = 0.1f;
        float maxScale = 10.0f;
        private float startX;
        private float startY;
        /**
         * Reference vector for rotation, overwritten at the start of each gesture.
         */
        private final Vector2D startVector = new Vector2D();
        /**
         * Records the focus point and the finger vector at the start of the gesture, and returns
         * true.
         */
        @Override
        public boolean onGestureBegin(View view, MultiTouchGestureDetector detector)
        {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startVector.set(detector.getDelta());
            return true;
        }
        // The transform is computed but not applied; the event is not consumed.
        @Override
        public boolean onGestureUpdate(View view, MultiTouchGestureDetector detector)
        {
            // Translation is how far the focus has moved since the start. A start focus of (100,
            // 200) and a current focus of (130, 190) give deltaX 30 and deltaY -10, with the pivot
            // kept at (100, 200).
            TransformState state = new TransformState();
            state.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            // The angle is the total rotation between the start vector and the current one.
            state.deltaAngle = rotateEnabled ? Vector2D.getAngle(startVector, detector.getDelta()) : 0.0f;
            state.deltaX = translateEnabled ? detector.getFocusX() - startX : 0.0f;
            state.deltaY = translateEnabled ? detector.getFocusY() - startY : 0.0f;
            state.pivotX = startX;
            state.pivotY = startY;
            state.minimumScale = minScale;
            state.maximumScale = maxScale;
            return false;
        }
    }

    /**
     * Plain value holder for one update: the deltas, the pivot and the scale bounds.
     */
    private static class TransformState {
        float deltaX, deltaY, deltaScale, deltaAngle, pivotX, pivotY, minimumScale, maximumScale;
    }

    /**
     * Receives each step of the frame editor. The index passed to onFrameImageSet is the 1-based
     * frame number, from 1 to 8.
     */
    public interface EditorCallbacks {
        void onFrameImageSet(int index);
        void onHideSpinnersOnly();
        void onHideSpinners();
        void onClearSpinners();
        void onHideFrames();
        void onClearFrames();
        void onResetAll();
        void onBackgroundChanged(int index);
        void onSpinnerStop();
        void onRefreshPreview();
        void onRefreshFrames();
        void onPhotoSelectionOpened();
    }
}
