/*
 * Robolectric tests of the membership and package lists, PayActivity, the pay result entry,
 * PaySuccessActivity and the orders list, with Backend started and stopped around each test. List
 * tests wait until the adapter holds the expected count and then lay every row out through
 * Host.row. The selected row is read from its title color, and the hand-off to pay is checked
 * through the extras on the next started Intent.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.*
import com.nortaza.rs_experience.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Club cards, packages, pay, pay result and orders. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    @Before
    fun up() { Backend.start() }

    @After
    fun down() = Backend.stop()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun opened(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Fails unless the adapter reaches exactly n items within the wait; the rows are laid out
     * afresh, so calling it again after a click reads rebound rows.
     */
    private fun rows(a: Activity, id: Int, n: Int): List<View> {
        val list = a.findViewById<RecyclerView>(id)
        assertTrue(Host.idleUntil { list.adapter?.itemCount == n })
        return (0 until n).map { Host.row(list, it) }
    }
    /**
     * A color of -1 is opaque white as an ARGB Int; in these lists only the selected row's title
     * has it.
     */
    private fun white(row: View) = row.findViewById<TextView>(R.id.i_pay_info_title).currentTextColor == -1

    @Test
    fun openingPackagesChooseAndPay() {
        val a = Host.start(OpeningPackagesActivity::class.java, Intent().putExtra("name", "乐乐"))
        assertEquals("您还未开通会员哦", text(a.window.decorView, R.id.a_opening_packages_text))
        val rows = rows(a, R.id.a_opening_packages_list, 4)
        // Before any click the total is 68; choosing the row priced 55 per month sets it to 330,
        // and only that row turns white.
        assertEquals("合计：68元", text(a.window.decorView, R.id.a_opening_packages_value))
        assertEquals("55元/月", text(rows[2], R.id.i_pay_info_content))
        rows[2].performClick()
        assertEquals("合计：330元", text(a.window.decorView, R.id.a_opening_packages_value))
        assertEquals(listOf(false, false, true, false), rows(a, R.id.a_opening_packages_list, 4).map(::white))
        a.findViewById<View>(R.id.a_opening_packages_pay).performClick()
        val pay = opened(a)
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // The half-year card's name, total 330, monthly 55 and id 3 are all passed as strings.
        assertEquals(listOf("半年卡", "330", "55", "3"), listOf("name", "value", "cardValue", "id").map { pay.getStringExtra(it) })
    }

    @Test
    fun payCreatesOrderAndSendsRequest() {
        val pay = Host.start(PayActivity::class.java, Intent().putExtra("name", "季卡").putExtra("value", "180")
            .putExtra("cardValue", "60").putExtra("id", "2"))
        val root = pay.window.decorView
        assertEquals(listOf("季卡", "合计：180元", "60元/月"), listOf(R.id.a_pay_name, R.id.a_pay_value, R.id.a_pay_card_value).map { text(root, it) })
        var sent: PayReq? = null
        // Kotlin delegation wraps the real IWXAPI and overrides only sendReq, recording the
        // request while still sending it; the swap must happen before the pay click.
        val real = pay.wxPay!!
        pay.wxPay = object : IWXAPI by real {
            override fun sendReq(req: BaseReq) = real.sendReq(req).also { sent = req as PayReq }
        }
        pay.findViewById<View>(R.id.a_pay_pay).performClick()
        assertTrue(Host.idleUntil { sent != null })
        // The click creates exactly one order in Backend, with status 0; single() fails if none or
        // several were stored.
        val order = Backend.state().getAsJsonArray("orders").single().asJsonObject
        assertEquals("季卡", order.get("productNameValue").asString)
        assertEquals(180.0, order.get("totalPrices").asDouble, 0.0)
        assertEquals(0, order.get("orderStatus").asInt)
        // The prepay id is "wx" plus the new order number, which ties the sent request to that
        // order.
        assertEquals("wx" + order.get("orderNo").asString, sent!!.prepayId)
        assertEquals(listOf("wx0000000000000000", "1900000000", "Sign=WXPay"), listOf(sent!!.appId, sent!!.partnerId, sent!!.packageValue))
        assertTrue(sent!!.timeStamp.toLong() > 0 && sent!!.sign.length == 32)
    }

    @Test
    fun payPackageOneSelectedAndPay() {
        val a = Host.start(PayPackageActivity::class.java)
        val rows = rows(a, R.id.a_pay_package_list, 2)
        assertEquals("弱视训练季课程", text(rows[1], R.id.i_pay_info_title))
        assertEquals("￥498", text(rows[1], R.id.i_pay_info_price))
        // The first package is selected on opening; a click moves the selection, and the pay
        // Intent then carries its name, price 498 and an empty id.
        assertEquals(listOf(true, false), rows.map(::white))
        rows[1].performClick()
        assertEquals(listOf(false, true), rows(a, R.id.a_pay_package_list, 2).map(::white))
        a.findViewById<View>(R.id.a_pay_package_pay).performClick()
        val pay = opened(a)
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf("弱视训练季课程", "498", ""), listOf("name", "value", "id").map { pay.getStringExtra(it) })
    }

    @Test
    fun payResultOpensSuccessOnlyOnSuccess() {
        val entry = Host.start(WXPayEntryActivity::class.java)
        // WXPayEntryActivity finishes during setup, yet onResp is still called on the object to
        // check each result code.
        assertTrue(entry.isFinishing)
        // Codes -2 and -1 only show a toast and start nothing, while 0 starts PaySuccessActivity.
        for ((code, toast) in listOf(-2 to "支付已取消", -1 to "支付失败")) {
            entry.onResp(PayResp().apply { errCode = code })
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertNull(opened(entry))
        }
        entry.onResp(PayResp().apply { errCode = 0 })
        assertEquals(PaySuccessActivity::class.java.name, opened(entry).component!!.className)
    }

    @Test
    fun paySuccessBranches() {
        // Each table row is a List<Any> destructured into five values, hence the casts below; the
        // static type and serviceType are set before the screen starts, so it reads this row's
        // values.
        for ((type, service, label, button, next) in listOf(
            listOf(0, 0, "支付成功", "返回首页", MainActivity::class.java),
            listOf(1, 0, "支付成功", "前往预约", MakeAppointmentActivity::class.java),
            listOf(2, 1, "支付成功,游戏已更换", "返回首页", MainActivity::class.java),
            listOf(2, 3, "支付成功,老师将会尽快联系您", "返回首页", MainActivity::class.java))) {
            PayPackageActivity.type = type as Int
            PayPackageActivity.serviceType = service as Int
            val a = Host.start(PaySuccessActivity::class.java)
            val root = a.window.decorView
            assertEquals(listOf(label, button), listOf(text(root, R.id.a_pay_success_text), text(root, R.id.a_pay_success_back)))
            a.findViewById<View>(R.id.a_pay_success_back).performClick()
            assertEquals((next as Class<*>).name, opened(a).component!!.className)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun ordersListsStoredOrders() {
        // JsonParser accepts this lenient text with unquoted keys and single quotes; the order is
        // added to Backend's list before OrdersActivity loads it.
        Backend.state().getAsJsonArray("orders").add(JsonParser.parseString(
            "{orderNo:'1',productNameValue:'年卡',totalPrices:600,orderStatus:1,updateTime:0}"))
        val row = rows(Host.start(OrdersActivity::class.java), R.id.recycle_view, 1)[0]
        // The integer price 600 shows as 600.0, and status 1 shows as paid.
        assertEquals(listOf("年卡", "￥600.0", "已支付"), listOf(R.id.order_name, R.id.order_price, R.id.order_state).map { text(row, it) })
    }
}
