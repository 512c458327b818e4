/*
 * Callback for a photo tap, with its position, the photo and two further int values.
 */
package photo.callbacks;

import com.dalrotix.romantic.photo.frames.customGalleryFiles.Photo;

public interface PhotoClickListener {
    void onPhotoClicked(int position, Photo photo, int view, int view1);
}
