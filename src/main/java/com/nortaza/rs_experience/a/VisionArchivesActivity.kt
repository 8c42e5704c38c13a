/*
 * Shows the user's eyesight records in a list and in a two-line chart, both filled from one POST
 * request. The list adapter and the fetch share myEyesightsInfo. Each successful response replaces
 * that list in place and rebuilds the chart from the same records. The title bar's "+" opens
 * AddVisionArchivesActivity with request code 321. Any return carrying that code triggers a fresh
 * fetch.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.userEyesight
import com.nortaza.rs_experience.m.userEyesightList
import com.vondear.rxtool.RxTimeTool
import kotlinx.android.synthetic.main.activity_vision_archives.*
import java.text.SimpleDateFormat

class VisionArchivesActivity : BaseActivity() {
    /**
     * The adapter in initView is handed this list itself, so the fetch mutates it in place and
     * never reassigns it.
     */
    val myEyesightsInfo: MutableList<userEyesight> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_vision_archives)
        initTitle(this, "我的视力档案", rightText = "+")
        // initView runs first so the adapter and the "+" listener exist before any response
        // arrives.
        initView()
        getMyEyesightInfo()
    }

    private fun getMyEyesightInfo() {
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.post<userEyesightList>("http://vision-api.example/ntmoldbaby/app/my_eyesight").tag(this)
                .execute(object : DialogCallback<userEyesightList>(this@VisionArchivesActivity) {
                    override fun onSuccess(response: Response<userEyesightList>?) {
                        // A null response or body skips every update, leaving the previous list
                        // and chart as they were.
                        response?.body()?.let { sightList ->
                            myEyesightsInfo.clear()
                            // The list is emptied and the adapter notified, then refilled and
                            // notified again, so the result is a full replacement by the server's
                            // records.
                            a_vision_archives_data.adapter?.notifyDataSetChanged()
                            myEyesightsInfo.addAll(sightList.userEyesightList)
                            a_vision_archives_data.adapter?.notifyDataSetChanged()
                            // The previous chart data is dropped before the axes and new datasets
                            // are configured.
                            a_vision_archives_chart.clear()
                            a_vision_archives_chart.invalidate()

                            val xAxis = a_vision_archives_chart.xAxis
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.textSize = 10f
                            xAxis.textColor = Color.RED
                            xAxis.setDrawAxisLine(true)
                            xAxis.setDrawGridLines(false)
                            // The x value is used as a record index and labelled with that
                            // record's createTime, read as milliseconds and formatted as
                            // yyyy年MM月dd日. Values outside 0 to size-1 get an empty label. With 3
                            // records, x=2.0 labels the third record and x=3.0 gives "".
                            xAxis.valueFormatter = IAxisValueFormatter { value, axis ->
                                if ((value >= 0 && value < sightList.userEyesightList.size)) {
                                    RxTimeTool.milliseconds2String(sightList.userEyesightList[value.toInt()].createTime.toLong(), SimpleDateFormat("yyyy年MM月dd日"))
                                } else ""
                            };
                            // A minimum of 0 and a granularity of 1 keep the ticks on whole
                            // indices, matching the x positions of the entries.
                            xAxis.axisMinimum = 0f
                            xAxis.granularity = 1f
                            val legend = a_vision_archives_chart.legend
                            legend .form = Legend.LegendForm.LINE
                            legend.textSize = 12f
                            legend.verticalAlignment= Legend.LegendVerticalAlignment.BOTTOM
                            legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                            legend.orientation = Legend.LegendOrientation.HORIZONTAL
                            legend.setDrawInside(false)
                            // The left axis starts at 0 with dashed grid lines. The right axis is
                            // disabled, so only one y scale is drawn.
                            val yAxis = a_vision_archives_chart.getAxisLeft()
                            yAxis.axisMinimum = 0f;
                            yAxis.enableGridDashedLine(10f, 10f, 0f);

                            val yAxis2 = a_vision_archives_chart.getAxisRight()
                            yAxis2.setEnabled(false)

                            val values = mutableListOf<Entry>()
                            val values2 = mutableListOf<Entry>()
                            // Each record gives one point per eye at x equal to its list index, so
                            // the server's order is the left-to-right order. A value that doesn't
                            // parse as a float plots as 0, so "4.8" becomes 4.8f and "" becomes
                            // 0f.
                            sightList.userEyesightList.forEachIndexed { index, it ->
                                values.add(Entry(index.toFloat(),(it.CVARight.toFloatOrNull()?:0f)))
                                values2.add(Entry(index.toFloat(),(it.CVALeft.toFloatOrNull()?:0f)))
                            }

                            // A disabled Description keeps the chart from drawing any description
                            // text.
                            val description = Description()
                            description.isEnabled = false
                            a_vision_archives_chart.description = description
                            // create a dataset and give it a label
                            val set1 = LineDataSet(values, "戴镜视力（右眼/R）")

                            // The right eye is drawn in red and the left eye in blue. Both use
                            // filled circles, and their form settings size the legend swatches.
                            set1.color = Color.RED
                            set1.setDrawCircleHole(false)
                            set1.setCircleColor(Color.RED)
                            set1.setFormLineWidth(1f)
                            set1.setFormSize(15f)

                            val set2 = LineDataSet(values2, "戴镜视力（左眼/L）")

                            set2.color = Color.BLUE
                            set2.setCircleColor(Color.BLUE)
                            set2.setDrawCircleHole(false)
                            set2.setFormLineWidth(1f)
                            set2.setFormSize(15f)


                            // create a data object with the data sets
                            val data = LineData(mutableListOf<ILineDataSet>(set1, set2))
                            // set data
                            a_vision_archives_chart.data = data
                            // invalidate redraws the chart with the new data.
                            a_vision_archives_chart.invalidate()
                        }
                    }
                })
    }

    private fun initView() {
        // 321 is the request code that onActivityResult checks to refetch.
        tv_right.setOnClickListener { startActivityForResult(Intent(this, AddVisionArchivesActivity::class.java), 321) }
        a_vision_archives_data.layoutManager = LinearLayoutManager(a_vision_archives_data.context, LinearLayoutManager.VERTICAL, false)
        // Because the adapter holds myEyesightsInfo itself, notifyDataSetChanged after each
        // mutation is enough to refresh the rows.
        a_vision_archives_data.adapter = object : BaseQuickAdapter<userEyesight, BaseViewHolder>(R.layout.vision_archives_item, myEyesightsInfo) {
            override fun convert(helper: BaseViewHolder?, item: userEyesight?) {
                // A null item binds nothing, so the row keeps its previous texts.
                item ?: return
                helper?.run {
                    // createTime must be a numeric millisecond string, since toLong throws on
                    // anything else.
                    setText(R.id.vision_archives_time, RxTimeTool.milliseconds2String(item.createTime.toLong(), SimpleDateFormat("yyyy年MM月dd日")))
                    setText(R.id.vision_archives_right, item.CVARight)
                    setText(R.id.vision_archives_left, item.CVALeft)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request code is checked, so a cancelled add screen also causes a refetch.
        if(requestCode==321) getMyEyesightInfo()
        super.onActivityResult(requestCode, resultCode, data)
    }
}
