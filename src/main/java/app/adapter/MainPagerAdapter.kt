/*
 * Serves a fixed fragment list to a pager, resuming only the visible page; titles starts empty and
 * needs an entry per fragment, or getPageTitle throws.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(var mFragment: List<Fragment>, fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var titles = listOf<String>()
    override fun getCount(): Int = mFragment.size

    override fun getItem(position: Int): Fragment = mFragment[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
