/*
 * Holds one selection-change fraction that is always clamped to the 0 to 1 range.
 */
package animationvalue;

/**
 * The state of a selection change between two dots of the page indicator: how far it has gone,
 * from 0 (the old dot selected) to 1 (the new dot selected).
 */
public class AnimationValue {
    private float fraction;

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        // Examples: 1.4 stores 1 and -0.2 stores 0.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
    }
}
