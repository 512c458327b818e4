package app.picker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// ---------------------------------------------------------------------------------------------
// Pager adapter holding one fragment and one title per tab.
// ---------------------------------------------------------------------------------------------

public class FragmentTabAdapter extends FragmentPagerAdapter
{

    /**
     * fragments and fragmentitles are kept parallel: addFrag appends to both, and t and f read the
     * same index.
     */
    private final List fragments = new ArrayList<>();
    private final List fragmentitles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * Adds a fragment together with the title displayed for its tab,
     * then refreshes the adapter.
     */
    public void addFrag(Fragment fragment, String title)
    {
        fragments.add(fragment);
        fragmentitles.add(title);

        // refresh adapter
        notifyDataSetChanged();

    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return (CharSequence) fragmentitles.get(position);
    }

    // report every page as changed (POSITION_NONE) so pages are recreated on refresh
    @Override
    public int getItemPosition(Object object)
    {
        return -2;
    }
}
