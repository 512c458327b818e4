/*
 * Decides what PngFramesActivity does when one of its animations finishes, based on the activity's
 * mainStateFlag at that moment. Seven flag values are handled. Three toggle one bottom panel
 * (frameRecycler, colorRecycler or recyclerView), and one opens adFrameLayout. Two close the open
 * panel and then open the custom gallery or the text editor. One captures canvasLayout and shares
 * it through ShareTask without touching the panels. Each panel branch checks the four panels in a
 * fixed order and acts on the first visible one, so it expects at most one panel to be open at a
 * time. Every panel uses the activity's exitAnimation and enterAnimation.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

import tasks.AsyncLoader;

import permissions.PermissionHelper;

/**
 * One instance can serve several animations, because the action comes from the activity's flag at
 * end time and not from which Animation object finished. The animation argument is never read.
 */
class PanelSwitchListener implements Animation.AnimationListener {
    /**
     * Panels, animations, flags and helper methods are all reached through this reference, and
     * ShareTask reaches the activity through it as panel.activity.
     */
    final PngFramesActivity activity;

    PanelSwitchListener(PngFramesActivity pngFramesActivity) {
        this.activity = pngFramesActivity;
    }

    /**
     * Nothing is prepared when the animation starts, so every visibility change waits for the end
     * callback.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    // mainStateFlag tells which bottom panel to toggle or which action to run once the animation ends
    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is read once per end callback, and the nested inequality tests act as a switch
        // on it. Traced through the code: 2345 toggles frameRecycler, 3556 opens the gallery, 4567
        // toggles colorRecycler, 5678 shows adFrameLayout, 6789 opens the text editor, 7890 shares
        // and 8890 toggles recyclerView.
        int i = this.activity.mainStateFlag;
        if (i != 2345) {
            if (i != 3556) {
                if (i != 4567) {
                    if (i != 5678) {
                        if (i != 6789) {
                            if (i != 7890) {
                                // The recyclerView toggle is built like the frameRecycler toggle
                                // for 2345. If recyclerView is open it is closed; otherwise
                                // whichever other panel is open leaves with exitAnimation, and
                                // recyclerView enters.
                                if (i == 8890) {
                                    try {
                                        // If the target panel is already open, it is only
                                        // closed.
                                        if (this.activity.recyclerView.getVisibility() == View.VISIBLE) {
                                            this.activity.recyclerView.startAnimation(this.activity.exitAnimation);
                                            this.activity.recyclerView.setVisibility(View.GONE);
                                            return;
                                        } else if (this.activity.frameRecycler.getVisibility() == View.VISIBLE) {
                                            // Switching from the frame list is done in one
                                            // callback. frameRecycler plays exitAnimation and goes
                                            // GONE, and then recyclerView is made INVISIBLE,
                                            // started on enterAnimation and made VISIBLE.
                                            this.activity.frameRecycler.startAnimation(this.activity.exitAnimation);
                                            this.activity.frameRecycler.setVisibility(View.GONE);
                                            this.activity.recyclerView.setVisibility(View.INVISIBLE);
                                            this.activity.recyclerView.startAnimation(this.activity.enterAnimation);
                                            this.activity.recyclerView.setVisibility(View.VISIBLE);
                                            return;
                                        } else if (this.activity.colorRecycler.getVisibility() == View.VISIBLE) {
                                            this.activity.colorRecycler.startAnimation(this.activity.exitAnimation);
                                            this.activity.colorRecycler.setVisibility(View.GONE);
                                            this.activity.recyclerView.setVisibility(View.INVISIBLE);
                                            this.activity.recyclerView.startAnimation(this.activity.enterAnimation);
                                            this.activity.recyclerView.setVisibility(View.VISIBLE);
                                            return;
                                        } else if (this.activity.adFrameLayout.getVisibility() == View.VISIBLE) {
                                            this.activity.adFrameLayout.startAnimation(this.activity.exitAnimation);
                                            this.activity.adFrameLayout.setVisibility(View.GONE);
                                            this.activity.recyclerView.setVisibility(View.INVISIBLE);
                                            this.activity.recyclerView.startAnimation(this.activity.enterAnimation);
                                            this.activity.recyclerView.setVisibility(View.VISIBLE);
                                            return;
                                        } else {
                                            // With no panel open, recyclerView simply slides in.
                                            this.activity.recyclerView.setVisibility(View.INVISIBLE);
                                            this.activity.recyclerView.startAnimation(this.activity.enterAnimation);
                                            this.activity.recyclerView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // An exception leaves the panels in whatever state the
                                        // branch had reached. It is printed and not rethrown, so
                                        // the end callback itself does not fail.
                                        e.printStackTrace();
                                        return;
                                    }
                                } else {
                                    // Any flag value other than the seven handled ones leaves
                                    // every panel and action untouched.
                                    return;
                                }
                            } else {
                                try {
                                    // shareFrame is not called directly. PermissionHelper.runWithPermission
                                    // decides when it runs.
                                    PermissionHelper.runWithPermission(this.activity, this::shareFrame);
                                    return;
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    return;
                                }
                            }
                        } else {
                            try {
                                // isEditMode is cleared before any panel closes and before
                                // openTextEditor runs.
                                this.activity.isEditMode = false;
                                // Unlike the toggle branches, this one only closes the first open
                                // panel it finds and opens nothing in its place. It checks
                                // frameRecycler, then colorRecycler, then recyclerView, then
                                // adFrameLayout.
                                if (this.activity.frameRecycler.getVisibility() == View.VISIBLE) {
                                    this.activity.frameRecycler.startAnimation(this.activity.exitAnimation);
                                    this.activity.frameRecycler.setVisibility(View.GONE);
                                } else if (this.activity.colorRecycler.getVisibility() == View.VISIBLE) {
                                    this.activity.colorRecycler.startAnimation(this.activity.exitAnimation);
                                    this.activity.colorRecycler.setVisibility(View.GONE);
                                } else if (this.activity.recyclerView.getVisibility() == View.VISIBLE) {
                                    this.activity.recyclerView.startAnimation(this.activity.exitAnimation);
                                    this.activity.recyclerView.setVisibility(View.GONE);
                                } else if (this.activity.adFrameLayout.getVisibility() == View.VISIBLE) {
                                    this.activity.adFrameLayout.startAnimation(this.activity.exitAnimation);
                                    this.activity.adFrameLayout.setVisibility(View.GONE);
                                }

                                // openTextEditor runs whether or not a panel was open.
                                this.activity.openTextEditor();
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                        }
                    } else {
                        try {
                            // Only the three recycler panels are checked here. If adFrameLayout is
                            // already visible, this branch replays enterAnimation on it and leaves
                            // it open instead of toggling it closed.
                            if (this.activity.frameRecycler.getVisibility() == View.VISIBLE) {
                                this.activity.frameRecycler.startAnimation(this.activity.exitAnimation);
                                this.activity.frameRecycler.setVisibility(View.GONE);
                            } else if (this.activity.recyclerView.getVisibility() == View.VISIBLE) {
                                this.activity.recyclerView.startAnimation(this.activity.exitAnimation);
                                this.activity.recyclerView.setVisibility(View.GONE);
                            } else if (this.activity.colorRecycler.getVisibility() == View.VISIBLE) {
                                this.activity.colorRecycler.startAnimation(this.activity.exitAnimation);
                                this.activity.colorRecycler.setVisibility(View.GONE);
                            }

                            // adFrameLayout is always shown at the end of this branch, whichever
                            // panel was closed before it.
                            this.activity.adFrameLayout.startAnimation(this.activity.enterAnimation);
                            this.activity.adFrameLayout.setVisibility(View.VISIBLE);
                            return;
                        } catch (Exception e4) {
                            e4.printStackTrace();
                            return;
                        }
                    }
                } else {
                    try {
                        // Toggle for colorRecycler. For example, if recyclerView is visible, it
                        // plays exitAnimation and goes GONE, and then colorRecycler goes
                        // INVISIBLE, starts enterAnimation and becomes VISIBLE. If colorRecycler
                        // itself was visible, it is only closed.
                        if (this.activity.colorRecycler.getVisibility() == View.VISIBLE) {
                            this.activity.colorRecycler.startAnimation(this.activity.exitAnimation);
                            this.activity.colorRecycler.setVisibility(View.GONE);
                            return;
                        } else if (this.activity.frameRecycler.getVisibility() == View.VISIBLE) {
                            this.activity.frameRecycler.startAnimation(this.activity.exitAnimation);
                            this.activity.frameRecycler.setVisibility(View.GONE);
                            this.activity.colorRecycler.setVisibility(View.INVISIBLE);
                            this.activity.colorRecycler.startAnimation(this.activity.enterAnimation);
                            this.activity.colorRecycler.setVisibility(View.VISIBLE);
                            return;
                        } else if (this.activity.recyclerView.getVisibility() == View.VISIBLE) {
                            this.activity.recyclerView.startAnimation(this.activity.exitAnimation);
                            this.activity.recyclerView.setVisibility(View.GONE);
                            this.activity.colorRecycler.setVisibility(View.INVISIBLE);
                            this.activity.colorRecycler.startAnimation(this.activity.enterAnimation);
                            this.activity.colorRecycler.setVisibility(View.VISIBLE);
                            return;
                        } else if (this.activity.adFrameLayout.getVisibility() == View.VISIBLE) {
                            this.activity.adFrameLayout.startAnimation(this.activity.exitAnimation);
                            this.activity.adFrameLayout.setVisibility(View.GONE);
                            this.activity.colorRecycler.setVisibility(View.INVISIBLE);
                            this.activity.colorRecycler.startAnimation(this.activity.enterAnimation);
                            this.activity.colorRecycler.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            // With no panel open, colorRecycler just enters on its own.
                            this.activity.colorRecycler.setVisibility(View.INVISIBLE);
                            this.activity.colorRecycler.startAnimation(this.activity.enterAnimation);
                            this.activity.colorRecycler.setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        return;
                    }
                }
            } else {
                try {
                    // This uses the same closing order as the text editor branch, so at most one
                    // panel is closed before the gallery opens.
                    if (this.activity.frameRecycler.getVisibility() == View.VISIBLE) {
                        this.activity.frameRecycler.startAnimation(this.activity.exitAnimation);
                        this.activity.frameRecycler.setVisibility(View.GONE);
                    } else if (this.activity.colorRecycler.getVisibility() == View.VISIBLE) {
                        this.activity.colorRecycler.startAnimation(this.activity.exitAnimation);
                        this.activity.colorRecycler.setVisibility(View.GONE);
                    } else if (this.activity.recyclerView.getVisibility() == View.VISIBLE) {
                        this.activity.recyclerView.startAnimation(this.activity.exitAnimation);
                        this.activity.recyclerView.setVisibility(View.GONE);
                    } else if (this.activity.adFrameLayout.getVisibility() == View.VISIBLE) {
                        this.activity.adFrameLayout.startAnimation(this.activity.exitAnimation);
                        this.activity.adFrameLayout.setVisibility(View.GONE);
                    }

                    // openCustomGallery is called even when no panel was open.
                    this.activity.openCustomGallery();
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            }
        } else {
            try {
                // Toggle for frameRecycler. An open frame list is checked first and simply closed.
                // Otherwise the open colorRecycler, recyclerView or adFrameLayout, in that order,
                // exits before frameRecycler enters.
                if (this.activity.frameRecycler.getVisibility() == View.VISIBLE) {
                    this.activity.frameRecycler.startAnimation(this.activity.exitAnimation);
                    this.activity.frameRecycler.setVisibility(View.GONE);
                    return;
                } else if (this.activity.colorRecycler.getVisibility() == View.VISIBLE) {
                    this.activity.colorRecycler.startAnimation(this.activity.exitAnimation);
                    this.activity.colorRecycler.setVisibility(View.GONE);
                    this.activity.frameRecycler.setVisibility(View.INVISIBLE);
                    this.activity.frameRecycler.startAnimation(this.activity.enterAnimation);
                    this.activity.frameRecycler.setVisibility(View.VISIBLE);
                    return;
                } else if (this.activity.recyclerView.getVisibility() == View.VISIBLE) {
                    this.activity.recyclerView.startAnimation(this.activity.exitAnimation);
                    this.activity.recyclerView.setVisibility(View.GONE);
                    this.activity.frameRecycler.setVisibility(View.INVISIBLE);
                    this.activity.frameRecycler.startAnimation(this.activity.enterAnimation);
                    this.activity.frameRecycler.setVisibility(View.VISIBLE);
                    return;
                } else if (this.activity.adFrameLayout.getVisibility() == View.VISIBLE) {
                    this.activity.adFrameLayout.startAnimation(this.activity.exitAnimation);
                    this.activity.adFrameLayout.setVisibility(View.GONE);
                    this.activity.frameRecycler.setVisibility(View.INVISIBLE);
                    this.activity.frameRecycler.startAnimation(this.activity.enterAnimation);
                    this.activity.frameRecycler.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // With nothing open, frameRecycler enters without any exit animation running.
                    this.activity.frameRecycler.setVisibility(View.INVISIBLE);
                    this.activity.frameRecycler.startAnimation(this.activity.enterAnimation);
                    this.activity.frameRecycler.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (Exception e7) {
                e7.printStackTrace();
                return;
            }
        }
    }

    /**
     * shareFrame is reached only through PermissionHelper.runWithPermission. The view is captured
     * on the calling thread, and only the saving runs inside ShareTask through AsyncLoader.
     */
    private void shareFrame() {
        try {
            // The captured bitmap is handed to the task, which recycles it after saving, so it
            // must not be used here once the task runs.
            Bitmap captureView = this.activity.captureView(this.activity.canvasLayout);
            // The task is kept in backgroundTask until ShareTask.onMediaSaved sets that field back
            // to null.
            this.activity.backgroundTask = new ShareTask(this, captureView);
            AsyncLoader.execute(this.activity.backgroundTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats are ignored, so a repeating animation runs the flag's action only when it finally
     * ends.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
