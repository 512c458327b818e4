package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import base.BaseActivity;
import bottom.ItemClickListener;
import effects.FilterType;
import filters.FilterAdapter;
import java.io.File;
import java.lang.ref.WeakReference;
import app.picker.OptionAdapter;
import s9.d_2;
import app.stickers.ChosenStickersFragment;
import v9.b_2;

public class FramesEditActivity extends BaseActivity implements ItemClickListener,
        View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener,
        FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    /**
     * Each image view has its own spinner: firstSpinView goes with firstImageView and spinView
     * goes with secondImageView. Keep these pairs together when adding a frame.
     */
    private AllImageView firstImageView;
    private SpinView firstSpinView;
    private AllImageView secondImageView;
    private SpinView spinView;
    private int pendingIndex;
    private int pendingPosition;
    FilterAdapter bottomAdapter;
    private WeakReference contextRef;
    /**
     * Picks the branch in onViewClick. 0 always targets the first frame, while 1 and 2 route by
     * activeTag. Any other value ignores the effect click.
     */
    private int editMode;
    /**
     * Set to the adapter's previous index just before a load on the first frame starts, so it is
     * written even if that load later fails.
     */
    private int filterPosition1;

    private int filterPosition2;

    /**
     * Compared with equals() against each image view's getTag(). A null or unmatched value means
     * no frame receives the effect in modes 1 and 2.
     */
    String activeTag;

    String frameOneUrl;
    private String frameTwoUrl;
    private File savedFile;
    TwoLineSeekBar brightnessSeekBar;
    TwoLineSeekBar contrastSeekBar;
    TwoLineSeekBar saturationSeekBar;
    TwoLineSeekBar hueSeekBar;
    private final int requestCode;

    // Loads the image of the active frame with the chosen effect and resets the adjustment sliders;
    // on failure the adapter selection is restored.
    private void onViewClick(FilterType.EffectType effectType) {
        // The mode is read once here, so a change to editMode during the call does not switch
        // branches.
        int i3 = this.editMode;
        // Mode 0 never checks activeTag. With a null frameOneUrl it returns silently, unlike modes
        // 1 and 2, which show a toast.
        if (i3 == 0) {
            String str = this.frameOneUrl;
            if (str != null) {
                // Recorded before loadImage, so it holds the pre-click selection whatever the
                // outcome of the load.
                this.filterPosition1 = this.bottomAdapter.getPreviousIndex();
                this.firstImageView.loadImage(str, effectType, new d_2<String>() {
                    @Override
                    public void b(b_2 d) {
                        try {
                            // This runs when the load starts. The spinner is shown and every
                            // slider is reset together with the matching setter on the view, so
                            // the slider positions and the rendered image agree. Brightness resets
                            // to 0.1 while the other three reset to 0.0.
                            FramesEditActivity.this.firstSpinView.setVisibility(View.VISIBLE);
                            // If any setter throws, the catch below only logs it. Later sliders in
                            // this block then keep their old values.
                            FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                            FramesEditActivity.this.firstImageView.setBright(0.1f);
                            FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setContrast(0.0f);
                            FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setSaturation(0.0f);
                            FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setHue(0.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void c(String str) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            // The spinner is hidden on both the error and completion paths, so it
                            // never stays visible after a failed load.
                            FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                            // Both indices are read before setCurrentIndex. The current and
                            // previous items are then redrawn, which refreshes the highlight on
                            // the two entries involved in the click.
                            int currentIndex = bottomAdapter.getCurrentIndex();
                            int previousIndex = bottomAdapter.getPreviousIndex();
                            FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                            applyFilterType(firstImageView, currentIndex);
                            // NullPointerException and OutOfMemoryError are reported as low
                            // memory. Every other Throwable gets the generic message.
                            if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Only visibility changes on success. The sliders were already reset when
                        // the load started.
                        FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                    }
                });
                return;
            }
            return;
        } else if (i3 == 1) {
            String str2 = this.activeTag;
            // This branch runs when activeTag is null or differs from the first frame's tag. The
            // second frame is tried next.
            if (str2 == null || !str2.equals(this.firstImageView.getTag())) {
                String str3 = this.activeTag;
                // A null activeTag skips the second frame as well, and the method falls through to
                // a silent return.
                if (str3 != null && str3.equals(this.secondImageView.getTag())) {
                    // The second frame's load follows the same start, error and completion
                    // handling as the first, but uses spinView and filterPosition2.
                    if (this.frameTwoUrl != null) {
                        this.filterPosition2 = this.bottomAdapter.getPreviousIndex();
                        this.secondImageView.loadImage(this.frameTwoUrl, effectType, new d_2<String>() {
                            @Override
                            public void b(b_2 d) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.VISIBLE);
                                    FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                                    FramesEditActivity.this.secondImageView.setBright(0.1f);
                                    FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setContrast(0.0f);
                                    FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setSaturation(0.0f);
                                    FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setHue(0.0f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void c(String str) {
                            }

                            @Override
                            public void onError(Throwable th) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.GONE);
                                    int currentIndex = bottomAdapter.getCurrentIndex();
                                    int previousIndex = bottomAdapter.getPreviousIndex();
                                    FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                                    applyFilterType(secondImageView, currentIndex);
                                    if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                FramesEditActivity.this.spinView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    // The second frame is selected but has no URL, so the user is told to reload
                    // instead of the click being ignored.
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // activeTag matches neither frame, so the click is dropped without any message.
                return;
            } else if (this.frameOneUrl != null) {
                this.filterPosition1 = this.bottomAdapter.getPreviousIndex();
                this.firstImageView.loadImage(this.frameOneUrl, effectType, new d_2<String>() {
                    @Override
                    public void b(b_2 d) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.VISIBLE);
                            FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                            FramesEditActivity.this.firstImageView.setBright(0.1f);
                            FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setContrast(0.0f);
                            FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setSaturation(0.0f);
                            FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setHue(0.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void c(String str) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                            int currentIndex = bottomAdapter.getCurrentIndex();
                            int previousIndex = bottomAdapter.getPreviousIndex();
                            FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                            applyFilterType(firstImageView, currentIndex);
                            if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                    }
                });
                return;
            } else {
                Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (i3 == 2) {
            String str4 = this.activeTag;
            if (str4 == null || !str4.equals(this.firstImageView.getTag())) {
                String str5 = this.activeTag;
                if (str5 != null && str5.equals(this.secondImageView.getTag())) {
                    if (this.frameTwoUrl != null) {
                        this.filterPosition2 = this.bottomAdapter.getPreviousIndex();
                        this.secondImageView.loadImage(this.frameTwoUrl, effectType, new d_2<String>() {
                            @Override
                            public void b(b_2 d) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.VISIBLE);
                                    FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                                    FramesEditActivity.this.secondImageView.setBright(0.1f);
                                    FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setContrast(0.0f);
                                    FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setSaturation(0.0f);
                                    FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setHue(0.0f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void c(String str) {
                            }

                            @Override
                            public void onError(Throwable th) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.GONE);
                                    int currentIndex = bottomAdapter.getCurrentIndex();
                                    int previousIndex = bottomAdapter.getPreviousIndex();
                                    FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                                    applyFilterType(secondImageView, currentIndex);
                                    if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                FramesEditActivity.this.spinView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            } else if (this.frameOneUrl != null) {
                this.filterPosition1 = this.bottomAdapter.getPreviousIndex();
                this.firstImageView.loadImage(this.frameOneUrl, effectType, new d_2<String>() {
                    @Override
                    public void b(b_2 d) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.VISIBLE);
                            FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                            FramesEditActivity.this.firstImageView.setBright(0.1f);
                            FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setContrast(0.0f);
                            FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setSaturation(0.0f);
                            FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setHue(0.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void c(String str) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                            int currentIndex = bottomAdapter.getCurrentIndex();
                            int previousIndex = bottomAdapter.getPreviousIndex();
                            FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                            applyFilterType(firstImageView, currentIndex);
                            if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                    }
                });
                return;
            } else {
                Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Unknown modes return without loading, and no toast is shown.
            return;
        }
    }

}
