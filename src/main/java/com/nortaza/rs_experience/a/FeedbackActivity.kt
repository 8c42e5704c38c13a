/*
 * Lets the user submit a free-text message. Tapping the send view checks the text field and either
 * shows a dialog asking for input or posts the text as JSON, then shows a toast and closes the
 * screen on success.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import android.view.View

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.vondear.rxtool.view.RxToast
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.json.JSONObject

class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this,R.layout.activity_feed_back)
        initTitle(this,"在线留言")
        initView()
    }
    
    private fun initView(){
        setupUI(this,a_feed_back.parent as View)
        a_feed_back.setOnClickListener {
            // Only a fully empty string is rejected; whitespace-only text is still sent.
            if (a_feed_back_text.text.toString().isEmpty()){
                BaseActivity.sureDialog(this).apply {
                    setContent("请输入你的意见与建议")
                }.show()
                return@setOnClickListener
            }

            // The body is a JSON object with a single content field, and the request is tagged
            // with this activity.
            OkGo.post<String>("http://backend.example/service/app/add_leave_word_info")
                    .tag(this)
                    .upJson(JSONObject().put("content", a_feed_back_text.text.toString()).toString())
                    .execute(object :DialogCallback<String>(this@FeedbackActivity){
                        override fun onSuccess(response: Response<String>) {
                            RxToast.showToast("留言已提交")
                            finish()
                        }
                    })
        }
    }
}
