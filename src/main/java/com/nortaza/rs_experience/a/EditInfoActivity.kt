/*
 * Lets the user change their nickname. The screen opens filled with the photo and name from the
 * "img" and "name" extras, and saving posts the new nickName. A successful post sets RESULT_OK and
 * closes the screen, which tells the caller the name changed. Requests are tagged with this
 * activity so onDestroy can cancel them.
 */
package com.nortaza.rs_experience.a

import android.app.Activity
import android.os.Bundle
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import kotlinx.android.synthetic.main.activity_edit_info.*

class EditInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_edit_info)
        initTitle(this, "编辑资料")
        a_edit_info_photo.setImageURI(intent.getStringExtra("img"))
        a_edit_info_name.setText(intent.getStringExtra("name"))
        a_edit_info_save.setOnClickListener { save() }
    }

    private fun save() {
        val name = a_edit_info_name.text.toString()
        // An empty nickname never reaches the server: the dialog asks for one and save returns
        // early.
        if (name.isEmpty()) {
            sureDialog(this).apply { setContent("请输入昵称") }.show()
            return
        }
        OkGo.post<String>("https://api.example/ntmoldbaby/app/update_user_info")
            .tag(this)
            .params("nickName", name)
            .execute(object : DialogCallback<String>(this) {
                override fun onSuccess(response: Response<String>) {
                    // RESULT_OK is set only here, after the server accepted the name, so a back
                    // press leaves the caller with the default result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    override fun onDestroy() {
        // Cancels any save request still tagged with this activity before it goes away.
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
