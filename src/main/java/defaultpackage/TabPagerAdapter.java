/*
 * Serves the home pager's pages from a fragment list that the caller owns. Count and items are
 * read live from that list, so the adapter holds no copy. FragmentPagerAdapter calls getItem only
 * for positions that are not yet instantiated.
 */
package defaultpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home pager. It reads the caller's list, so fragments appended to that list show
 * after notifyDataSetChanged.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference and not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
