/*
 * RecyclerView touch listener that turns single taps on data rows into onItemClick calls with data
 * positions. The GestureDetector is built on the first touch event and rebuilt if the listener is
 * attached to a different RecyclerView. It never consumes an event, so scrolling, row clicks and
 * child clicks all keep working alongside it.
 */
package ui.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 加到RecyclerView上(addOnItemTouchListener)，单击某条Item时回调onItemClick
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(ItemAdapter adapter, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The tap handler reads the recyclerView field, so the detector is rebuilt whenever events
        // come from another RecyclerView.
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    // Only adapters derived from ItemAdapter are handled. Taps over empty space
                    // have no child and are ignored.
                    if (child != null && recyclerView.getAdapter() instanceof ItemAdapter) {
                        ItemAdapter adapter = (ItemAdapter) recyclerView.getAdapter();
                        int position = recyclerView.getChildAdapterPosition(child);
                        if (position != RecyclerView.NO_POSITION) {
                            int viewType = adapter.getItemViewType(position);
                            //头部、尾部不算Item
                            if (viewType != ItemAdapter.HEADER_VIEW && viewType != ItemAdapter.FOOTER_VIEW) {
                                // Example: with a header, a tap on adapter position 2 reports data
                                // position 1.
                                onItemClick(adapter, position - adapter.getHeaderLayoutCount());
                            }
                        }
                    }
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the whole gesture to RecyclerView. This listener only observes
        // it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
