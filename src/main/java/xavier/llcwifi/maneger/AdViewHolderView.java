/*
 * Caches one grid cell's icon and name views so an adapter can fill them on each bind without
 * searching the layout again.
 */
package xavier.llcwifi.maneger;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and name views of one adview_listitem_exit cell.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        // Either field is null if the inflated cell has no view with that id.
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
