package app.player.adapter;

import android.database.DataSetObserver;

import androidx.fragment.app.Fragment;

import c.m.a.n;

import java.util.List;

public class FragmentTabAdapter extends n {
    public List<Fragment> fragments;
    public String[] titles;

    public FragmentTabAdapter(c.m.a.g_2 fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int a() {
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return (position < 0 || position >= this.titles.length) ? "" : this.titles[position];
    }

    @Override
    public int a(Object obj) {
        return -2;
    }

    @Override
    public void b(DataSetObserver observer) {
        if (observer != null) {
            super.b(observer);
        }
    }

    public Fragment b(int position) {
        return this.fragments.get(position);
    }
}
