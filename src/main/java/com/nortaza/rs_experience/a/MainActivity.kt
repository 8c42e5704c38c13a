package com.nortaza.rs_experience.a

import android.os.Bundle
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.f.HomeFragment
import com.nortaza.rs_experience.f.MainFragment
import com.nortaza.rs_experience.m.homeInfo

/**
 * Holds MainFragment (Home, Course and My tabs) and the home data the tabs share.
 */
class MainActivity : BaseActivity() {
    val userData: homeInfo? get() = (mainFragment.mFragment[0] as HomeFragment).userData
    private val mainFragment = MainFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_main)
        loadRootFragment(R.id.a_main_content, mainFragment)
    }

    /**
     * Reloads the home data through the Home tab (which keeps it for userData) and hands it to func.
     */
    fun refreshHome(func: (homeInfo) -> Unit) {
        (mainFragment.mFragment[0] as HomeFragment).getHomeData {
            func(this)
        }
    }
}
