/*
 * Single callback that receives the integer position of a selected drawer item.
 */
package xavier.llcwifi.maneger.utility;

public interface DrawerCallbacks {

	void onNavigationDrawerItemSelected(int position);

}
