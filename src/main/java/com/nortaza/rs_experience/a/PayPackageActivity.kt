/*
 * Fetches the packages for the "type", "serviceType" and "tutoringType" extras and shows them in a
 * two-column grid with the first one preselected. The pay button starts PayActivity with the
 * selected package's title and price and the "gameId" extra. Selection lives in each PayInfo's
 * isSelect flag, and the adapter reads it when it colors a row.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.PayInfo
import com.ruffian.library.widget.RView
import com.vondear.rxtool.view.RxToast
import kotlinx.android.synthetic.main.activity_pay_package.*
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Lists the packages of a type (0 course, 1 tutoring, 2 service) and passes the chosen one to
 * PayActivity. type and serviceType stay in the companion for PaySuccessActivity.
 */
class PayPackageActivity : BaseActivity() {

    /**
     * Process-wide values that each new PayPackageActivity overwrites, so they always describe the
     * most recently opened list.
     */
    companion object {
        var type = 0
        var serviceType = 0
    }

    /**
     * Fields of a WeChat pay request, serializable so a JSON reply can be decoded into it.
     */
    @Serializable
    data class WXPayInfo(
        val appid: String,
        val partnerid: String,
        val prepayid: String,
        val packageName: String,
        val noncestr: String,
        val timestamp: Long,
        val sign: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Set before getPackages so its params use this intent's values; an absent extra gives 0.
         */
        type = intent.getIntExtra("type", 0)
        serviceType = intent.getIntExtra("serviceType", 0)
        initCommon(this, R.layout.activity_pay_package)
        initTitle(this, "选择套餐")
        getPackages()
    }

    private fun getPackages() {
        OkGo.post<String>("http://backend.example/appdata/app/pay_package_list")
            .tag(this)
            .params("type", type)
            .params("serviceType", serviceType)
            .params("tutoringType", intent.getIntExtra("tutoringType", 0))
            .execute(object : DialogCallback<String>(this) {
                override fun onSuccess(response: Response<String>) {
                    val body = response.body() ?: return
                    // The reply must be a JSON array of PayInfo; unknown keys are skipped.
                    showPackages(Json { ignoreUnknownKeys = true }.decodeFromString(body))
                }
            })
    }

    private fun showPackages(list: List<PayInfo>) {
        // Preselecting the first package lets pay work without a tap; an empty list selects
        // nothing.
        list.firstOrNull()?.isSelect = true
        a_pay_package_list.layoutManager = GridLayoutManager(this, 2)
        val adapter = object : BaseQuickAdapter<PayInfo, BaseViewHolder>(R.layout.i_pay_info, list) {
            override fun convert(helper: BaseViewHolder?, item: PayInfo) {
                helper!!.itemView.run {
                    // A selected row gets white text on c_ff6d92, any other black text on
                    // c_DFE0DF. convert runs again for each bound row, so changing isSelect and
                    // rebinding is enough to recolor.
                    val color = resources.getColor(if (item.isSelect) R.color.white else R.color.black)
                    findViewById<TextView>(R.id.i_pay_info_title).run { text = item.title; setTextColor(color) }
                    findViewById<TextView>(R.id.i_pay_info_content).run { text = item.content; setTextColor(color) }
                    findViewById<TextView>(R.id.i_pay_info_price).run { text = "￥${item.price}"; setTextColor(color) }
                    findViewById<RView>(R.id.i_pay_info_bg).helper.setStateBackgroundColor(
                        resources.getColor(if (item.isSelect) R.color.c_ff6d92 else R.color.c_DFE0DF), -1, -1, 0)
                }
            }
        }
        // Keeps exactly one package selected: e.g. tapping position 2 clears 0 and sets 2, then
        // the whole grid rebinds.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            for ((index, info) in list.withIndex()) info.isSelect = index == position
            quickAdapter.notifyDataSetChanged()
        }
        a_pay_package_list.adapter = adapter
        a_pay_package_pay.setOnClickListener {
            // Pays for the first selected package; when none is selected, as after an empty list,
            // only a toast appears.
            list.firstOrNull { it.isSelect }?.run {
                val intent = Intent(this@PayPackageActivity, PayActivity::class.java)
                intent.putExtra("name", title)
                // price is sent as its string form, which PayActivity shows and posts as "value".
                intent.putExtra("value", price.toString())
                // ServiceActivity's "select a game" package names the game to switch to.
                intent.putExtra("id", this@PayPackageActivity.intent.getStringExtra("gameId") ?: "")
                startActivity(intent)
            } ?: RxToast.showToast("还未选择套餐")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }
}
