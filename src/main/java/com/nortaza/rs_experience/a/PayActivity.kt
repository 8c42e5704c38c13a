/*
 * Shows the "name" and "value" extras as the order total, and the optional "cardValue" as a
 * monthly price. It registers the app with the WeChat API under wx_app_id. Each tap on pay posts
 * name, value and "id" to create an order, and PayCallback handles the reply. Requests are tagged
 * with this activity so onDestroy can cancel them.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import android.view.View
import com.lzy.okgo.OkGo
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_pay.*

/**
 * Shows what is paid for; paying creates the order and PayCallback sends the WeChat pay request.
 */
class PayActivity : BaseActivity() {
    var wxPay: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_pay)
        initTitle(this, "支付")
        wxPay = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).apply {
            registerApp(getString(R.string.wx_app_id))
        }
        a_pay_name.text = intent.getStringExtra("name")
        a_pay_value.text = "合计：${intent.getStringExtra("value")}元"
        // The card price row stays hidden unless a "cardValue" extra is present; e.g. "30" shows
        // as 30元/月.
        intent.getStringExtra("cardValue")?.let {
            a_pay_card_value.visibility = View.VISIBLE
            a_pay_card_value.text = "${it}元/月"
        }
        a_pay_pay.setOnClickListener {
            // The order takes its values from the intent, not from the shown text, so value is the
            // plain price string without the 合计 prefix or 元.
            OkGo.post<String>("https://shop.example/pay/app/create_order")
                .tag(this)
                .params("name", intent.getStringExtra("name"))
                .params("value", intent.getStringExtra("value"))
                .params("id", intent.getStringExtra("id"))
                .execute(PayCallback(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }
}
