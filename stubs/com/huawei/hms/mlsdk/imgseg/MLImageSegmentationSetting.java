// Stand-in for Huawei ML Kit's MLImageSegmentationSetting and its Factory. The analyzer type and the
// exactness are taken and play no part: this stand-in has one rule (see MLImageSegmentationAnalyzer).
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    private MLImageSegmentationSetting() {
    }

    public static class Factory {
        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public Factory setExact(boolean exact) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
