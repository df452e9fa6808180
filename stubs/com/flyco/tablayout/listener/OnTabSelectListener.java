// Stand-in for FlycoTabLayout (not served here): a small own tab bar that switches tabs (and
// their fragments) and reports the tab picked.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
