// Stand-in for Huawei ML Kit's MLImageSegmentationAnalyzer: no model. The background is taken to be the
// colour seen most often along the image's border; the foreground is a copy of the image in which every
// pixel near that colour (RGB differences adding up to at most TOLERANCE) is cleared to transparent and
// every other pixel is kept. The result, or the failure when the frame holds no bitmap, reaches the
// task's listeners on the main looper.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.HashMap;
import java.util.Map;

public class MLImageSegmentationAnalyzer {
    private static final int TOLERANCE = 48;

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap image = frame == null ? null : frame.readBitmap();
        if (image == null) {
            return new Outcome(null, new IllegalArgumentException("frame holds no bitmap"));
        }
        // The segmentation runs here on the caller's thread before the task returns; ML Kit
        // analyses the frame in the background.
        return new Outcome(new MLImageSegmentation(foreground(image)), null);
    }

    private static Bitmap foreground(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        Map<Integer, Integer> counts = new HashMap<>();
        int border = px[0], best = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(1, w - 1)) {
                int n = counts.merge(px[y * w + x], 1, Integer::sum);
                if (n > best) {
                    best = n;
                    border = px[y * w + x];
                }
            }
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int d = Math.abs(Color.red(c) - Color.red(border)) + Math.abs(Color.green(c) - Color.green(border))
                    + Math.abs(Color.blue(c) - Color.blue(border));
            if (d <= TOLERANCE) {
                px[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static final class Outcome extends Task<MLImageSegmentation> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final MLImageSegmentation result;
        private final Exception failure;

        Outcome(MLImageSegmentation result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public Task<MLImageSegmentation> addOnSuccessListener(OnSuccessListener<MLImageSegmentation> listener) {
            if (failure == null) {
                main.post(() -> listener.onSuccess(result));
            }
            return this;
        }

        @Override
        public Task<MLImageSegmentation> addOnFailureListener(OnFailureListener listener) {
            if (failure != null) {
                main.post(() -> listener.onFailure(failure));
            }
            return this;
        }

        @Override
        public Task<MLImageSegmentation> addOnCompleteListener(OnCompleteListener<MLImageSegmentation> listener) {
            main.post(() -> listener.onComplete(this));
            return this;
        }
    }
}
