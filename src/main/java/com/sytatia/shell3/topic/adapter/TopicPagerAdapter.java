/*
 * Pager adapter whose page order and count come from the pairs list, with each pair's first as the
 * tab title and its second as the page's fragment.
 */
package com.sytatia.shell3.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

import java.util.List;

/**
 * The topic library's pages, each with its title.
 */
public class TopicPagerAdapter extends FragmentPagerAdapter {
    private final List<Pair<CharSequence, Fragment>> pages;

    public TopicPagerAdapter(FragmentManager fm, List<Pair<CharSequence, Fragment>> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when the manager holds none for this
        // position, so a later change to this pair may not show.
        return pages.get(position).second;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).first;
    }
}
