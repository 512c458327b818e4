// Stand-in for Huawei ML Kit's MLImageSegmentation: the result of one segmentation, its foreground.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/**
 * Only the foreground here; ML Kit's result also gives masks and more.
 */
public class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
