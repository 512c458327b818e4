/*
 * Remaps an animation fraction by applying a base easing curve separately inside each span between
 * consecutive keyframes, so motion eases in and out at every keyframe. Keyframes are fractions
 * that must ascend for the span search to match. The factories default the base curve to
 * ease-in-out or to a custom Bezier.
 */
package anim.interp;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class KeyframeInterpolator implements Interpolator {
    private float[] keyframes;
    private TimeInterpolator baseInterpolator; 
    
    public KeyframeInterpolator(TimeInterpolator baseInterpolator, float... keyframes) { 
        this.baseInterpolator = baseInterpolator; 
        this.keyframes = keyframes;
    }

    public static KeyframeInterpolator createKeyframes(float... keyframes) { 
        KeyframeInterpolator interpolator = new KeyframeInterpolator(Interpolators.getEaseInOut()); 
        interpolator.setKeyframes(keyframes);
        return interpolator;
    }

    public static KeyframeInterpolator createWithCurve(float x1, float y1, float x2, float y2, float... keyframes) {
        KeyframeInterpolator interpolator = new KeyframeInterpolator(BezierInterpolators.createBezier(x1, y1, x2, y2)); 
        interpolator.setKeyframes(keyframes);
        return interpolator;
    }

    /**
     * The first span whose closed range holds the input wins, so an input equal to an inner
     * keyframe uses the span before it. With keyframes 0, 0.5, 1 and input 0.75, segmentTime is
     * 0.5, the symmetric ease-in-out curve gives 0.5, and the result is 0.5 + 0.5 × 0.5 = 0.75.
     * With fewer than two keyframes, or no matching span, the base curve applies to the whole
     * input.
     */
    @Override
    public float getInterpolation(float input) { 
        if(keyframes.length > 1) {
            for (int i = 0; i < keyframes.length - 1; i++) { 
                float start = keyframes[i]; 
                float end = keyframes[i + 1]; 
                float range = end - start;
            
                if (input >= start && input <= end) {
                    float segmentTime = (input - start) / range;
                    float segmentEased = baseInterpolator.getInterpolation(segmentTime); 
                    return start + segmentEased * range;
                }
            }
        }
        return baseInterpolator.getInterpolation(input);
    }

    public void setKeyframes(float... keyframes) { 
        this.keyframes = keyframes;
    }
}
