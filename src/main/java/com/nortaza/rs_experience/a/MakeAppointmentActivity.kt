/*
 * Collects a child's sex, age and appointment date, then submits them. The datas list holds three
 * rows and is shared by the adapter and the submit handler: type 1 is the sex toggle, and type 2
 * rows open a picker chosen by position. Toggles and pickers write into the row's value and
 * refresh the list. Submitting first stops at any blank value, then posts all three values and
 * closes the screen after a successful response.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.ruffian.library.widget.RTextView
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.RecycleItem
import com.vondear.rxtool.RxTimeTool
import java.text.SimpleDateFormat
import java.util.Calendar

class MakeAppointmentActivity : BaseActivity() {

    /**
     * Order is relied on by index: 0 is sex, 1 age, 2 date. Submit reads datas[0..2] by these
     * indexes, and the item click picks a picker by position 1 or 2. Sex starts as "1", so only
     * age and date can be blank at first.
     */
    val datas = mutableListOf(
            RecycleItem(1, MakeAppointmentData("孩子性别", "1")),
            RecycleItem(2, MakeAppointmentData("孩子年龄", "")),
            RecycleItem(2, MakeAppointmentData("预约时间", ""))
    )

    /**
     * value is var so pickers and toggles can change it in place on the same objects the adapter
     * displays.
     */
    data class MakeAppointmentData(val title: String, var value: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_recycle_sub)
        initTitle(this, "预约信息")
        initView()
    }

    private fun initView() {
        findViewById<RTextView>(R.id.a_recycle_sub_submit).apply {
            text = "提交申请"
            setOnClickListener {
                // The first row whose value is empty or whitespace stops submission, and its title
                // is put into the prompt. For example, a form with only the age filled names the
                // date row.
                val item = datas.firstOrNull { it.task!!.value.isBlank() }
                if (item != null) {
                    sureDialog(this@MakeAppointmentActivity).apply {
                        setContent("请选择${item.task!!.title}")
                        show()
                    }
                    return@setOnClickListener
                }
                OkGo.post<String>("http://booking.example/booking/app/create_appointment")
                        .params(HttpParams().apply {
                            put("sex", datas[0].task!!.value)
                            // Age is stored as the number plus a suffix, e.g. "5周岁"; removing the
                            // suffix sends just "5".
                            put("age", datas[1].task!!.value.replace("周岁", ""))
                            put("appointmentTime", datas[2].task!!.value)
                        })
                        .execute(object : DialogCallback<String>(this@MakeAppointmentActivity) {
                            override fun onSuccess(response: Response<String>) {
                                // The confirm button both dismisses the dialog and finishes the
                                // activity, so the form is left only after success.
                                sureDialog(this@MakeAppointmentActivity).apply {
                                    setContent("预约成功，老师会尽快联系您")
                                    setSureListener {
                                        dismiss()
                                        finish()
                                    }
                                    show()
                                }
                            }
                        })
            }
        }
        findViewById<RecyclerView>(R.id.a_recycle_sub_data).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Built on datas itself, so data[position] here and datas[position] in the listeners
            // refer to the same rows.
            adapter = object : BaseMultiItemQuickAdapter<RecycleItem<MakeAppointmentData>, BaseViewHolder>(datas) {
                init {
                    // Type numbers match RecycleItem's first argument: 1 uses the toggle layout, 2
                    // the text row layout.
                    addItemType(1, R.layout.make_appointment_item1)
                    addItemType(2, R.layout.make_appointment_item2)
                }

                override fun convert(helper: BaseViewHolder, item: RecycleItem<MakeAppointmentData>) {
                    helper.setText(R.id.make_appointment_title, item.task!!.title)
                    when (item.type) {
                        1 -> {
                            // "1" highlights the man view and whitens the woman view, and "2" does
                            // the opposite. Any other value leaves both backgrounds unchanged.
                            when (item.task.value) {
                                "1" -> {
                                    helper.getView<RTextView>(R.id.make_appointment_man).helper.setBackgroundColorNormal(ContextCompat.getColor(this@MakeAppointmentActivity, R.color.yellow_ffd149))
                                    helper.getView<RTextView>(R.id.make_appointment_woman).helper.setBackgroundColorNormal(ContextCompat.getColor(this@MakeAppointmentActivity, R.color.white))
                                }
                                "2" -> {
                                    helper.getView<RTextView>(R.id.make_appointment_man).helper.setBackgroundColorNormal(ContextCompat.getColor(this@MakeAppointmentActivity, R.color.white))
                                    helper.getView<RTextView>(R.id.make_appointment_woman).helper.setBackgroundColorNormal(ContextCompat.getColor(this@MakeAppointmentActivity, R.color.yellow_ffd149))
                                }
                            }
                            // Registering these views routes their taps to
                            // setOnItemChildClickListener instead of the item click listener.
                            helper.addOnClickListener(R.id.make_appointment_man)
                            helper.addOnClickListener(R.id.make_appointment_woman)
                        }
                        // Shows the stored value, which stays empty until a picker fills it.
                        2 -> helper.setText(R.id.make_appointment_content, item.task.value)
                    }
                }
            }.apply {
                // Only type 2 rows react, and which picker opens depends on the position.
                // Reordering datas would require changing these cases.
                setOnItemClickListener { adapter, view, position ->
                    when (data[position].type) {
                        2 -> {
                            when (position) {
                                1 -> {
                                    // choose1 is the index into the list built below, and index 0
                                    // is "3". So index 2 gives 2 + 3 = 5, stored as "5" plus the
                                    // suffix.
                                    val pickerView = OptionsPickerBuilder(this@MakeAppointmentActivity, { choose1, choose2, choose3, v ->
                                        // the offered ages start at 3
                                        data[position].task!!.value = (choose1 + 3).toString() + "周岁"
                                        // Redraws the rows so the chosen value appears in the
                                        // row's content text.
                                        adapter.notifyDataSetChanged()
                                    })
                                            .setTitleText("选择年龄")
                                            .setLabels("周岁", "", "")
                                            .isDialog(true)
                                            .build<String>()
                                    val list = mutableListOf<String>()
                                    // Ages 3 through 12 inclusive give ten options, so list index
                                    // i stands for age i + 3.
                                    for (i in 3..12) {
                                        list.add(i.toString())
                                    }
                                    pickerView.setPicker(list)
                                    pickerView.show()
                                }
                                2 -> {
                                    // Re-setting the same year, month and day keeps the current
                                    // time of day. The selectable range runs from now to the same
                                    // date one year later.
                                    val startCalendar = Calendar.getInstance().apply {
                                        set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                                    }
                                    val endCalendar = Calendar.getInstance().apply {
                                        set(get(Calendar.YEAR) + 1, get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                                    }
                                    TimePickerBuilder(this@MakeAppointmentActivity, { date, _ ->
                                        data[position].task!!.value = RxTimeTool.date2String(date!!, SimpleDateFormat("yyyy-MM-dd"))
                                        adapter.notifyDataSetChanged()
                                    })
                                            .setRangDate(startCalendar, endCalendar)
                                            .setDate(Calendar.getInstance())
                                            .isDialog(true)
                                            .build()
                                            .show()
                                }
                            }
                        }
                    }
                }
                // position indexes datas directly, which lines up because the adapter holds the
                // same list.
                setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.make_appointment_man -> {
                            // "1" and "2" are the codes convert checks for highlighting, and the
                            // same code is sent as sex.
                            datas[position].task!!.value = "1"
                            adapter.notifyDataSetChanged()
                        }
                        R.id.make_appointment_woman -> {
                            datas[position].task!!.value = "2"
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
