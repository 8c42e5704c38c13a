/*
 * Wraps JsonCallback with a loading dialog that cannot be cancelled. The dialog is built at
 * construction, shown when the request starts, and dismissed when the request finishes, before the
 * parent's finish handling runs.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.widget.TextView
import com.lzy.okgo.request.base.Request
import com.vondear.rxui.view.dialog.RxDialogAcfunVideoLoading
import kotlinx.serialization.DeserializationStrategy

abstract class DialogCallback<T> @JvmOverloads constructor(
  baseActivity: Activity,
  private val isReLoad: Boolean = false,
  jsonType: DeserializationStrategy<T>? = null
) :
  JsonCallback<T>(jsonType, baseActivity, isReLoad) {

  var dialog: RxDialogAcfunVideoLoading? = null

  init {
    dialog = RxDialogAcfunVideoLoading(baseActivity)
    dialog?.setCancelable(false)
    dialog?.setCanceledOnTouchOutside(false)
    dialog?.findViewById<TextView>(R.id.tv_reminder)?.text = "网络请求中，请稍后..."
  }


  override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {
    if (dialog?.isShowing == false) dialog?.show()
  }

  override fun onFinish() {
    if (dialog?.isShowing == true) {
      dialog?.dismiss()
    }
    super.onFinish()
  }


}
