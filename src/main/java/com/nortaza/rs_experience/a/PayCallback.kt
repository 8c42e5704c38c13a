/*
 * Turns a server response into a payment request: the JSON body is decoded into WXPayInfo, copied
 * field by field into a PayReq and sent through the activity's wxPay.
 */
package com.nortaza.rs_experience.a

import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.DialogCallback
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class PayCallback(private val activity: PayActivity)
    : DialogCallback<String>(activity){

    override fun onSuccess(response: Response<String>?) {
        // A null response makes the !! throw before anything is sent.
        val info: PayPackageActivity.WXPayInfo = Json {
            ignoreUnknownKeys = true
        }.decodeFromString(response!!.body())

        // If wxPay is null, nothing is sent.
        activity.wxPay?.run {
            val request = PayReq()
            request.appId = info.appid
            request.partnerId = info.partnerid
            request.prepayId= info.prepayid
            request.packageValue = info.packageName
            request.nonceStr= info.noncestr
            request.timeStamp= info.timestamp.toString()
            request.sign= info.sign
            sendReq(request)
        }

    }
}
