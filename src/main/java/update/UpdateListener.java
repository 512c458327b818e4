/*
 * A single callback that hands over all five update-bar views in one call, in the order bar, icon,
 * card, frame, image.
 */
package update;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

/**
 * Receives the views of the update bar once the home header has them: the bar shown when an
 * update is available, its icon, the install card, its button and the privacy button.
 */
public interface UpdateListener {
    void setViews(CardView bar, AppCompatImageView icon, CardView card, FrameLayout frame, ImageView image);
}
