/*
 * Moves the tab strip's ViewPager forward one page on click; for example, from page 2 it requests
 * page 3.
 */
package ui.pager;

import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;

public final class PagerNextClickListener implements View.OnClickListener {

    public final PagerTabStrip tabStrip;

    public PagerNextClickListener(PagerTabStrip strip) {
        this.tabStrip = strip;
    }

    @Override
    public final void onClick(View view) {
        PagerTabStrip strip = tabStrip;
        strip.mPager.setCurrentItem(strip.mPager.getCurrentItem() + 1);
    }

}
