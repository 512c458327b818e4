/*
 * The animation kinds the page indicator can use for a selection change.
 */
package animationtype;

/** How the page indicator animates a change of selection. */
public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
