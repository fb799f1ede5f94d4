/*
 * Builds the drawer's content as a ListView of the drawer_items strings and hands a tapped row's
 * position to the host activity's DrawerCallbacks. The host must call setup once the fragment is
 * in place to connect the DrawerLayout and the toolbar toggle; until then isDrawerOpen reports
 * false.
 */
package xavier.llcwifi.maneger.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import xavier.llcwifi.maneger.R;
import xavier.llcwifi.maneger.utility.DrawerCallbacks;

/**
 * The drawer's list of rows; a tap hands its position to the activity's DrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {
    private DrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DrawerCallbacks, or this cast throws ClassCastException
        // when the fragment attaches.
        mCallbacks = (DrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(getResources().getColor(R.color.white));
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row's index in drawer_items, counting from 0.
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        });
        return list;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId names the drawer view that holds this fragment; opening, closing and the open
        // check all act on that view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so the toolbar icon follows the drawer while it slides.
        mDrawerLayout.addDrawerListener(toggle);
        // Sets the icon to match whether the drawer is open right now.
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        // Needs setup first; before setup mDrawerLayout is null.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
}
