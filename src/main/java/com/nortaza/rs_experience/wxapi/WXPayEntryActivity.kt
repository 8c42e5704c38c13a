/*
 * Receives WeChat's answer to a pay request through handleIntent, both when the activity is first
 * created and when it is reused through onNewIntent. onResp turns errCode into a next step and
 * then finishes in each case. The API object is created lazily, so getString runs only after the
 * activity has a context.
 */
package com.nortaza.rs_experience.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.a.PaySuccessActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vondear.rxtool.view.RxToast

/**
 * WeChat's pay result: success opens PaySuccessActivity, otherwise the user is told; then it closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private val api by lazy { WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not started by WeChat: nothing to report.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates getIntent for the reused instance before the new result is handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    /**
     * Only ERR_OK counts as paid and opens PaySuccessActivity. A user cancel gets its own toast,
     * and any other code gets the generic failure toast.
     */
    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> startActivity(Intent(this, PaySuccessActivity::class.java))
            BaseResp.ErrCode.ERR_USER_CANCEL -> RxToast.showToast("支付已取消")
            else -> RxToast.showToast("支付失败")
        }
        finish()
    }
}
