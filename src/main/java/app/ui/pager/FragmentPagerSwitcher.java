/*
 * Keeps a list of fragments stacked in one container and shows one at a time. The list constructor
 * adds every fragment to the container hidden, then selects index 0. selectFragment walks the
 * whole list and shows the chosen fragment while hiding the rest, then records the index.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import cn.allenex.flowtimezh.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class FragmentPagerSwitcher {

    public Object fragmentManager;
    public Serializable fragments;
    public int selectedIndex;
    public int containerId;

    public FragmentPagerSwitcher(FragmentManager fm, ArrayList list) {
        fragmentManager = (FragmentManager) fm;
        containerId = R.id.fl_container;
        fragments = list;
        Iterator item;
        // Each fragment gets its own transaction, committed right away; an empty list adds
        // nothing, and selectFragment(0) then only sets selectedIndex.
        for (item = list.iterator(); item.hasNext(); ) {
            Object elem = item.next();
            Fragment fragment = (Fragment) elem;
            FragmentManager manager = (FragmentManager) fragmentManager;
            FragmentTransaction t = manager.beginTransaction();
            // add every fragment to the container, initially hidden
            t.add(containerId, (Fragment) fragment, (String) null);
            t.hide(fragment);
            t.commit();
        }

        // Without this call every fragment would stay hidden after construction.
        selectFragment(0);
    }

    public final void selectFragment(int index) {
        int x = 0;

        // One committed transaction per fragment; an index outside 0..size-1 matches none, so all
        // fragments are hidden, yet it is still stored in selectedIndex.
        for (int count = ((ArrayList) fragments).size(); x < count; ++x) {
            FragmentManager manager = (FragmentManager) fragmentManager;
            FragmentTransaction t = manager.beginTransaction();
            Fragment fragment = (Fragment) ((ArrayList) fragments).get(x);
            // show the fragment at the given index, hide all others
            if (x == index) {
                t.show((Fragment) fragment);
            } else {
                t.hide((Fragment) fragment);
            }

            t.commit();
        }

        selectedIndex = index;
    }

    public FragmentPagerSwitcher(int containerId) {
        fragmentManager = new JSONObject();
        fragments = "";
        selectedIndex = 0;
        this.containerId = containerId;
    }
}
