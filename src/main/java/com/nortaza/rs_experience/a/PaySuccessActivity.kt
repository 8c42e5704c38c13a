/*
 * Shows the result of a payment and decides where its single button leads. It reads type and
 * serviceType from PayPackageActivity rather than from this activity's intent, so those values
 * must be set before this screen is created.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import com.vondear.rxtool.RxActivityTool
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_pay_success)
        initTitle(this, "支付结果")
        initView()
    }

    private fun initView() {
        // Any type other than 0, 1 or 2 leaves the button with no click listener. Type 1 relabels
        // the button and opens MakeAppointmentActivity. Types 0 and 2 both go to MainActivity.
        when (PayPackageActivity.type) {
            0 -> {
                a_pay_success_back.setOnClickListener {
                    RxActivityTool.skipActivityAndFinishAll(this, MainActivity::class.java)
                }
            }
            1 -> {
                a_pay_success_back.text = "前往预约"
                a_pay_success_back.setOnClickListener {
                    RxActivityTool.skipActivityAndFinish(this, MakeAppointmentActivity::class.java)
                }
            }
            2 -> {
                a_pay_success_back.setOnClickListener {
                    RxActivityTool.skipActivityAndFinishAll(this, MainActivity::class.java)
                }
                // A serviceType other than 1, 2 or 3 keeps the layout's default message.
                when (PayPackageActivity.serviceType) {
                    1, 2 -> {
                        a_pay_success_text.text = "支付成功,游戏已更换"
                    }
                    3 -> {
                        a_pay_success_text.text = "支付成功,老师将会尽快联系您"
                    }
                }
            }
        }
    }
}
