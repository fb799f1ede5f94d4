/*
 * Turns taps on a RecyclerView's children into callbacks that carry the adapter position. A click
 * listener is put on each child as it attaches, and it reads the current listener field only at
 * tap time, so setOnItemClickListener may be called before or after items appear.
 */
package xavier.llcwifi.maneger;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on a RecyclerView's items with their adapter positions.
 */
public class ItemClickSupport {
    private OnItemClickListener mOnItemClickListener;

    private ItemClickSupport(final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The position is looked up at tap time rather than stored at attach
                            // time, so it stays right after items move; it can be
                            // RecyclerView.NO_POSITION while the adapter is changing.
                            mOnItemClickListener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Returns the same instance so the call can be chained onto addTo.
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
