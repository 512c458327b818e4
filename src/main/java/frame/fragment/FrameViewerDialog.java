/*
 * Shows a title-less dialog that pages through a list of frames with a LoopingViewPager. setData
 * must be called before the view is created: it supplies the list, the starting index and a
 * callback. Page positions are one more than list indices. The dialog tracks the current page and
 * resets the zoom of a neighbouring page's image. When its view is destroyed, it reports the last
 * page to the callback and drops its references.
 */
package frame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.dalrotix.romantic.photo.frames.LoopingViewPager;
import com.dalrotix.romantic.photo.frames.TouchImageView;

import java.util.ArrayList;

import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaPagerAdapter;
import app.backgrounds.ViewIds;

public class FrameViewerDialog extends DialogFragment {
    private LoopingViewPager pager;
    private Activity host;
    private ArrayList frames;
    /**
     * Kept in pager page units, that is, list index plus one.
     */
    private int currentPosition;
    private ViewerCallback galleryFragment;

    /**
     * Closes through the host's back handling when attached to an Activity, and dismisses the
     * dialog directly otherwise.
     */
    private void onCloseClicked(View targetView) {
        try {
            if (host != null) {
                host.onBackPressed();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            host = (Activity) context;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before any content is set on the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View v = inflater.inflate(LayoutIds2.viewerDialog, container, false);

        try {
            // Finding views from the layout
            pager = (LoopingViewPager) v.findViewById(ViewIds.framePager);
            // Attach the adapter for the ViewPager
            MediaPagerAdapter adapter = new MediaPagerAdapter(host, frames, true, true);
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPosition);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Save position
                        FrameViewerDialog.this.currentPosition = position;
                        // With five frames, page 3 looks up tag 2, page 5 looks up tag 4, and page
                        // 6 is clamped to tag 5.
                        int actualPosition = position > frames.size() ? frames.size() : position - 1;
                        // reset previous zoom
                        View prevView = pager.findViewWithTag(actualPosition);
                        if (prevView != null) {
                            // The page's TouchImageView is returned to its unzoomed state and
                            // redrawn.
                            TouchImageView view = prevView.findViewById(ViewIds.viewLowerX4);
                            view.resetZoom();
                            view.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // close button listener
            v.findViewById(ViewIds.closeButton).setOnClickListener(this::onCloseClicked);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (galleryFragment != null) {
                // The value reported is the pager page position, not converted back to a list
                // index.
                galleryFragment.onPositionChanged(currentPosition);
                galleryFragment = null;
            }
            host = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setData(ArrayList frames, int currentIndex, ViewerCallback callback) {
        this.frames = frames;
        // List index 0 is opened as page 1.
        this.currentPosition = currentIndex + 1;
        this.galleryFragment = callback;
    }

    public interface ViewerCallback {
        void onPositionChanged(int position);
    }
}
