package com.nortaza.rs_experience

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.vondear.rxui.view.dialog.RxDialogSure
import com.vondear.rxui.view.dialog.RxDialogSureCancel
import me.yokeyword.fragmentation.SupportActivity

/**
 * Parent of every screen: content view, title bar, keyboard hiding and the shared dialogs.
 */
open class BaseActivity : SupportActivity() {

    fun initCommon(activity: Activity, layoutRes: Int) {
        activity.setContentView(layoutRes)
    }

    /**
     * Fills the title bar (rx_title or the inline views with the same ids): the back icon calls
     * onBackPressed, a non-zero rightIcon shows iv_right, a non-empty rightText shows tv_right.
     */
    fun initTitle(activity: Activity, title: String?, rightIcon: Int = 0, rightText: String = "") {
        activity.findViewById<TextView>(R.id.tv_title)?.text = title
        activity.findViewById<View>(R.id.iv_left)?.setOnClickListener { activity.onBackPressed() }
        if (rightIcon != 0) activity.findViewById<ImageView>(R.id.iv_right)?.apply {
            setImageResource(rightIcon)
            visibility = View.VISIBLE
        }
        if (rightText.isNotEmpty()) activity.findViewById<TextView>(R.id.tv_right)?.apply {
            text = rightText
            visibility = View.VISIBLE
        }
    }

    /**
     * A touch on any view but an EditText hides the soft keyboard; ViewGroups are walked down.
     */
    fun setupUI(activity: Activity, view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { _, _ ->
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) setupUI(activity, view.getChildAt(i))
        }
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds, e.g. 3725000 ms gives
     * "01:02:05". Hours are not capped at 24.
     */
    fun msToHHmmss(ms: Long): String {
        val hour = String.format("%02d", ms / 1000 / 3600)
        val minute = String.format("%02d", ms / 1000 % 3600 / 60)
        val second = String.format("%02d", ms / 1000 % 3600 % 60)
        return "$hour:$minute:$second"
    }

    companion object {
        /** A dialog with one confirm button; the caller sets its texts and shows it. */
        @JvmStatic
        fun sureDialog(context: Context): RxDialogSure = RxDialogSure(context)

        /** A dialog with confirm and cancel buttons; the caller sets its texts and shows it. */
        @JvmStatic
        fun sureCancelDialog(context: Context): RxDialogSureCancel = RxDialogSureCancel(context)
    }
}
