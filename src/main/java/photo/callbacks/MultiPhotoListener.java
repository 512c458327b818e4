/*
 * Callback that receives the position and the photo chosen in a multi-photo selection.
 */
package photo.callbacks;

import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiSelectedPhoto;

public interface MultiPhotoListener {
    void onMultiPhotoSelected(int pos,MultiSelectedPhoto photo);
}
