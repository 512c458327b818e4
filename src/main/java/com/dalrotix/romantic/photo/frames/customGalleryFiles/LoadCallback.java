/*
 * Receives the albums AlbumLoader builds, or an empty list on failure.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import java.util.ArrayList;

interface LoadCallback {
     void onLoaded(ArrayList<Album> albumList);
}
