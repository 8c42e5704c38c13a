/*
 * Shows a points-exchange screen. onCreate applies the shared layout and a title with a right-hand
 * icon through BaseActivity helpers, then initView sets up the rest. It wires that icon to an
 * explanation dialog, renders the current points figure and lays out a two-column grid of goods
 * cells.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import com.vondear.rxtool.RxTextTool

class IntegralExChangeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_integral_exchange)
        initTitle(this, "积分买超值好物", R.mipmap.a_task_title_right)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.iv_right).setOnClickListener {
            sureDialog(this).apply {
                setTitle("积分兑换说明")
                setSure("知道了")
                setContent("达到积分标准即可享受优惠购买")
                show()
            }
        }
        // The figure "0" is drawn bold at twice normal size and followed by the label text, all as
        // one styled span set into the TextView.
        RxTextTool.getBuilder("0").setBold().setProportion(2f)
                .append("当前积分")
                .into(findViewById<TextView>(R.id.a_integral_exchange_current))
        val recycler = findViewById<RecyclerView>(R.id.a_integral_exchange_goods)
        // Two columns per row, so the two entries below fill a single row.
        recycler.layoutManager = GridLayoutManager(this, 2)
        // The adapter is given two entries, so exactly two good_item cells are created; convert
        // adds nothing beyond what the layout defines.
        recycler.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.good_item, mutableListOf("", "")) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
            }
        }
    }
}
