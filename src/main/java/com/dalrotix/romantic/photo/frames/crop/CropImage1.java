package com.dalrotix.romantic.photo.frames.crop;

/**
 * The crop screen that PngFramesActivity and MyPhotoCustomGalleryActivity start for the second
 * photo: the same crop, handing the file back as "path".
 */
public class CropImage1 extends CropImage {
}
