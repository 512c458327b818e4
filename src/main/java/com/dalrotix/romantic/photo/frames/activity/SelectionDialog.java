/*
 * Builds and shows the frame selection dialog on MainActivity. d rebuilds frameSources from remote
 * URLs when the network is up, or from bundled resource ids when it is not, and fills frameUrlMap
 * so that every source maps to its URL. showSelectionDialog, called through j, inflates the
 * layout, sizes the window, binds a five-column grid to a SelectionAdapter and wires the dialog's
 * handlers. A download click runs the shared currentTask as a DownloadTask. Clear, cancel and
 * dismiss each empty selectedItems on a separate thread and reset the counter to the hint.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import h3.a_2;

import java.util.Arrays;

import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

import utils.NetworkUtils;

class SelectionDialog extends a_2.e_2 {
    @Override
    public void g() {
        super.g();
        activity.currentTask = null;
    }

    @Override
    public void i(Throwable t) {
        super.i(t);
        activity.currentTask = null;
    }
    @Override
    public Boolean d() {
        try {
            // Cleared first so that reopening the dialog does not pile up sources from an earlier
            // run.
            activity.frameSources.clear();
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                // Category 11 takes the love locket arrays and category 12 the wedding arrays. Any
                // other value leaves frameSources empty and frameUrlMap unchanged.
                if (activity.frameCategory == 11) {
                    activity.frameSources.addAll(Arrays.asList(FrameAssets.loveLocketFrameUrls));
                } else if (activity.frameCategory == 12) {
                    activity.frameSources.addAll(Arrays.asList(FrameAssets.weddingFrameUrls));
                }
            } else {
                if (activity.frameCategory == 11) {
                    activity.frameSources.addAll(Arrays.asList(FrameAssets.stickerResIds));
                } else if (activity.frameCategory == 12) {
                    activity.frameSources.addAll(Arrays.asList(FrameAssets.frameResIds));
                }
            }
            // Filled whether or not the network is up, so a URL can be looked up for either kind
            // of source. The map is not cleared, and reopening overwrites the same keys.
            if (activity.frameCategory == 11) {
                for (String bannerUrl : FrameAssets.loveLocketFrameUrls) {
                    activity.frameUrlMap.put(bannerUrl, bannerUrl);
                }
                // Pairs by index: resource id i maps to URL i, so both arrays must be in the same
                // order. A URL array shorter than the id array throws, and the catch below leaves
                // the map only partly filled.
                for (int i = 0; i < FrameAssets.stickerResIds.length; ++i) {
                    activity.frameUrlMap.put(FrameAssets.stickerResIds[i], FrameAssets.loveLocketFrameUrls[i]);
                }
            } else if (activity.frameCategory == 12) {
                for (String bannerUrl : FrameAssets.weddingFrameUrls) {
                    activity.frameUrlMap.put(bannerUrl, bannerUrl);
                }
                for (int i = 0; i < FrameAssets.frameResIds.length; ++i) {
                    activity.frameUrlMap.put(FrameAssets.frameResIds[i], FrameAssets.weddingFrameUrls[i]);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public void showSelectionDialog(Boolean b) {
        try {
            final View view = activity.getLayoutInflater().inflate(LayoutIds2.frameSelectionDialog, null);
            activity.selectionDialog.setContentView(view);
            activity.selectionDialog.setCancelable(true);
            activity.selectionDialog.setCanceledOnTouchOutside(false);
            if (activity.selectionDialog.getWindow() != null) {
                activity.selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(activity.selectionDialog.getWindow().getAttributes());
                // The dialog is about 93% of the screen width; for example, a 1080 px screen gives
                // 1000 px.
                layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 1.08f);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                activity.selectionDialog.getWindow().setAttributes(layoutParams);
            }
            // Stored on the activity so that DownloadTask and ToggleTask can read and update this
            // label and counter.
            activity.downloadButton = (Button) view.findViewById(ViewIds.downloadButton);
            activity.selectedCountText = (TextView) view.findViewById(ViewIds.selectedCountText);
            final MainActivity.SelectionAdapter adapter = activity.new SelectionAdapter();
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.framesRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 5));
            recyclerView.setAdapter(adapter);
            activity.downloadButton.setOnClickListener(view2 -> onDownloadButtonClick(view2));
            activity.selectionDialog.setOnDismissListener(di -> onDialogDismissed(di));
            view.findViewById(ViewIds.clearButton).setOnClickListener(view2 -> {
                onClearButtonClick(view2);
            });
            view.findViewById(ViewIds.cancelButton).setOnClickListener(view2 -> {
                onCancelButtonClick(view2);
            });
            // Calls show only when the dialog is not already visible.
            if (activity.selectionDialog != null && !activity.selectionDialog.isShowing()) {
                activity.selectionDialog.show();
            }
            // Cleared so that the first download click creates a DownloadTask instead of reusing
            // the finished SelectionDialog task.
            activity.currentTask = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void j(Object o) {
        showSelectionDialog((Boolean) o);
    }

    private void onDownloadButtonClick(View view) {
        try {
            // An existing currentTask is run as is; a new DownloadTask is made only when none is
            // pending.
            if (activity.currentTask == null) {
                activity.currentTask = new DownloadTask(this);
            }
            a_2.f(activity.currentTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        try {
            // The clear and cancel buttons both call dismiss, so this listener also runs after
            // them and repeats the clear and the text reset.
            Thread thread = new Thread(activity.selectedItems::clear);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            activity.selectedCountText.setText(activity.getResources().getString(R.string.selectFramesHint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClearButtonClick(View view) {
        try {
            // The clear and cancel buttons behave the same way: they empty the selection, close
            // the dialog and restore the hint.
            Thread thread = new Thread(activity.selectedItems::clear);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            if (activity.selectionDialog != null && activity.selectionDialog.isShowing()) {
                activity.selectionDialog.dismiss();
            }
            activity.selectedCountText.setText(activity.getResources().getString(R.string.selectFramesHint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancelButtonClick(View view) {
        try {
            Thread thread = new Thread(activity.selectedItems::clear);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            if (activity.selectionDialog != null && activity.selectionDialog.isShowing()) {
                activity.selectionDialog.dismiss();
            }
            activity.selectedCountText.setText(activity.getResources().getString(R.string.selectFramesHint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    SelectionDialog(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    final MainActivity activity;
}
