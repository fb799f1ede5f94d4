/*
 * Supplies the tab pages: position 0 gets a new Wifisecurityfragment and every other position a
 * Wificonnectfragment, while the titles and page count come from the caller.
 */
package xavier.llcwifi.maneger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import xavier.llcwifi.maneger.fragment.Wificonnectfragment;
import xavier.llcwifi.maneger.fragment.Wifisecurityfragment;

/**
 * Pages of HomeFragment: the scan page, then the connect page, titled from Titles.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private CharSequence Titles[];
    private int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when a page has no live fragment, and a fresh
        // instance is returned each time.
        if (position == 0) {
            return new Wifisecurityfragment();
        }
        return new Wificonnectfragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least NumbOfTabs entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
