// Stand-in for FlycoTabLayout (not served here): a small own tab bar that switches tabs (and
// their fragments) and reports the tab picked.
package com.flyco.tablayout.listener;

/** A tab's title and its icons (0 = no icon). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
