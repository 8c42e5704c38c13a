/*
 * Robolectric tests of vision records, appointments, feedback, the company page and the web page
 * screen, with Backend started and stopped around each test. Form screens list their fields in a
 * RecyclerView. A test clicks a field, sets the NumberPicker or DatePicker in the dialog it opens,
 * then submits and reads the validation dialog, the toast or the record Backend.state() stored.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Vision records, appointment, feedback, about and web pages against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    @Before fun up() { Backend.start() }
    @After fun down() = Backend.stop()

    /**
     * When the latest dialog has no tv_content view, ?. yields null and toString() turns it into
     * the text "null" rather than throwing.
     */
    private fun content() = ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.tv_content)?.text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.submit() = findViewById<View>(R.id.a_recycle_sub_submit).performClick()
    /**
     * getChildAt counts laid-out children, not adapter positions, so it matches the row only while
     * every row is on screen.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()
    private fun eyes() = Backend.state().getAsJsonArray("eyesight")

    /**
     * Sets the picker value in the latest AlertDialog, confirms, and idles the looper so the
     * choice is shown before the next step.
     */
    private fun pick(index: Int) {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(d).view as NumberPicker).value = index
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun visionArchivesAddAndList() {
        val list = Host.start(VisionArchivesActivity::class.java)
        list.findViewById<View>(R.id.tv_right).performClick()
        val add = Host.next(list)
        val cells = add.findViewById<RecyclerView>(R.id.a_recycle_sub_data)
        assertTrue(Host.idleUntil { cells.childCount == 6 })
        // Submitting checks the left eye before the right and stores nothing until both are set;
        // picker index 9 gives the left eye 1.0 and index 4 gives the right eye 0.5.
        add.submit()
        assertEquals("请选择左眼戴镜视力", content())
        cells.getChildAt(5).performClick()
        pick(9)
        add.submit()
        assertEquals("请选择右眼戴镜视力", content())
        assertEquals(0, eyes().size())
        cells.getChildAt(4).performClick()
        pick(4)
        add.submit()
        assertTrue(Host.idleUntil { add.isFinishing })
        assertEquals("视力档案提交成功", ShadowToast.getTextOfLatestToast())
        val stored = eyes()[0].asJsonObject
        assertEquals("0.5" to "1.0", stored["CVARight"].asString to stored["CVALeft"].asString)

        // Hands the list the add screen's RESULT_OK, after which it reloads: one row, and one
        // entry in each of the chart's two data sets, right eye first.
        shadowOf(list).receiveResult(Intent(list, AddVisionArchivesActivity::class.java), Activity.RESULT_OK, null)
        val rows = list.findViewById<RecyclerView>(R.id.a_vision_archives_data)
        assertTrue(Host.idleUntil { rows.childCount == 1 })
        assertEquals("0.5", rows.text(0, R.id.vision_archives_right))
        assertEquals("1.0", rows.text(0, R.id.vision_archives_left))
        val sets = list.findViewById<LineChart>(R.id.a_vision_archives_chart).data.dataSets.map { it as LineDataSet }
        assertEquals(listOf(0.5f, 1.0f), sets.map { it.entries.single().y })
    }

    @Test
    fun appointment() {
        val a = Host.start(MakeAppointmentActivity::class.java)
        val rows = a.findViewById<RecyclerView>(R.id.a_recycle_sub_data)
        assertTrue(Host.idleUntil { rows.childCount == 3 })
        a.submit()
        // Age is checked before the appointment time; picker index 2 shows as 5 years and is
        // stored as age 5.
        assertEquals("请选择孩子年龄", content())
        rows.getChildAt(1).performClick()
        pick(2)
        a.submit()
        assertEquals("请选择预约时间", content())
        // Choosing the woman option stores sex as 2.
        rows.getChildAt(0).findViewById<View>(R.id.make_appointment_woman).performClick()
        rows.getChildAt(2).performClick()
        val day = LocalDate.now().plusDays(1)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months are zero-based, while LocalDate's monthValue starts at 1.
            datePicker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        assertTrue(Host.idleUntil { rows.text(2, R.id.make_appointment_content) == day.toString() })
        assertEquals("5周岁", rows.text(1, R.id.make_appointment_content))
        a.submit()
        assertTrue(Host.idleUntil { content() == "预约成功，老师会尽快联系您" })
        val stored = Backend.state().getAsJsonArray("appointments")[0].asJsonObject
        assertEquals(listOf("2", "5", day.toString()), listOf("sex", "age", "appointmentTime").map { stored[it].asString })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun feedback() {
        val f = Host.start(FeedbackActivity::class.java)
        val text = f.findViewById<EditText>(R.id.a_feed_back_text)
        val send = f.findViewById<View>(R.id.a_feed_back)
        send.performClick()
        assertEquals("请输入你的意见与建议", content())
        // Whitespace-only text passes the empty check that shows the dialog; it is refused by a
        // toast only after the looper runs, and the screen stays open.
        text.setText("  ")
        send.performClick()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "留言内容不能为空" })
        assertFalse(f.isFinishing)
        text.setText("希望多些游戏")
        send.performClick()
        assertTrue(Host.idleUntil { f.isFinishing })
        assertEquals("留言已提交", ShadowToast.getTextOfLatestToast())
        assertEquals("希望多些游戏", Backend.state().getAsJsonArray("messages")[0].asJsonObject["content"].asString)
    }

    @Test
    fun aboutCompany() {
        // The controller is kept so the test can run pause, stop and destroy; afterwards the
        // MediaPlayer must be in its END state, which release() sets.
        val c = Robolectric.buildActivity(AboutCompanyActivity::class.java).setup()
        val about = c.get()
        assertEquals("公司简介", about.text(R.id.tv_title))
        assertTrue(about.text(R.id.tv_about_company).contains("上海远瞻生物科技股份有限公司"))
        c.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(about.mediaControl).state)
    }

    @Test
    fun webview() {
        val url = "https://example.com/agreement.html"
        val web = Host.start(WebviewActivity::class.java, Intent().putExtra("url", url).putExtra("title", "用户协议"))
        assertEquals("用户协议", web.text(R.id.tv_title))
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
