/*
 * Shows tutoring packages fetched from a server and sends taps to payment, appointment or WeChat
 * share screens. Each onStart posts the request, and the callback rebuilds the shared datas list
 * from the response. It then tells the RecyclerView adapter to redraw; that adapter is created
 * once in onCreate over the same list. A row's type number from 1 to 4 picks both its layout in
 * convert and where a click goes. Rows 1 to 3 come from the server's packages, while row 4 is
 * built locally when the appointment count is positive.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.DividerItemDecoration
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.RecycleItem
import com.nortaza.rs_experience.m.userInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vondear.rxtool.RxSPTool
import com.vondear.rxtool.RxTextTool
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString

/**
 * Builds its screen from layout and title helpers in BaseActivity, then fills the list
 * asynchronously from the network.
 */
class TutoringActivity : BaseActivity() {
    /**
     * Share fields copied from the top level of the response so that a single row can carry them
     * to the adapter.
     */
    data class ShareData(
        val identificationCode: String,
        val totalShareAndPurchaseNumber: Int,
        val appointmentShareNumber: String,
        val appointmentNumber: Int,
    )
    /**
     * One package as decoded from the response; shareData is mutable so the callback can attach
     * share fields after decoding.
     */
    data class AppointmentPackage(
        val type: Int,
        val preferentialPrice: Float,
        val originalPrice: Float,
        val status: String?,
        var shareData: ShareData?,
    )
    /**
     * Response body: the package list plus one set of share fields that apply to the whole
     * response.
     */
    data class AppointmentSharePackage(
        val appointmentPackageList: List<AppointmentPackage>,
        val identificationCode: String,
        val totalShareAndPurchaseNumber: Int,
        val appointmentShareNumber: String,
        val appointmentNumber: Int,
        val shareStatus: String?,
    )

    /**
     * The adapter is given this same list instance, so clearing and refilling it and then
     * notifying the adapter is what updates the screen.
     */
    val datas = mutableListOf<RecycleItem<AppointmentPackage>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.recyclerview)
        initTitle(this, "预约专业老师一对一辅导")
        initView()
    }

    /**
     * Runs on every return to the screen, for example after the payment screen closes, so prices
     * and progress are refetched each time.
     */
    override fun onStart() {
        super.onStart()
        getTutoringData()
    }


    /**
     * Posts the request tagged with this activity; rows are only rebuilt in onSuccess, so on
     * failure the previous rows stay.
     */
    fun getTutoringData() {
        OkGo
            .post<AppointmentSharePackage>("http://api.example/service/app/professional_teacher")
            .tag(this)
            .execute(object :DialogCallback<AppointmentSharePackage>(this, true) {

                // Retries the same request when DialogCallback asks for a reload.
                override fun onReLoad() {
                    getTutoringData()
                }

                override fun onSuccess(response: Response<AppointmentSharePackage>?) {
                    // Cleared before the body is checked, so a success with a null body leaves the
                    // list empty.
                    datas.clear()
                    val asp = response?.body()
                   if (null != asp) {
                       // Packages whose status is non-null are skipped; with statuses [null, "x",
                       // null] only the first and third become rows, in server order.
                       asp.appointmentPackageList.filter { it.status == null }.forEach {
                           // Only the type-1 package gets share data, and only when the response
                           // has no share status; otherwise the type-1 row leaves its share fields
                           // as they are.
                           if (it.type == 1 && (asp.shareStatus == null)) {
                               it.shareData = ShareData(asp.identificationCode,
                                   asp.totalShareAndPurchaseNumber,
                                   asp.appointmentShareNumber,
                                   asp.appointmentNumber)
                           }
                           datas.add(RecycleItem(it.type, it))
                       }
                       // For example, appointmentNumber 0 adds no appointment row, while 2 adds
                       // one row that reads "(2)".
                       if (asp.appointmentNumber > 0) {
                           // This locally built row always has share data, which the type-4 branch
                           // of convert unwraps with !!.
                           datas.add(RecycleItem(4,
                               AppointmentPackage(4,0F,0F,"",
                                   ShareData(
                                       asp.identificationCode,
                                       asp.totalShareAndPurchaseNumber,
                                       asp.appointmentShareNumber,
                                       asp.appointmentNumber)
                               )
                           ))
                       }
                   }

                    // Looks the RecyclerView up again; the safe call skips the refresh if no
                    // adapter is set.
                    findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyDataSetChanged()
                }
            })
    }



    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                R.dimen.dp_17,
                R.color.transparent)
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The multi-item adapter picks each row's layout from RecycleItem's type, registered
        // below.
        val tutoringAdapter = object : BaseMultiItemQuickAdapter<RecycleItem<AppointmentPackage>, BaseViewHolder>(
            datas
        ) {
            // Each type needs a layout registered here; convert and the click handler branch on
            // the same four numbers.
            init {
                addItemType(1, R.layout.tutoring_type1)
                addItemType(2, R.layout.tutoring_type2)
                addItemType(3, R.layout.tutoring_type3)
                addItemType(4, R.layout.r_textview)
            }

            override fun convert(helper: BaseViewHolder?, item: RecycleItem<AppointmentPackage>?) {
                if (null != helper) {
                    when(item!!.type) {
                        1 -> {
                            // Prices are divided by 100 as Floats, so a preferentialPrice of 9900
                            // shows as "99.0元".
                            RxTextTool.getBuilder("特惠体验价格: ¥: " +
                                    "${item.task!!.preferentialPrice / 100}元 ")
                                .setBold()
                                .append("(原价: ¥: ${item.task.originalPrice / 100}元)")
                                .setProportion(0.85f)
                                .into(helper.getView(R.id.a_tutoring_special_experience_price))

                            // Skipped when the type-1 row received no share data, which leaves the
                            // progress and code views unset.
                            item.task.shareData?.run {
                                helper.setText(
                                    R.id.a_tutoring_share_progress,
                                    "当前进度 ${this.totalShareAndPurchaseNumber} / ${this.appointmentShareNumber}")

                                helper.setText(R.id.a_tutoring_recommended_code, this.identificationCode)
                            }
                            // Child clicks only fire for views registered here, so the two buttons
                            // handled below work on type-1 rows alone.
                            helper.addOnClickListener(R.id.a_tutoring_special_experience)
                            helper.addOnClickListener(R.id.a_tutoring_share)
                        }
                        2 ->  RxTextTool.getBuilder("尊享体验价格: ¥: " +
                                "${item.task!!.preferentialPrice / 100}元 ")
                            .setBold()
                            .append("(原价: ¥: ${item.task.originalPrice / 100}元)")
                            .setProportion(0.85f)
                            .into(helper.getView(R.id.a_tutoring_once_month_price))
                        // The standard package shows only its original price, with no discount
                        // text.
                        3 -> RxTextTool.getBuilder("标准训练价格: ¥: " +
                                "${item.task!!.originalPrice / 100}元 ")
                                .setBold()
                                .into(helper.getView(R.id.a_tutoring_price_price))
                        // Displays only the appointment count; the other share fields are not used
                        // by this row.
                        4 -> with(item.task!!.shareData!!) {
                            helper.setText(R.id.sub, "预约次数(${this.appointmentNumber})")
                        }
                    }
                }
            }
        }.also {
            // Tapping a whole row opens the payment screen for package rows or the booking screen
            // for the appointment row.
            it.setOnItemClickListener { adapter, view, position ->
                when(datas[position].type) {
                    1,2,3 -> {
                        val intent = Intent(this, PayPackageActivity::class.java)
                        intent.putExtra("type", 1)
                        // Passes the row's type through, so tapping a type-2 row sends
                        // tutoringType 2.
                        intent.putExtra("tutoringType", datas[position].type)
                        startActivity(intent)
                    }
                    4 -> {
                       startActivity(Intent(this, MakeAppointmentActivity::class.java))
                    }
                }
            }
            
            // Handles the two buttons inside type-1 rows; clicks on any other view id do nothing.
            it.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when(view.id) {
                    R.id.a_tutoring_special_experience -> {
                        val intent = Intent(this, PayPackageActivity::class.java)
                        intent.putExtra("type", 1)
                        // Always type 1, because this button exists only in the type-1 layout.
                        intent.putExtra("tutoringType", 1)
                        startActivity(intent)
                    }
                    R.id.a_tutoring_share -> {
                        // 获取用户信息
                        val userInfoStr = RxSPTool.readJSONCache(this, "userInfoKey")
                        // Unknown keys in the cached JSON are ignored, so extra fields stored with
                        // the user do not break decoding.
                        val userInfo = Json{ ignoreUnknownKeys = true }.decodeFromString<userInfo>(userInfoStr)
                        // Shares the recommend code of the row to WeChat; without WeChat sendReq answers false.
                        val code = datas[position].task!!.shareData?.identificationCode ?: return@OnItemChildClickListener
                        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).sendReq(SendMessageToWX.Req().apply {
                            // A null nickname is replaced by an empty string, so the message then
                            // begins directly with the invitation text.
                            message = WXMediaMessage(WXTextObject("${userInfo.nickName ?: ""}邀请您一起做弱视训练，推荐码：$code"))
                            scene = SendMessageToWX.Req.WXSceneSession
                        })
                    }

                }
            }
        }
        recyclerView.adapter = tutoringAdapter
    }

    /**
     * Adds nothing to the base handling; no screen here is started for a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
