/*
 * Implemented by the owner of a frame grid. Click events and all span and view-type decisions go
 * through this single interface.
 */
package com.dalrotix.romantic.photo.frames.listener;

/**
 * The owner of a frame grid: it hears frame clicks and decides span sizes and view types.
 */
public interface FrameClickListener {
    void onFrameClick(int position, int count, String name);

    int getSpanSize(int position, int a, int b, int c, int d);

    int getLayoutType(int position, int a, int b, int c);

    int getFrameLayoutType(int position, int a, int b, int c, int d, int e, int f);
}
