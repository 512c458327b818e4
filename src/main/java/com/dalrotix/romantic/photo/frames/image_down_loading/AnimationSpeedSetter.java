/*
 * Lets a caller scale how fast an animated loading view runs.
 */
package com.dalrotix.romantic.photo.frames.image_down_loading;

interface AnimationSpeedSetter {
    void setAnimationSpeed(float f);
}
