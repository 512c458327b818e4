package app.backgrounds;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * In circular mode with two or more items, a fake page is added at each end. The visible first and
 * last pages then have a neighbour to scroll to.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
	protected List			items;
	protected SparseArray	viewCache	= new SparseArray();
	protected boolean		canLoop		= true, circular;
	protected Context		context;
	/**
	 * While this is true, destroyed pages are thrown away instead of cached.
	 */
	private boolean detaching=false;

	public LoopPagerAdapter(final Context context, final List items, final boolean circular) {
		this.context = context;
		this.circular = circular;
		setItems(items);
	}

	// Construct a consistent key for the views we use.
	protected int cacheKey(final int position) {
		// Every position maps to key 0, so the cache has one slot. A later put replaces the view
		// cached earlier.
		return 0;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		final int realPosition = circular && canLoop ? toRealPosition(position) : position;
		final View view = (View) object;

		container.removeView(view);

		// notifyDataSetChanged destroys every page, because getItemPosition returns POSITION_NONE.
		// Those views are not cached.
		if(!detaching) viewCache.put(cacheKey(realPosition), view);
	}
	// helper function to map a list index to a position in the list with extra items used by
	// the ViewPager when doing loop scrolling
	private int toRealPosition(final int position) {
		int realPosition = position;

		if (circular && canLoop) {
			if (realPosition == 0) {
				// With 3 items getCount is 5. Pager 0 maps to 2, pager 4 maps to 0, and pagers 1
				// to 3 map to 0 to 2.
				realPosition = getCount() - 1 - 2;
			} else if (realPosition > getCount() - 2) {
				realPosition = 0;
			} else {
				realPosition--;
			}
		}

		return realPosition;
	}

	@Override
	public int getCount() {
		int size = 0;

		// We pretend there are extras so we can scroll to the fake last page and get back to the
		// "first" page without it being obvious to the user.
		if (items != null) size = items.size();
		return (circular && canLoop) ? (size + 2) : size;
	}

	abstract protected View createPage(int key, final ViewGroup container, final int position);
	abstract protected void bindPage(final View view, final int position, final int key);

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final int realPosition = circular && canLoop ? toRealPosition(position) : position;
		final int key = cacheKey(realPosition);
		View view;

		// A cached view is removed from the cache when it is reused, so two pages never share one
		// view.
		if (viewCache.get(key, null) == null) {
			view = createPage(key, container, realPosition);
		} else {
			view = (View) viewCache.get(key);
			viewCache.remove(key);
		}

		bindPage(view, realPosition, key);
		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		detaching=true;
		super.notifyDataSetChanged();
		detaching=false;
	}

	public int getRealCount() {
		return (items == null) ? 0 : items.size();
	}

	/**
	 * In circular mode this returns size, which is the pager index of the last real item after the
	 * leading fake page. With 3 items it returns 3.
	 */
	public int getRealLastIndex() {
		if (circular)
			return items!=null?items.size():0;
		else
			return items!=null?items.size()-1:0;
	}

	public void setItems(final List items) {

		// Clear out our cache of views, then set the content
		viewCache = new SparseArray();
		this.items = items;
		// items must not be null here. Looping needs at least two items, so 0 or 1 items get no
		// fake pages.
		canLoop = items.size() > 1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object){
		// Makes every page rebuild and rebind after the data changes.
		return POSITION_NONE;
	}
}
