/*
 * Hosts five search fragments in a pager that is driven by a bubble tab bar. The fragments are
 * built once in list, and FragAdap serves them by index. The tab listener maps each menu id to a
 * page index. On any page other than the first, back returns to the first page. On the first page,
 * a second back press within two seconds is needed to leave.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search

import android.os.Bundle
import android.os.Handler

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search.BusSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.eta.EtaStationFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.home_.SourceDestSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.RouteSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.setting.SettingFragment

import kotlinx.android.synthetic.main.activity_tab_search_home.*

class TabSearchHome : BaseActivity() {

    // The order here fixes the page indices used by the tab listener: 0 source and destination, 1
    // route, 2 ETA, 3 bus, 4 settings.
    val list = arrayOf<BaseFragment> (
        SourceDestSearchFragment(),
        RouteSearchFragment(),
        EtaStationFragment(),
        BusSearchFragment() ,
        SettingFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_search_home)

        contentLayout.adapter = FragAdap(supportFragmentManager)
        // With five pages, a limit of 4 keeps every fragment attached.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT still resumes only the visible one.
        contentLayout.offscreenPageLimit = 4

        tabMenu.setupBubbleTabBar(contentLayout)

        // The when has no else branch, so an unmatched id leaves the page unchanged.
        tabMenu.addBubbleListener {
            when (it) {
                R.id.bus -> {
                    contentLayout.setCurrentItem(3, true)
                }
                R.id.home -> {
                    contentLayout.setCurrentItem(0, true)
                }
                R.id.location -> {
                    contentLayout.setCurrentItem(2, true)
                } R.id.route -> {
                    contentLayout.setCurrentItem(1, true)
                } R.id.setting ->
                {
                    contentLayout.setCurrentItem(4, true)
                }
            }
        }
    }

    inner class FragAdap(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // Returns the pre-built instance from list rather than creating a new fragment.
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }
    }

    // On the first page a second back press within two seconds leaves the screen
    var canGoBack = false
    // Example: a press at 0 ms arms the flag and schedules a reset at 2000 ms. A second press at
    // 1500 ms then finishes the screen. A second press at 2500 ms instead finds the flag already
    // reset, so it only arms it again.
    override fun onBackPressed() {
        if (contentLayout.currentItem == 0) {
            if (canGoBack)
                super.onBackPressed()
            canGoBack = true
            Handler().postDelayed({
                canGoBack = false
            } , 2000)

        } else {
            // Jumps to the first page without passing a smooth-scroll flag.
            contentLayout.setCurrentItem(0)
        }
    }
}
