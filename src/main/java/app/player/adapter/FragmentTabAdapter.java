package app.player.adapter;

import android.database.DataSetObserver;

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
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (position < 0 || position >= this.titles.length) ? "" : this.titles[position];
    }

    @Override
    public int getItemPosition(Object obj) {
        return -2;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public Fragment getFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
