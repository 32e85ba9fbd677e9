/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, one page per list
 * entry.
 */
package com.brilaria.xwyd.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as passed rather than copied, so getCount and getItem read its current contents.
     */
    private List<Fragment> fragments;
    private String[] titles;

    public CommonPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment; with an empty list, get(0)
        // throws.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public int getCount() {
        return fragments.isEmpty() ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return (titles != null && titles.length > 0) ? titles[position] : null;
    }

    /**
     * Not calling the superclass keeps each fragment attached after its page leaves the offscreen
     * range, so it is never detached here.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Intentionally empty: pages are not destroyed.
    }

}
