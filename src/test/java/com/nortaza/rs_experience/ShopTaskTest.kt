/*
 * Runs Robolectric checks against a backend that up starts before each test and down stops after
 * it. Each test opens an activity with Host.start and follows clicks to the next activity with
 * Host.next. It waits for asynchronous rows or dialogs with Host.idleUntil, whose result is
 * asserted true. Then it compares the text of views, found by id, with the expected strings. The
 * third test stops the backend so that loading fails, then starts it again and taps reload.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.*
import com.vondear.rxui.view.dialog.RxDialogAcfunVideoLoading
import com.vondear.rxui.view.dialog.RxDialogSureCancel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shop, goods, tasks and points screens, and a failed request with its reload offer. */
@RunWith(RobolectricTestRunner::class)
class ShopTaskTest {
    /**
     * Holds the value Backend.start returned. failedRequestOffersReload stops the backend and then
     * sets this value as the rs.backend system property, so the app is pointed at an address where
     * the backend is no longer running.
     */
    private lateinit var base: String

    @Before fun up() { base = Backend.start() }
    @After fun down() = Backend.stop()

    /**
     * There are three overloads because Activity, View and Dialog each declare findViewById but
     * share no supertype that has it.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Each call asks again for the latest dialog, so after a new dialog is shown the next call
     * returns that one rather than the one read before.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    @Test
    fun shopRowOpensGoodInfo() {
        val shop = Host.start(ShoppingActivity::class.java)
        val grid = shop.findViewById<RecyclerView>(R.id.recycle_view)
        // Row 1 is read below, so at least two rows must be bound before checking.
        assertTrue(Host.idleUntil { grid.childCount > 1 })
        assertEquals("遮盖眼贴", grid.getChildAt(1).text(R.id.shopping_title))
        assertEquals("￥39", grid.getChildAt(1).text(R.id.shopping_price))
        grid.getChildAt(1).performClick()
        val info = Host.next(shop)
        assertEquals("商品详情", info.text(R.id.tv_title))
        assertEquals(listOf("遮盖眼贴", "透气不闷，30片装", "￥39"),
            listOf(R.id.a_good_info_name, R.id.a_good_info_description, R.id.a_good_info_price).map { info.text(it) })
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun tasksSignAndPoints() {
        val task = Host.start(TaskActivity::class.java)
        val sections = task.findViewById<RecyclerView>(R.id.a_tasks)
        assertTrue(Host.idleUntil { sections.childCount == 3 })
        val titles = (0..2).map { sections.getChildAt(it).text(R.id.tasks_title) }
        assertEquals(listOf("日常任务", "周任务", "月任务"), titles)
        val month = sections.getChildAt(2).findViewById<RecyclerView>(R.id.tasks_task)
        assertEquals(3, month.childCount)
        assertEquals("当前进度 0/20", month.getChildAt(2).text(R.id.task_progress))
        assertEquals("次月续费你训练我买单", month.getChildAt(2).text(R.id.task_note))
        assertEquals("本月总积分：0分", task.text(R.id.a_task_integral))

        task.click(R.id.a_task_sign)
        // Signing moves the monthly total from 0 to 5 points. That is the 5 points per sign task
        // that the explanation dialog below lists.
        assertTrue(Host.idleUntil { task.text(R.id.a_task_integral) == "本月总积分：5分" })
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
        assertEquals("已签到", task.text(R.id.a_task_sign))
        // The backend's JSON state keeps a "signs" array, and one tap must add exactly one entry.
        assertEquals(1, Backend.state().getAsJsonArray("signs").size())

        task.click(R.id.iv_right)
        assertEquals("积分说明", dialog().text(R.id.tv_title))
        assertTrue(dialog().text(R.id.tv_content).startsWith("签到任务：5积分/任务"))
        dialog().dismiss()

        task.click(R.id.a_task_integral_exchange)
        val exchange = Host.next(task)
        assertEquals("积分买超值好物", exchange.text(R.id.tv_title))
        assertEquals("0当前积分", exchange.text(R.id.a_integral_exchange_current))
        exchange.click(R.id.iv_right)
        assertEquals("积分兑换说明", dialog().text(R.id.tv_title))
        assertEquals("达到积分标准即可享受优惠购买", dialog().text(R.id.tv_content))
    }

    @Test
    fun failedRequestOffersReload() {
        Backend.stop()
        // This is set before the activity starts, so its first request goes to the stopped backend
        // and fails.
        System.setProperty("rs.backend", base)
        val tutoring = Host.start(TutoringActivity::class.java)
        // The sure/cancel dialog is the one that offers reload, so the wait ends only once it is
        // the latest dialog.
        assertTrue(Host.idleUntil { dialog() is RxDialogSureCancel })
        // single throws unless exactly one loading dialog was ever shown. This catches a second
        // loading dialog as well as a missing one.
        val loading = ShadowDialog.getShownDialogs().single { it is RxDialogAcfunVideoLoading }
        assertFalse(loading.isShowing)
        val reload = dialog()
        // The failure message is shown both as a toast and as the dialog's content, and the two
        // must match.
        assertEquals(ShadowToast.getTextOfLatestToast(), reload.text(R.id.tv_content))
        assertEquals("重新加载", reload.text(R.id.tv_sure))

        // The backend runs again before the tap, so the reload's request can be answered and rows
        // can appear.
        Backend.start()
        reload.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(reload.isShowing)
        val rows = tutoring.findViewById<RecyclerView>(R.id.recycle_view)
        assertTrue(Host.idleUntil { rows.childCount > 0 })
        // After a successful reload, no loading dialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().none { it is RxDialogAcfunVideoLoading && it.isShowing })
    }
}
