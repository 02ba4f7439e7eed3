/*
 * Pages over a caller-supplied list of fragments, returning each one as given, with an optional
 * array of page titles.
 */
package io.caldara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.caldara.util.Logger;

import java.util.List;

/**
 * Pager adapter with title
 */
public class TitledPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private String[] titles;

    private TitledPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                               String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * This is the only public way to build one, and it passes no titles, so getPageTitle falls
     * through to the superclass default.
     */
    public static TitledPagerAdapter create(FragmentManager fm, List<Fragment> fragments) {
        return new TitledPagerAdapter(fm, fragments, null);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than the page count throws inside the try; the error is logged
        // and the superclass title is returned instead.
        try {
            if (titles != null) {
                return titles[position];
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return super.getPageTitle(position);
    }
}
