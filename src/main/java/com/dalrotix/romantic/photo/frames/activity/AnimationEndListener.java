/*
 * Reacts to the end of an animation by reading the option code stored on SelectedGreetingActivity
 * and switching among that activity's three panels. Five codes toggle or swap panels, or hide the
 * visible one before calling the activity's continue or finish step, and one code captures a
 * layout as a bitmap and hands it to SaveImageTask. All shared state lives on the activity, so
 * clickedOption must be set before the watched animation ends. Each panel change pairs a hide or
 * show animation with a visibility change, and errors in the panel branches are only printed.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

import permissions.PermissionHelper;

import tasks.AsyncLoader;

class AnimationEndListener implements Animation.AnimationListener {
    /**
     * Activity whose panels, animations, option code, editing flag and save task this listener
     * reads and writes; it is set once by the constructor.
     */
    final SelectedGreetingActivity activity;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    // Runs the action chosen before the animation started, identified by its code
    @Override
    public void onAnimationEnd(Animation animation) {
        // The code is read when the animation ends, not when the listener is built, so the last
        // value written to clickedOption before the end decides the action; a code matching none
        // of the six below does nothing.
        int type = activity.clickedOption;
        // Every branch checks panels in the order first, second, third with else-if, so when more
        // than one panel is visible only the earliest one found is hidden.
        if (type != 2345) {
            // Code 3556 hides whichever panel is visible, then calls continueAfterPanelsClosed;
            // that call is made on every path, even when no panel is visible.
            if (type == 3556) {
                try {
                    if (activity.firstPanel.getVisibility() == View.VISIBLE) {
                        activity.firstPanel.startAnimation(activity.hideAnimation);
                        activity.firstPanel.setVisibility(View.INVISIBLE);
                        activity.continueAfterPanelsClosed();
                    } else if (activity.secondPanel.getVisibility() == View.VISIBLE) {
                        activity.secondPanel.startAnimation(activity.hideAnimation);
                        activity.secondPanel.setVisibility(View.INVISIBLE);
                        activity.continueAfterPanelsClosed();
                    } else if (activity.thirdPanel.getVisibility() == View.VISIBLE) {
                        activity.thirdPanel.startAnimation(activity.hideAnimation);
                        activity.thirdPanel.setVisibility(View.INVISIBLE);
                        activity.continueAfterPanelsClosed();
                    } else {
                        activity.continueAfterPanelsClosed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 4567) {
                try {
                    // Code 4567 toggles the second panel. An INVISIBLE second panel is shown after
                    // hiding the first panel, or else the third, if either is visible; otherwise
                    // the second panel is hidden. Only INVISIBLE counts as hidden here, so a GONE
                    // second panel takes the hide path.
                    if (activity.secondPanel.getVisibility() == View.INVISIBLE) {
                        if (activity.firstPanel.getVisibility() == View.VISIBLE) {
                            activity.firstPanel.startAnimation(activity.hideAnimation);
                            activity.firstPanel.setVisibility(View.INVISIBLE);

                            activity.secondPanel.startAnimation(activity.showAnimation);
                            activity.secondPanel.setVisibility(View.VISIBLE);
                        } else if (activity.thirdPanel.getVisibility() == View.VISIBLE) {
                            activity.thirdPanel.startAnimation(activity.hideAnimation);
                            activity.thirdPanel.setVisibility(View.INVISIBLE);

                            activity.secondPanel.startAnimation(activity.showAnimation);
                            activity.secondPanel.setVisibility(View.VISIBLE);
                        } else {
                            activity.secondPanel.startAnimation(activity.showAnimation);
                            activity.secondPanel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        activity.secondPanel.startAnimation(activity.hideAnimation);
                        activity.secondPanel.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 5678) {
                try {
                    // Code 5678 does not toggle: it hides the first panel or else the second, and
                    // always plays the show animation on the third, even if the third is already
                    // visible.
                    if (activity.firstPanel.getVisibility() == View.VISIBLE) {
                        activity.firstPanel.startAnimation(activity.hideAnimation);
                        activity.firstPanel.setVisibility(View.INVISIBLE);

                    } else if (activity.secondPanel.getVisibility() == View.VISIBLE) {
                        activity.secondPanel.startAnimation(activity.hideAnimation);
                        activity.secondPanel.setVisibility(View.INVISIBLE);
                    }
                    activity.thirdPanel.startAnimation(activity.showAnimation);
                    activity.thirdPanel.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (type == 6789) {
                try {
                    // Code 6789 clears the editing flag before any panel call, so the flag is
                    // false even if a call below throws; the hide logic then matches code 3556 but
                    // ends in finishAfterPanelsClosed.
                    activity.editing = false;
                    if (activity.firstPanel.getVisibility() == View.VISIBLE) {
                        activity.firstPanel.startAnimation(activity.hideAnimation);
                        activity.firstPanel.setVisibility(View.INVISIBLE);
                        activity.finishAfterPanelsClosed();
                    } else if (activity.secondPanel.getVisibility() == View.VISIBLE) {
                        activity.secondPanel.startAnimation(activity.hideAnimation);
                        activity.secondPanel.setVisibility(View.INVISIBLE);
                        activity.finishAfterPanelsClosed();
                    } else if (activity.thirdPanel.getVisibility() == View.VISIBLE) {
                        activity.thirdPanel.startAnimation(activity.hideAnimation);
                        activity.thirdPanel.setVisibility(View.INVISIBLE);
                        activity.finishAfterPanelsClosed();
                    } else {
                        activity.finishAfterPanelsClosed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 7890) {
                // Code 7890 wraps the save in a callback for PermissionHelper instead of running
                // it here, so capture and saving happen only when that helper invokes the
                // callback.
                Runnable callback = () -> startSaveTask();
                PermissionHelper.runWithPermission(activity, callback);
            }
        } else {
            try {
                // Code 2345 toggles the first panel the way code 4567 toggles the second, hiding
                // the second panel or else the third before showing the first.
                if (activity.firstPanel.getVisibility() == View.INVISIBLE) {
                    if (activity.secondPanel.getVisibility() == View.VISIBLE) {
                        activity.secondPanel.startAnimation(activity.hideAnimation);
                        activity.secondPanel.setVisibility(View.INVISIBLE);

                        activity.firstPanel.startAnimation(activity.showAnimation);
                        activity.firstPanel.setVisibility(View.VISIBLE);
                    } else if (activity.thirdPanel.getVisibility() == View.VISIBLE) {
                        activity.thirdPanel.startAnimation(activity.hideAnimation);
                        activity.thirdPanel.setVisibility(View.INVISIBLE);

                        activity.firstPanel.startAnimation(activity.showAnimation);
                        activity.firstPanel.setVisibility(View.VISIBLE);
                    } else {
                        activity.firstPanel.startAnimation(activity.showAnimation);
                        activity.firstPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.firstPanel.startAnimation(activity.hideAnimation);
                    activity.firstPanel.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Snapshots captureLayout into a bitmap when the callback runs, stores the task in
     * activity.saveTask (SaveImageTask clears it when done) and starts it through AsyncLoader; if
     * capture or start throws, the error is printed and no toast or share follows.
     */
    private void startSaveTask() {
        try {
            Bitmap bitmap = activity.getBitmapFromView(activity.captureLayout);
            activity.saveTask = new SaveImageTask(this, bitmap);
            AsyncLoader.execute(activity.saveTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AnimationEndListener(SelectedGreetingActivity activity) {
        this.activity = activity;
    }
}
