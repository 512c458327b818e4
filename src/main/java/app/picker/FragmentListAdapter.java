/*
 * Keeps a list of fragments and a parallel list of titles for a ViewPager2 page adapter.
 * addFragment appends to both lists and announces the new last page, removeFragment drops a
 * fragment together with the title at the same index, and createFragment returns the stored
 * fragment for a page position. Since titles is public, the two lists stay in step only while
 * changes go through these two methods.
 */
package app.picker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStateAdapter {

    /**
     * Raw list of Fragment objects in page order; createFragment casts each entry back to
     * Fragment.
     */
    private final List fragments = new ArrayList();
    public List titles = new ArrayList();

    public FragmentListAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public void addFragment(Fragment fragment, String title) {
        try {
            fragments.add(fragment);
            titles.add(title);
            // The new page is the last one, so the index is size minus one; the third fragment
            // added is announced at index 2.
            notifyItemInserted(fragments.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean containsItem(long j) {
        return super.containsItem(j);
    }

    @NonNull
    @Override
    public Fragment createFragment(int i) {
        return (Fragment) fragments.get(i);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    public void removeFragment(Context context, Fragment fragment) {
        try {
            int index = fragments.indexOf(fragment);
            fragments.remove(fragment);
            // The title at the fragment's index goes with it, and the removal is announced at the
            // index the fragment held before it was removed.
            if (index >= 0) {
                titles.remove(index);
                notifyItemRemoved(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
