/*
 * Robolectric tests of TutoringActivity, OpenCourseActivity and ServiceActivity, with Backend
 * started and stopped around each test. Each test seeds Backend.state() or its catalog where
 * needed, starts a screen and waits for loaded data. It then checks which screen a click starts
 * and with what extras, and the questionnaire test also checks the record Backend stored.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowDialog

/** Tutoring, open course questionnaire and course services. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @Before
    fun up() { Backend.start() }

    @After
    fun down() = Backend.stop()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * performClick returns true only when a click listener ran, so the assertion fails on a view
     * that ignores clicks.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())
    /**
     * Consumes the next started Intent and compares each extra with Bundle.get, so the type
     * counts: an Int 1 and a String "3" must match what the screen put.
     */
    private fun opens(a: Activity, cls: Class<*>, vararg extras: Pair<String, Any>) = shadowOf(a).nextStartedActivity.let { i ->
        assertEquals(cls.name, i.component!!.className)
        extras.forEach { (k, v) -> assertEquals(k, v, i.extras!!.get(k)) }
    }

    /** Opens tutoring with [user] cached and returns it with its [count] laid-out rows. */
    private fun tutoring(user: String, count: Int): Pair<Activity, List<View>> {
        val a = Host.start(TutoringActivity::class.java)
        // The user JSON is cached after the screen starts but before the wait, and then every row
        // up to count is laid out.
        RxSPTool.putJSONCache(a, "userInfoKey", user)
        val list = a.findViewById<RecyclerView>(R.id.recycle_view)
        assertTrue(Host.idleUntil { list.adapter?.itemCount == count })
        return a to (0 until count).map { Host.row(list, it) }
    }

    @Test
    fun tutoringRowsOpenPayAppointmentsAndShare() {
        // One stored appointment shows as a count of 1 on the appointments row.
        Backend.state().getAsJsonArray("appointments").add(JsonObject())
        val (a, rows) = tutoring("{\"token\":\"t\",\"nickName\":\"乐乐妈妈\"}", 4)
        assertEquals("特惠体验价格: ¥: 99.0元 (原价: ¥: 199.0元)", text(rows[0], R.id.a_tutoring_special_experience_price))
        assertEquals(listOf("当前进度 0 / 3", "RS3721"), listOf(R.id.a_tutoring_share_progress, R.id.a_tutoring_recommended_code).map { text(rows[0], it) })
        assertEquals("预约次数(1)", text(rows[3], R.id.sub))
        rows[3].performClick()
        opens(a, MakeAppointmentActivity::class.java)
        rows[1].performClick()
        // The second row and the experience button both open PayPackageActivity with type 1,
        // differing only in tutoringType, 2 versus 1.
        opens(a, PayPackageActivity::class.java, "type" to 1, "tutoringType" to 2)
        rows[0].findViewById<View>(R.id.a_tutoring_special_experience).performClick()
        opens(a, PayPackageActivity::class.java, "type" to 1, "tutoringType" to 1)
        rows[0].findViewById<View>(R.id.a_tutoring_share).performClick()
        // The share button starts no screen.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun tutoringAfterShareGoalKeepsTypeOneRow() {
        // Three invites meet the 0 / 3 share goal seen in the previous test; here the list holds
        // three rows, and the share click only has to not throw.
        repeat(3) { Backend.state().getAsJsonArray("invites").add(JsonObject()) }
        val row = tutoring("{\"token\":\"t\"}", 3).second[0]
        assertEquals("特惠体验价格: ¥: 99.0元 (原价: ¥: 199.0元)", text(row, R.id.a_tutoring_special_experience_price))
        row.findViewById<View>(R.id.a_tutoring_share).performClick()
    }

    @Test
    fun openCourseValidatesThenStoresAndOpensPay() {
        val a = Host.start(OpenCourseActivity::class.java)
        val fundus = a.findViewById<View>(R.id.a_open_course_note_type_fundus_lesions)
        fun dialog(content: String) {
            click(a, R.id.a_open_course_submit)
            assertEquals(content, text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_content))
        }
        dialog("请输入您的姓名")
        a.findViewById<EditText>(R.id.a_open_course_name_edit).setText("乐乐")
        dialog("请输入您的年龄")
        // The fundus-lesion option is switched on before the age is filled, so the next submit is
        // refused for it, and is then switched off again.
        fundus.performClick()
        a.findViewById<EditText>(R.id.a_open_course_age_edit).setText("6")
        dialog("暂不支持眼底病变客户")
        fundus.performClick()
        click(a, R.id.a_open_course_note_type_eye_quiver)
        a.findViewById<RadioButton>(R.id.a_open_course_type_far_sighted).isChecked = true
        a.findViewById<RadioButton>(R.id.a_open_course_strabismus_type_no).isChecked = true
        click(a, R.id.a_open_course_submit)
        // peekNextStartedActivity waits without consuming, leaving the Intent for opens().
        assertTrue(Host.idleUntil { shadowOf(a).peekNextStartedActivity() != null })
        opens(a, PayPackageActivity::class.java)
        val q = Backend.state().getAsJsonArray("questionnaires").single().asJsonObject
        // The far-sighted choice is stored as amblyopia_type 3, no strabismus as isStrabismus 1
        // and the unset isAlike as -1, and the notes list the eye-tremor option.
        assertEquals(listOf("乐乐", "6", "3", "-1", "1", "[眼球震颤]"),
            listOf("name", "age", "amblyopia_type", "isAlike", "isStrabismus", "notes").map { q.get(it).asString })
    }

    @Test
    fun servicePricesChooserAndButtons() {
        val a = Host.start(ServiceActivity::class.java)
        val root = a.window.decorView
        assertTrue(Host.idleUntil { text(root, R.id.a_service_change_game_title) == "随机刷新精细目力训练(打地鼠)" })
        assertEquals(listOf("每次5.0元", "每次指定10.0元", "每次定制50.0元"),
            listOf(R.id.a_service_change_game_price, R.id.a_service_select_game_price, R.id.a_service_custom_price).map { text(root, it) })
        click(a, R.id.a_service_change_game)
        // Changing game opens pay with type 2 and serviceType 1; picker value 2 shows the third
        // game and sends gameId "3" with serviceType 2.
        opens(a, PayPackageActivity::class.java, "type" to 2, "serviceType" to 1)
        click(a, R.id.a_service_select_game_content)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(picker).view as NumberPicker).value = 2
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.idleUntil { text(root, R.id.a_service_select_game_content) == "连连看" })
        click(a, R.id.a_service_select_game)
        opens(a, PayPackageActivity::class.java, "type" to 2, "serviceType" to 2, "gameId" to "3")
        click(a, R.id.a_service_custom)
        // Host.next starts the custom-service pay screen, which lists one package and leaves the
        // static type and serviceType at 2 and 3.
        val pay = Host.next(a)
        val list = pay.findViewById<RecyclerView>(R.id.a_pay_package_list)
        assertTrue(Host.idleUntil { list.adapter?.itemCount == 1 })
        assertEquals(listOf(2, 3), listOf(PayPackageActivity.type, PayPackageActivity.serviceType))
    }

    /**
     * Reflection reads Backend's private static cat object and replaces its games with an empty
     * array before the screen loads; the prices still show, but selecting a game then starts
     * nothing.
     */
    @Test
    fun serviceWithoutGamesOpensNoSelectedGamePay() {
        (Backend::class.java.getDeclaredField("cat").apply { isAccessible = true }.get(null) as JsonObject).add("games", JsonArray())
        val a = Host.start(ServiceActivity::class.java)
        assertTrue(Host.idleUntil { text(a.window.decorView, R.id.a_service_select_game_price) == "每次指定10.0元" })
        click(a, R.id.a_service_select_game)
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
