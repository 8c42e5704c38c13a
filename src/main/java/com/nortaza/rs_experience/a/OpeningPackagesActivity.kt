/*
 * Shows a membership package screen: the header comes from intent extras, then a GET request
 * fetches the card list, which is shown in a two-column grid where one card is selected at a time.
 * The first card starts selected and its total is shown. Tapping a card moves the isSelect flag to
 * it, redraws every row and updates the total. The pay button sends the selected card's fields to
 * PayActivity as string extras. The request is tagged with the activity so that onDestroy can
 * cancel it.
 */
package com.nortaza.rs_experience.a

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.ruffian.library.widget.RTextView
import com.ruffian.library.widget.RView
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.cardInfo
import com.vondear.rxtool.view.RxToast
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class OpeningPackagesActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_opening_packages)
        initTitle(this, "开通套餐")
        initView()
    }

    @SuppressLint("SetTextI18n")
    fun initView(){
        findViewById<SimpleDraweeView>(R.id.a_opening_packages_photo)
            .setImageURI(intent.getStringExtra("img"))
        findViewById<TextView>(R.id.a_opening_packages_name).text = intent.getStringExtra("name")
        // When the intent carries no "time" extra, the text falls back to a fixed message saying
        // the user has no membership yet.
        findViewById<TextView>(R.id.a_opening_packages_text).text = intent.getStringExtra("time") ?: "您还未开通会员哦"

        OkGo
            .get<String>("http://service.example/app/query_clubcard_info")
            .tag(this)
            .execute(object : DialogCallback<String>(this){
                @SuppressLint("SetTextI18n")
                override fun onSuccess(response: Response<String>?) {
                    val body = response?.body()

                    // A null response or body leaves the grid empty and the total unset, and no
                    // pay listener is attached.
                    if (body != null) {
                        // The body must decode as a JSON array of cardInfo. ignoreUnknownKeys lets
                        // extra server fields be skipped instead of failing the decode.
                        val list = Json { ignoreUnknownKeys = true }.decodeFromString<List<cardInfo>>(body)
                        // On an empty list nothing is preselected and the total text is left as
                        // the layout set it.
                        list.firstOrNull()?.run {
                            findViewById<TextView>(R.id.a_opening_packages_value)
                                .text = "合计：${totalPrices ?: 0}元"
                            // isSelect on each card is the only selection state. convert, the item
                            // click listener and the pay button all read it from the same list.
                            isSelect = true
                        }
                        val recyclerView = findViewById<RecyclerView>(R.id.a_opening_packages_list)
                        recyclerView.layoutManager =
                            GridLayoutManager(recyclerView.context,2)
                        val baseQuickAdapter = object :BaseQuickAdapter<cardInfo,BaseViewHolder>(R.layout.i_pay_info,list){
                            @SuppressLint("SetTextI18n")
                            override fun convert(helper: BaseViewHolder?, item: cardInfo) {
                                helper!!.itemView.run {
                                    // Selected cards get white text on the pink background and
                                    // others get black text on grey. convert reads isSelect on
                                    // every bind, so a full refresh repaints both the old and the
                                    // new selection.
                                    val color = recyclerView.resources.getColor(if (item.isSelect) R.color.white else R.color.black)

                                    findViewById<TextView>(R.id.i_pay_info_title)
                                        .run {
                                            text = item.cardNameValue
                                            setTextColor(color)
                                        }
                                    findViewById<TextView>(R.id.i_pay_info_content)
                                        .run {
                                            // Null amounts display as 0, so a card with
                                            // totalPrices null shows "￥0".
                                            text = "${item.clubCardMoney ?: 0}元/月"
                                            setTextColor(color)
                                        }
                                    findViewById<TextView>(R.id.i_pay_info_price)
                                        .run {
                                            text = "￥${item.totalPrices ?: 0}"
                                            setTextColor(color)
                                        }
                                    findViewById<RView>(R.id.i_pay_info_bg)
                                        .helper
                                        .setStateBackgroundColor(
                                            recyclerView.resources.getColor(
                                            if (item.isSelect) {
                                                R.color.c_ff6d92
                                            } else {
                                                R.color.c_DFE0DF
                                            }),-1,-1,0)
                                }
                            }
                        }
                        // With three cards and position 2 tapped, the flags become false, false,
                        // true, so exactly one card stays selected.
                        baseQuickAdapter.setOnItemClickListener { adapter, _, position ->
                            for ((index, info)in list.withIndex()){
                                info.isSelect = index == position
                            }
                            // A full refresh is needed because the previously selected row changes
                            // too, not only the tapped one.
                            adapter.notifyDataSetChanged()
                            findViewById<TextView>(R.id.a_opening_packages_value)
                                .text = "合计：${list[position].totalPrices ?: 0}元"
                        }
                        recyclerView.adapter = baseQuickAdapter

                        findViewById<RTextView>(R.id.a_opening_packages_pay).setOnClickListener {
                            // The toast shows only when no card is selected. Because the first
                            // card is preselected, that happens only for an empty list.
                            list.firstOrNull { it.isSelect }?.run {
                                val intent = Intent(this@OpeningPackagesActivity,PayActivity::class.java)
                                intent.putExtra("name",cardNameValue)
                                // PayActivity receives the price, monthly amount and id as
                                // strings, not numbers.
                                intent.putExtra("value",totalPrices.toString())
                                intent.putExtra("cardValue",clubCardMoney.toString())
                                intent.putExtra("id",id.toString())
                                startActivity(intent)
                            }?:RxToast.showToast("还未选择会员卡")
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels the tagged request, so its callback does not touch views after the activity
        // is gone.
        OkGo.getInstance().cancelTag(this)
    }
}
