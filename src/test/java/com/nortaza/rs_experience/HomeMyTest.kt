/*
 * Robolectric tests that drive MainActivity's home and my tabs and EditInfoActivity against
 * Backend, which up() starts and down() stops around every test. Each test starts a screen with
 * Host.start and pumps the main looper through Host.idleUntil until loaded data shows. It then
 * clicks views and checks what followed: the Intent queued on the activity shadow, the latest
 * dialog or toast, the clipboard, or values in Backend.state(). A test that needs other account
 * data changes Backend.state() before starting the screen, so the first load already sees the
 * change.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.*
import com.vondear.rxtool.RxSPTool
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

/** Home tab, My tab and the profile editor. */
@RunWith(RobolectricTestRunner::class)
class HomeMyTest {
    @Before fun up() { Backend.start() }
    @After fun down() = Backend.stop()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits until the home header shows the nickname Backend serves; asserting the wait's result
     * makes a five-second timeout fail here instead of in later, less clear asserts.
     */
    private fun main(): MainActivity {
        val m = Host.start(MainActivity::class.java)
        assertTrue(Host.idleUntil { m.text(R.id.f_home_user_name) == "乐乐妈妈" })
        return m
    }

    /**
     * nextStartedActivity removes the Intent it returns, so each call consumes one started screen
     * and a second call for the same click yields null.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * The expected expiry is built from Backend's endTime, read as epoch milliseconds and
     * formatted in the default time zone, so the asserts follow whatever endTime the state holds.
     */
    private fun expiry() = SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(Backend.state()["endTime"].asLong)

    /**
     * Reads from the dialog shown last, so it must be called after the click that opens the dialog
     * being checked.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun homeShowsMemberDataAndOpensItsScreensAndDialogs() {
        val m = main()
        assertEquals("当前训练状态：未开始", m.text(R.id.f_home_course_state_text))
        assertEquals("到期时间：" + expiry(), m.text(R.id.f_home_course_vip_text))
        assertEquals(View.GONE, m.findViewById<View>(R.id.f_home_course_text).visibility)
        assertEquals("立即续费", m.text(R.id.f_home_open_course))

        // The banner's first child is the pager, and its pages appear only after the looper runs,
        // hence the wait before clicking page 0.
        val pages = m.findViewById<ViewGroup>(R.id.f_home_banner).getChildAt(0) as ViewPager
        Host.idleUntil { pages.childCount > 0 }
        pages.getChildAt(0).performClick()
        next(m).run {
            assertEquals(WebviewActivity::class.java.name, component!!.className)
            assertEquals("弱视训练小课堂", getStringExtra("title"))
            assertEquals("about:blank", getStringExtra("url"))
        }

        m.findViewById<View>(R.id.f_home_service).performClick()
        assertEquals("训练提醒", dialogView(R.id.tv_title).text)
        assertEquals("今天的训练还没完成哦，请在家长陪同下按时训练", dialogView(R.id.tv_content).text)

        m.findViewById<View>(R.id.f_home_tutoring).performClick()
        assertTrue(dialogView(R.id.a_add_group_title).text.startsWith("辅导老师：王老师"))
        // Clicking the account text copies the tutor's id to the system clipboard and shows a
        // toast naming the same value.
        dialogView(R.id.a_add_wx_content).performClick()
        val clip = (m.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("rs_wanglaoshi", clip.getItemAt(0).text)
        assertEquals("辅导老师：rs_wanglaoshi已复制到剪切板", ShadowToast.getTextOfLatestToast())

        m.findViewById<View>(R.id.f_home_open_course).performClick()
        next(m).run {
            assertEquals(OpeningPackagesActivity::class.java.name, component!!.className)
            assertEquals("乐乐妈妈", getStringExtra("name"))
            assertEquals("会员到期时间：" + expiry(), getStringExtra("time"))
        }
    }

    @Test
    fun homeOffersOpeningToNonMember() {
        // Setting whetherRember to 1 before main() makes the home show the non-member case: the
        // notice shows, the expiry line is GONE, and the button's Intent carries no time extra.
        Backend.state().addProperty("whetherRember", 1)
        val m = main()
        assertEquals("您还未开通会员服务", m.text(R.id.f_home_course_text))
        assertEquals(View.GONE, m.findViewById<View>(R.id.f_home_course_vip_text).visibility)
        assertEquals("立即开通", m.text(R.id.f_home_open_course))
        m.findViewById<View>(R.id.f_home_open_course).performClick()
        assertFalse(next(m).hasExtra("time"))
    }

    /**
     * The tall h1200dp screen lets the RecyclerView lay out rows up to index 10, since
     * findViewHolderForAdapterPosition returns null for rows never laid out and the local row()
     * does no layout of its own.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun myTabShowsUserAndOpensItsScreens() {
        val m = main()
        // A cached userInfoKey entry is written so that the logout at the end can be shown to
        // remove it.
        RxSPTool.putJSONCache(m, "userInfoKey", "{}")
        m.findViewById<ViewPager>(R.id.fragment_main_body).currentItem = 2
        assertTrue(Host.idleUntil { m.findViewById<TextView>(R.id.f_my_name)?.text == "乐乐妈妈" })
        m.findViewById<View>(R.id.f_my_edit).performClick()
        shadowOf(m).nextStartedActivityForResult.run {
            // Starting for a result from a fragment packs the fragment's index into the high bits
            // of the request code, so only the low 16 bits are compared with 100.
            assertEquals(100, requestCode and 0xffff)
            assertEquals(EditInfoActivity::class.java.name, intent.component!!.className)
            assertEquals("乐乐妈妈", intent.getStringExtra("name"))
        }
        val list = m.findViewById<RecyclerView>(R.id.f_my)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // Rows 0, 2 and 4 each start the listed screen, and the loop consumes each click's Intent
        // before the next click.
        val screens = mapOf(0 to OrdersActivity::class, 2 to AboutCompanyActivity::class, 4 to FeedbackActivity::class)
        for ((i, cls) in screens) {
            row(i).performClick()
            assertEquals(cls.java.name, next(m).component!!.className)
        }
        row(6).performClick()
        next(m).run { assertEquals(Intent.ACTION_DIAL to "tel:400-000-1234", action to data.toString()) }
        val terms = row(8).findViewById<TextView>(R.id.my_item_content)
        // Each ClickableSpan is clicked in the order getSpans returns them and must open
        // WebviewActivity; the collected titles show the first link is the user agreement and the
        // second the privacy policy.
        val spans = (terms.text as Spanned).getSpans(0, terms.length(), ClickableSpan::class.java)
        assertEquals(listOf("用户协议", "隐私政策"), spans.map {
            it.onClick(terms)
            next(m).run { assertEquals(WebviewActivity::class.java.name, component!!.className); getStringExtra("title") }
        })
        row(10).performClick()
        assertEquals("确定要退出登录么？", dialogView(R.id.tv_content).text)
        // Confirming logout finishes the activity once the looper runs, starts LogInActivity and
        // removes the cached user.
        dialogView(R.id.tv_sure).performClick()
        assertTrue(Host.idleUntil { m.isFinishing })
        assertEquals(LogInActivity::class.java.name, next(m).component!!.className)
        assertNull(RxSPTool.readJSONCache(m, "userInfoKey"))
    }

    @Test
    fun editInfoSavesNameOrAsksForOne() {
        val a = Host.start(EditInfoActivity::class.java, Intent().putExtra("name", "乐乐妈妈").putExtra("img", ""))
        val name = a.findViewById<TextView>(R.id.a_edit_info_name)
        assertEquals("乐乐妈妈", name.text.toString())
        // A blank nickname stops the save at a dialog and the editor stays open; only the second
        // save finishes it with RESULT_OK and stores the new name in Backend.state().
        name.text = ""
        a.findViewById<View>(R.id.a_edit_info_save).performClick()
        assertEquals("请输入昵称", dialogView(R.id.tv_content).text)
        name.text = "小明妈妈"
        a.findViewById<View>(R.id.a_edit_info_save).performClick()
        assertTrue(Host.idleUntil { a.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("小明妈妈", Backend.state()["nickName"].asString)
    }
}
