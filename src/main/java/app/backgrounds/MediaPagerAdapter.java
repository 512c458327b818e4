/*
 * Supplies LoopPagerAdapter with image pages. createPage inflates one of two layouts, chosen by
 * zoomable. bindPage finds the image view in that layout, loads the item's URI with Glide and sets
 * an accessibility description. The base class calls createPage only when no cached view exists
 * for the key, then binds every page it shows. Both methods must therefore make the same zoomable
 * choice, or the lookup by id would miss.
 */
package app.backgrounds;

import com.bumptech.glide.Glide;
import com.dalrotix.romantic.photo.frames.R;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrotix.romantic.photo.frames.TouchImageView;
import com.dalrotix.romantic.photo.frames.media.Media;

import java.util.ArrayList;


public class MediaPagerAdapter extends LoopPagerAdapter {
	private final boolean zoomable;

	public MediaPagerAdapter(Context context, ArrayList items, boolean circular, boolean zoomable) {
		super(context, items, circular);
		this.zoomable = zoomable;
	}

	@Override
	protected void bindPage(View view, int position, int key) {
		if (zoomable) {
			TouchImageView imageView = (TouchImageView) view.findViewById(R.id.viewLowerX4);
			
			// Each item is cast to Media, so the list passed to the constructor must hold Media
			// objects.
			Glide.with(context)
					.load(Uri.parse(((Media) items.get(position)).getUri()))
					.into(imageView);
			// The tag keeps the real list index, after the base class has removed the loop offset.
			imageView.setTag(position);
			// The description is 1-based: position 0 reads "Saved image 1".
			imageView.setContentDescription("Saved image " + (position + 1));
		} else {
			ImageView imageView = (ImageView) view.findViewById(R.id.viewLowerU4);
			Glide.with(context).load(Uri.parse(((Media) items.get(position)).getUri())).into(imageView);
			imageView.setContentDescription("Saved image " + (position + 1));
		}
	}

	@Override
	protected View createPage(int key, ViewGroup parent, int position) {
		if (zoomable) {
			// Zoomable pages use a TouchImageView
			return LayoutInflater.from(context).inflate(LayoutIds2.layoutLowerH1, parent, false);
		} else {
			// Plain pages use a regular ImageView
			return LayoutInflater.from(context).inflate(LayoutIds2.layoutLowerG1, parent, false);
		}
	}
}
