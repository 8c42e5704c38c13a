/*
 * Builds a form for entering corrected vision for both eyes: a three-column grid of six text cells
 * from textViewData, with a header row and a second row whose last two cells are placeholders.
 * Tapping a cell opens a picker that writes the chosen value into that cell's view. On submit the
 * values are read back from the grid's child views and checked that both are set. They are then
 * posted with OkGo, and success shows a toast and closes the activity.
 */
package com.nortaza.rs_experience.a

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.ruffian.library.widget.RTextView
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.vondear.rxtool.RxTextTool
import com.vondear.rxtool.view.RxToast

class AddVisionArchivesActivity : BaseActivity() {
    /**
     * Order matters: index 0 is an empty corner, 1 and 2 are the column headers (right eye, then
     * left eye), 3 is the row label whose two lines are split on the newline, and 4 and 5 are the
     * right-eye and left-eye value cells.
     */
    val textViewData: MutableList<String> = mutableListOf("",
            "右眼(R/OD)", "左眼(L/OS)", "今日视力\n(戴镜视力)", "点击选择", "点击选择")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_recycle_sub)
        initTitle(this, "添加视力档案")
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val recycleData = findViewById<RecyclerView>(R.id.a_recycle_sub_data)
        recycleData.layoutManager = GridLayoutManager(this, 3)
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.textview, textViewData) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                val rTextView: RTextView = helper.itemView as RTextView
                rTextView.text = item!!
                // Corner and style rules depend on position; with six items, size - 3 is 3 and
                // size - 1 is 5, so cell 4 keeps square corners.
                when (helper.layoutPosition) {
                    0 -> rTextView.helper.setCornerRadiusTopLeft(rTextView.resources.getDimension(R.dimen.dp_10))
                    1 -> rTextView.paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    2 -> {
                        rTextView.helper.setCornerRadiusTopRight(rTextView.resources.getDimension(R.dimen.dp_10))
                        rTextView.paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    textViewData.size - 3 -> {
                        rTextView.helper.setCornerRadiusBottomLeft(rTextView.resources.getDimension(R.dimen.dp_10))
                        // The label's first line is bold and its second line is red at 0.875 of
                        // the text size.
                        RxTextTool.getBuilder(item.split("\n").first() + "\n").setBold()
                                .append(item.split("\n").last())
                                .setForegroundColor(ContextCompat.getColor(this@AddVisionArchivesActivity, R.color.red_f51444))
                                .setProportion(0.875f)
                                .into(rTextView)
                    }
                    textViewData.size - 1 -> {
                        rTextView.helper.setCornerRadiusBottomRight(rTextView.resources.getDimension(R.dimen.dp_10))
                    }
                }

                // Placeholder cells are greyed, and every other cell is marked not clickable.
                if (item == "点击选择") {
                    rTextView.setTextColor(ContextCompat.getColor(this@AddVisionArchivesActivity, R.color.black99))
                } else {
                    rTextView.isClickable = false
                }
            }
        }
        // Builds a new picker on every tap, offering 15 values from 0.1 to 1.5 in steps of 0.1.
        adapter.setOnItemClickListener { _, view, _ ->
            val visionOption = mutableListOf("0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1.0", "1.1", "1.2", "1.3", "1.4", "1.5")

            val rTextView = view as RTextView
            // option is the picked index into visionOption, so 9 gives 1.0; the value goes only
            // into the view's text, not into textViewData.
            val visionPicker = OptionsPickerBuilder(this@AddVisionArchivesActivity) { option, _, _, _ ->
                rTextView.text = visionOption[option]
            }
                    .setTitleText("戴镜视力值")
                    .setLabels("", "", "")
                    .isDialog(true)
                    .build<String>()

            visionPicker.setPicker(visionOption)
            visionPicker.show()
        }
        recycleData.adapter = adapter

        findViewById<RTextView>(R.id.a_recycle_sub_submit).setOnClickListener {
            // Cells 4 and 5 hold the selected vision values
            val visionLeft = (recycleData.getChildAt(5) as TextView).text.toString().replace("点击选择", "")
            val visionRight = (recycleData.getChildAt(4) as TextView).text.toString().replace("点击选择", "")

            // The left eye is checked first, so with both unset only the left-eye prompt appears.
            when {
                visionLeft.isEmpty() -> {
                    sureDialog(this).apply {
                        setContent("请选择左眼戴镜视力")
                        show()
                    }
                }
                visionRight.isEmpty() -> {
                    sureDialog(this).apply {
                        setContent("请选择右眼戴镜视力")
                        show()
                    }
                }
                else -> {
                    // Tagged with the activity; CVALeft and CVARight carry the picked strings,
                    // such as 0.8.
                    OkGo.post<String>("http://api.eyecare.example/ntmoldbaby/app/submit_visual_records")
                            .tag(this)
                            .params("CVALeft", visionLeft)
                            .params("CVARight", visionRight)
                            .execute(object : DialogCallback<String>(this@AddVisionArchivesActivity) {
                                override fun onSuccess(response: Response<String>?) {
                                    RxToast.showToast("视力档案提交成功")
                                    finish()
                                }
                            })
                }
            }
        }
    }
}
