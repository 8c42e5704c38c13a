package com.nortaza.rs_experience

import android.content.Context
import android.view.View
import android.widget.TextView
import com.vondear.rxui.view.dialog.RxDialog

/**
 * The tutoring teacher dialog (layout dialog_home): title, the teacher's texts, the QR code and a
 * confirm button.
 */
class HomeDialog(context: Context) : RxDialog(context) {
    init {
        setContentView(R.layout.dialog_home)
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setSure(text: String) {
        findViewById<TextView>(R.id.tv_sure).text = text
    }

    fun setSureListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(listener)
    }
}
