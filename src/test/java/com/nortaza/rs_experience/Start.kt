/*
 * Walks the app from the welcome screen to login, and from login to the main screen. It fills in a
 * fixed phone number and password and clicks submit, printing each screen's class and its title
 * view or activity title. It then pages through every tab of the main screen's MainFragment. Each
 * step takes the activity the previous one opened through Host.next.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.EditText
import android.widget.TextView
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.WelcomeActivity
import com.nortaza.rs_experience.f.MainFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (see README): runs the app in its host against the backend stand-in and prints each
 * screen it opens. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private fun show(activity: Activity) = println("screen: ${activity.javaClass.simpleName}, title: " +
            (activity.findViewById<TextView>(R.id.tv_title)?.text ?: activity.title))

    @Test
    fun start() {
        println("backend stand-in: ${Backend.start()}")
        val welcome = Host.start(WelcomeActivity::class.java)
        show(welcome)
        val login = Host.next(welcome)
        show(login)
        login.findViewById<EditText>(R.id.a_login_phone).setText("13800000000")
        login.findViewById<EditText>(R.id.a_login_password).setText("123456")
        login.findViewById<TextView>(R.id.a_login_submit).performClick()
        val main = Host.next(login)
        show(main)
        val pager = main.findViewById<ViewPager>(R.id.fragment_main_body)
        // first throws if the main activity holds no MainFragment among its support fragments.
        val tabs = (main as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<MainFragment>().first()
        // mFragment is read at the same indices as iconsText, so it must have at least as many
        // entries.
        for (index in tabs.iconsText.indices) {
            pager.currentItem = index
            Host.idleUntil { true }
            println("tab: ${tabs.iconsText[index]} (${tabs.mFragment[index].javaClass.simpleName})")
        }
        Backend.stop()
    }
}
