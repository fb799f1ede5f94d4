package xavier.llcwifi.maneger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xavier.llcwifi.maneger.R;
import xavier.llcwifi.maneger.adapter.ViewPagerAdapter;
import xavier.llcwifi.maneger.customview.SlidingTabLayout;

public class HomeFragment extends Fragment{
    /**
     * Two tabs, matching the two entries in Titles; both values go to the adapter together.
     */
    int Numboftabs = 2;
    private CharSequence Titles[] = { "Wifi Scan","Wifi Connect" };
    private SlidingTabLayout tabs;
    public  ViewPager viewPager;
    Context context;
    ViewPagerAdapter adapter;
    public static HomeFragment homeFragment;

    public static HomeFragment getHomeFragment(){
        return  homeFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, null);
        // Static handle set on each view creation, so getHomeFragment returns the most recently
        // created instance. Wifisecurityfragment reaches the pager through it, and gets null if no
        // HomeFragment has built its view yet.
        homeFragment = this;
        context = getActivity();
        viewPager = view.findViewById(R.id.pager);

        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), Titles,Numboftabs);

        viewPager.setAdapter(adapter);
        // Assiging the Sliding Tab Layout View
        tabs = view.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same indicator colour is returned for every tab position.
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(viewPager);
        initUi(view);
        return view;
    }

    private void initUi(View view) {


    }

}
