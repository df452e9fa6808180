/*
 * Moves the tab strip's ViewPager back one page on click; for example, from page 3 it requests
 * page 2.
 */
package ui.pager;

import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;

public final class PagerPreviousClickListener implements View.OnClickListener {

    public final PagerTabStrip tabStrip;

    public PagerPreviousClickListener(PagerTabStrip strip) {
        this.tabStrip = strip;
    }

    @Override
    public final void onClick(View view) {
        PagerTabStrip strip = tabStrip;
        strip.mPager.setCurrentItem(strip.mPager.getCurrentItem() - 1);
    }

}
