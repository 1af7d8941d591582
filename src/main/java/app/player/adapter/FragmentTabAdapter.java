/*
 * Pager adapter that serves a list of fragments with matching tab titles. getItem reads from the
 * list, and instantiateItem writes back the fragment the manager actually attached, so getFragment
 * matches the page on screen. Returning POSITION_NONE makes the pager rebuild every page on
 * notifyDataSetChanged.
 */
package app.player.adapter;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public String[] titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the titles array gets an empty title instead of throwing. For
        // example, position 3 with 3 titles returns "".
        return (position < 0 || position >= this.titles.length) ? "" : this.titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so no fragment is kept across a data change.
        return POSITION_NONE;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped rather than passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * A page the system restored is shown instead of the list's fragment, so it takes that place
     * in the list, and getFragment returns the page on screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragments.set(position, (Fragment) fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
