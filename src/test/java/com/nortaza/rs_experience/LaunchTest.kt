/*
 * Robolectric tests of WelcomeActivity's routing, LogInActivity and MainActivity's tabs, with
 * Backend started and stopped around each test. Routing and login results are read from the Intent
 * queued on the activity shadow and from the userInfoKey entry in the RxSPTool cache. Whether that
 * entry exists decides where WelcomeActivity goes.
 */
package com.nortaza.rs_experience

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.LogInActivity
import com.nortaza.rs_experience.a.MainActivity
import com.nortaza.rs_experience.a.WelcomeActivity
import com.nortaza.rs_experience.f.MainFragment
import com.vondear.rxtool.RxSPTool
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Launch, log in and the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before fun up() { Backend.start() }
    @After fun down() = Backend.stop()

    /**
     * Gives the class name of the next started screen, or null when none was started, and removes
     * that Intent from the shadow's queue.
     */
    private fun opened(a: android.app.Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Returns right after the submit click without pumping the looper: empty-field dialogs are
     * already shown, while results that come from Backend need a wait by the caller.
     */
    private fun login(phone: String, password: String): LogInActivity {
        val a = Host.start(LogInActivity::class.java)
        a.findViewById<TextView>(R.id.a_login_phone).text = phone
        a.findViewById<TextView>(R.id.a_login_password).text = password
        a.findViewById<View>(R.id.a_login_submit).performClick()
        return a
    }

    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()

    @Test
    fun welcomeOpensLoginWithoutCachedUserElseMain() {
        val first = Host.start(WelcomeActivity::class.java)
        assertEquals(LogInActivity::class.java.name, opened(first))
        assertTrue(first.isFinishing)
        // The cache is written only after the first launch, so the first WelcomeActivity sees no
        // user and the second, with a token cached, goes to MainActivity.
        RxSPTool.putJSONCache(ctx, "userInfoKey", "{\"token\":\"t\"}")
        assertEquals(MainActivity::class.java.name, opened(Host.start(WelcomeActivity::class.java)))
    }

    @Test
    fun loginCachesUserAndOpensMain() {
        val a = login("13800000000", "123456")
        assertTrue(Host.idleUntil { a.isFinishing })
        assertEquals(MainActivity::class.java.name, opened(a))
        val cached = RxSPTool.readJSONCache(ctx, "userInfoKey")!!
        // The token of the cached user must be one of Backend's sessions, so the cache holds what
        // the login answer returned.
        assertTrue(Backend.state()["sessions"].asJsonArray.contains(JsonParser.parseString(cached).asJsonObject["token"]))
    }

    @Test
    fun loginRejectsEmptyFieldsAndShowsServerTextOnWrongPassword() {
        // The phone is checked before the password, and neither empty-field case needs the looper
        // to run.
        login("", "123456")
        assertEquals("请输入手机号", dialogText())
        login("13800000000", "")
        assertEquals("请输入密码", dialogText())
        val a = login("13800000000", "654321")
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" })
        assertNull(opened(a))
        assertNull(RxSPTool.readJSONCache(ctx, "userInfoKey"))
    }

    @Test
    fun mainScreenSwitchesTabsAndRefreshesHome() {
        val main = Host.start(MainActivity::class.java)
        val tabs = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val pager = main.findViewById<ViewPager>(R.id.fragment_main_body)
        assertEquals(3, pager.adapter!!.count)
        // Finds the bottom bar's label by its text and clicks the label's grandparent, which is
        // the view that takes tab clicks in this bar.
        val my = main.findViewById<View>(R.id.fragment_main_bottom_magic).let { v ->
            ArrayList<View>().also { v.findViewsWithText(it, "我的", View.FIND_VIEWS_WITH_TEXT) }.single()
        }
        (my.parent.parent as View).performClick()
        assertEquals(2, pager.currentItem)
        // The ARGB literal is a Long in Kotlin, so toInt() is needed to compare it with the Int
        // text color.
        assertEquals(0xFF666666.toInt(), (my as TextView).currentTextColor)
        assertTrue(tabs.mFragment[2].userVisibleHint)
        assertTrue(Host.idleUntil { main.findViewById<TextView>(R.id.f_my_name).text == "乐乐妈妈" })
        Backend.state().addProperty("nickName", "新昵称")
        var got: String? = null
        // After refreshHome runs, the nickName changed in Backend reaches both the callback's
        // argument and main.userData.
        main.refreshHome { got = it.nickName }
        assertTrue(Host.idleUntil { got == "新昵称" })
        assertEquals("新昵称", main.userData!!.nickName)
        // Detaching and attaching the tab fragment rebuilds its views; the new pager must host the
        // view of the fragment at its current item.
        main.supportFragmentManager.beginTransaction().detach(tabs).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tabs).commitNow()
        val again = main.findViewById<ViewPager>(R.id.fragment_main_body)
        assertSame(again, tabs.mFragment[again.currentItem].view!!.parent)
    }
}
