/*
 * Runs a course-matching questionnaire screen. Three radio groups and six toggle chips restyle
 * themselves as the user picks. Submit checks the entries and posts the form with OkGo. On success
 * it opens PayPackageActivity. The order of each view list sets the values sent to the server.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.CheckedTextView
import android.widget.RadioButton
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.vondear.rxtool.RxTextTool
import kotlinx.android.synthetic.main.activity_open_course.*
import me.shihao.library.XRadioGroup

/**
 * 开通课程
 */
class OpenCourseActivity : BaseActivity() {

    /**
     * The list order sets amblyopia_type, which is the index of the checked button plus one. If
     * the third button is checked, the value is 2 + 1 = 3. If none is checked, indexOfFirst gives
     * -1, so the value sent is 0.
     */
    val types: List<RadioButton> by lazy {
        mutableListOf(
            findViewById<RadioButton>(R.id.a_open_course_type_myopic_amblyopia),
            findViewById<RadioButton>(R.id.a_open_course_type_near_dispersive_amblyopia),
            findViewById<RadioButton>(R.id.a_open_course_type_far_sighted),
            findViewById<RadioButton>(R.id.a_open_course_type_far_scattered_amblyopia)
        )
    }

    /**
     * The index is sent as isAlike without any offset. The first button sends 0 and the second
     * sends 1. If neither is checked, -1 is sent.
     */
    val leftRightTypes: List<RadioButton> by lazy {
        mutableListOf(
            findViewById<RadioButton>(R.id.a_open_course_left_right_type_same),
            findViewById<RadioButton>(R.id.a_open_course_left_right_type_no_same))
    }

    /**
     * The index is sent as isStrabismus in the same way as isAlike: 0, 1, or -1 if neither is
     * checked.
     */
    val strabismusTypes: List<RadioButton> by lazy {
        mutableListOf(
            findViewById<RadioButton>(R.id.a_open_course_strabismus_type_yes),
            findViewById<RadioButton>(R.id.a_open_course_strabismus_type_no))
    }

    /**
     * Position matters here. Submit checks the last entry to block the request. The visible text
     * of each checked entry goes into notes.
     */
    val noteTypes: List<CheckedTextView> by lazy {
        mutableListOf(
            findViewById<CheckedTextView>(R.id.a_open_course_note_type_cataract),
            findViewById<CheckedTextView>(R.id.a_open_course_note_type_eye_quiver),
            findViewById<CheckedTextView>(R.id.a_open_course_note_type_sidelobe_gaze),
            findViewById<CheckedTextView>(R.id.a_open_course_note_type_color_amblyopia),
            findViewById<CheckedTextView>(R.id.a_open_course_note_type_color_blindness),
            findViewById<CheckedTextView>(R.id.a_open_course_note_type_fundus_lesions)
        )
    }

    /**
     * initView runs last. The lazy lists call findViewById the first time they are read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_open_course)
        setupUI(this, root_view)
        initTitle(this, "训练课程匹配")
        initView()
    }

    /**
     * Every check is made in the click handler at submit time. The first check that fails shows a
     * dialog and stops there, so the user sees only one message per tap.
     */
    fun initView() {
        // 类型
        initRadioButton(types, a_open_course_types)
        // 双眼差异度
        initRadioButton(leftRightTypes, a_open_course_left_right_types)
        // 斜视类型
        initRadioButton(strabismusTypes, a_open_course_strabismus_types)
        // 群
        RxTextTool.getBuilder("对匹配问卷有疑问?点击此处加群免费咨询").setUnderline().into(a_open_course_doubt)
        a_open_course_doubt.setOnClickListener { startActivity(Intent(this, HelpActivity::class.java)) }
        // 提交
        a_open_course_submit.setOnClickListener {
            // 屏蔽眼底病
            if (noteTypes.last().isChecked) {
                sureDialog(this).apply {
                    setContent("暂不支持眼底病变客户")
                }.show()
                return@setOnClickListener
            }
            if (a_open_course_name_edit.text.toString().isBlank()) {
                sureDialog(this).apply {
                    setContent("请输入您的姓名")
                }.show()
                return@setOnClickListener
            }
            if (a_open_course_age_edit.text.toString().isBlank()) {
                sureDialog(this).apply {
                    setContent("请输入您的年龄")
                }.show()
                return@setOnClickListener
            }
            // The request is tagged with the activity, and the activity is passed to
            // DialogCallback.
            OkGo.post<String>("https://training.example/app/matching_eyesight").tag(this).apply {
                params(HttpParams().apply {
                    put("name", a_open_course_name_edit.text.toString())
                    put("age", a_open_course_age_edit.text.toString())
                    put("amblyopia_type", types.indexOfFirst { it.isChecked } + 1)
                    put("isAlike", leftRightTypes.indexOfFirst { it.isChecked })
                    put("isStrabismus", strabismusTypes.indexOfFirst { it.isChecked })
                    // Checked texts are joined in list order. With two chips checked this gives
                    // "[A,B]", and with none it gives "[]".
                    put("notes", noteTypes.filter { it.isChecked }
                        .map { it.text.toString() }
                        .joinToString(separator = ",", prefix = "[", postfix = "]"))
                }).execute(object : DialogCallback<String>(this@OpenCourseActivity) {
                    override fun onSuccess(response: Response<String>) {
                        startActivity(Intent(this@OpenCourseActivity, PayPackageActivity::class.java))
                    }
                })
            }
        }
        // 点击事件
        noteTypes.forEach {
            // CheckedTextView does not toggle itself, so this handler flips the state. A checked
            // chip becomes bold with the black33 color. An unchecked chip returns to normal weight
            // with black66.
            it.setOnClickListener { _ ->
                it.isChecked = !it.isChecked
                it.typeface = Typeface.defaultFromStyle(if (it.isChecked) Typeface.BOLD else Typeface.NORMAL)
                it.setTextColor(
                    ContextCompat.getColor(this, if (it.isChecked) R.color.black33 else R.color.black66))
            }
        }
    }

    /**
     * Styles each button by comparing its id with the group's checked id, so the first call shows
     * the starting state. The listener calls this same method again on every change. That call
     * restyles the list and sets up the same listener again.
     */
    fun initRadioButton(radioButtons: List<RadioButton>, xRadioGroup: XRadioGroup) {
        xRadioGroup.setOnCheckedChangeListener({ group, _ -> initRadioButton(radioButtons, group) })
        radioButtons.forEach {
            val isChecked = xRadioGroup.checkedRadioButtonId == it.id
            it.typeface = Typeface.defaultFromStyle(if (isChecked) Typeface.BOLD else Typeface.NORMAL)
            it.setTextColor(ContextCompat.getColor(this, if (isChecked) R.color.black33 else R.color.black66))
        }
    }

}
