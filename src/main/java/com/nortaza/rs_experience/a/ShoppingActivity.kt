/*
 * Shows shop items from the server in a two-column grid and opens a detail screen for a tapped
 * item. onCreate sets up the grid and its adapter first, then sends the request. The success
 * callback refills shopsInfo, the list the adapter displays. A tap passes that item to
 * GoodInfoActivity as JSON under the "data" extra.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.shopInfo
import com.nortaza.rs_experience.m.shopInfoList
import kotlinx.android.synthetic.main.recyclerview.*
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ShoppingActivity : BaseActivity() {

    /**
     * The adapter keeps this exact list, so it must be changed in place, never reassigned, or the
     * grid stops following it.
     */
    val shopsInfo: MutableList<shopInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this,R.layout.recyclerview)
        initTitle(this,"小萌心选-精品推荐")
        // Runs before getShopInfo so the adapter exists by the time the callback refreshes it.
        initView()
        getShopInfo()
    }

    private fun getShopInfo(){
        // Asks for the list from begin = 0. A null response or body leaves the shown list as it
        // is.
        OkGo.post<shopInfoList>("http://api.example/baby/app/shop_order")
                .tag(this)
                .params("begin",0)
                .execute(object : DialogCallback<shopInfoList>(this) {
                    override fun onSuccess(response: Response<shopInfoList>?) {
                        response?.body()?.run {
                            shopsInfo.clear()
                            recycle_view.adapter?.notifyDataSetChanged()
                            // The new items replace the old entries instead of being appended to
                            // them.
                            shopsInfo.addAll(itemList)
                            recycle_view.adapter?.notifyDataSetChanged()
                        }
                    }
                })
    }

    private fun initView() {
        recycle_view.layoutManager = GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false)
        val shoppingAdapter = object :BaseQuickAdapter<shopInfo,BaseViewHolder>(R.layout.shopping_item, shopsInfo){
            override fun convert(helper: BaseViewHolder?, item: shopInfo?) {
                item?:return
                helper?.run {
                    getView< SimpleDraweeView>(R.id.shopping_photo).setImageURI(item.imgUrl)
                    setText(R.id.shopping_title,item.name)
                    setText(R.id.shopping_content,item.description)
                    // Adds a full-width yen sign before the price, so a price of 99 shows as
                    // "￥99".
                    setText(R.id.shopping_price,"￥${item.price}")
                }
            }
        }
        shoppingAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this,GoodInfoActivity::class.java)
            val json = Json { ignoreUnknownKeys = true }
            // position indexes shopsInfo directly, which works because the adapter shows that same
            // list.
            intent.putExtra("data", json.encodeToString(shopsInfo[position]))
            startActivity(intent)
        }
        recycle_view.adapter = shoppingAdapter
    }
}
