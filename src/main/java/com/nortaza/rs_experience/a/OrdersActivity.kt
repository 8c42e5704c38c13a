/*
 * Shows the user's orders in a vertical list. onCreate first has initView attach an adapter backed
 * by the shared ordersInfo list, then getOrdersInfo requests the orders over HTTP. The success
 * callback decodes the JSON array, replaces the contents of ordersInfo in place and tells the
 * adapter to redraw. onDestroy cancels any request still tagged with this activity.
 */
package com.nortaza.rs_experience.a

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import java.text.SimpleDateFormat
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class OrdersActivity : BaseActivity() {

    /**
     * The adapter holds this same list object, so it must be changed in place rather than
     * reassigned.
     */
    val ordersInfo : MutableList<OrderInfo> = mutableListOf()

    @Serializable
    data class OrderInfo(
        val orderNo: String?,
        val productNameValue: String?,
        val totalPrices: Double?,
        val orderStatus: Int?,
        val updateTime: Long?
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.recyclerview)
        initTitle(this, "我的订单")
        initView()
        getOrdersInfo()
    }

    private fun getOrdersInfo() {
        // The request is tagged with this activity so that onDestroy can cancel it by the same
        // tag.
        OkGo.get<String>("https://shop.example/app/query_order_info_list")
            .tag(this)
            .execute(object : DialogCallback<String>(this) {
                override fun onSuccess(response: Response<String>?) {
                    val info = response?.body()
                    if (info == null) return

                    val ordersInfoList = Json {
                        ignoreUnknownKeys = true
                    }.decodeFromString<List<OrderInfo>>(info)
                    // Clearing before adding replaces the rows rather than appending, so a
                    // repeated fetch does not duplicate them.
                    ordersInfo.clear()
                    ordersInfo.addAll(ordersInfoList)
                    // The safe call skips the refresh if no adapter is attached.
                    findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyDataSetChanged()
                }
            })
    }

    override fun onDestroy() {
        // Cancelling here keeps a late response from reaching the views of a destroyed activity.
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }

    @SuppressLint("SimpleDateFormat")
    private fun initView() {
        findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = object : BaseQuickAdapter<OrderInfo, BaseViewHolder> (
                R.layout.order_item, ordersInfo) {
                override fun convert(helper: BaseViewHolder?, item: OrderInfo?) {
                    if (item == null) return
                    helper?.run {
                        setText(R.id.order_name, item.productNameValue)
                        setText(R.id.order_price, "￥" + item.totalPrices)
                        val sdf = SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒")
                        // A null updateTime becomes 0 milliseconds, which formats as the epoch
                        // start in the device's time zone.
                        setText(R.id.order_time, sdf.format(item.updateTime?: 0))
                        // Only statuses 1 and 2 get a label; any other value, or null, shows an
                        // empty string.
                        val state = when (item.orderStatus) {
                            1 -> "已支付"
                            2 -> "退款"
                            else -> ""
                        }
                        setText(R.id.order_state, state)
                    }
                }
            }
        }
    }
}
