package com.nortaza.rs_experience

import android.app.Activity
import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.vondear.rxtool.view.RxToast
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Turns the body into T: with jsonType through kotlinx, a String as it is, else with Gson into the
 * callback's own type argument. A failure shows the server's text, and with isReLoad offers a
 * reload that calls onReLoad.
 */
abstract class JsonCallback<T>(
  private val jsonType: DeserializationStrategy<T>?,
  private val activity: Activity,
  private val isReLoad: Boolean
) : AbsCallback<T>(), ReLoadInterface {

  @Suppress("UNCHECKED_CAST")
  override fun convertResponse(response: okhttp3.Response): T {
    val body = response.body()?.string() ?: ""
    if (jsonType != null) return Json { ignoreUnknownKeys = true }.decodeFromString(jsonType, body)
    val type = typeArgument()
    if (type == String::class.java) return body as T
    return Gson().fromJson<T>(body, type)
  }

  /** The T of the nearest JsonCallback<T> or DialogCallback<T> up this class's hierarchy. */
  private fun typeArgument(): Type {
    var c: Class<*> = javaClass
    while (true) {
      val s = c.genericSuperclass
      if (s is ParameterizedType && (s.rawType == JsonCallback::class.java || s.rawType == DialogCallback::class.java)) {
        return s.actualTypeArguments[0]
      }
      c = c.superclass
    }
  }

  override fun onError(response: Response<T>?) {
    super.onError(response)
    val message = response?.exception?.message ?: "网络请求失败"
    RxToast.showToast(message)
    if (isReLoad) {
      BaseActivity.sureCancelDialog(activity).apply {
        setTitle("温馨提示")
        setContent(message)
        setSure("重新加载")
        setCancel("取消")
        setSureListener {
          dismiss()
          onReLoad()
        }
        show()
      }
    }
  }

  /** Reloads the screen: through its own onReLoad when it is a ReLoadInterface, else recreated. */
  override fun onReLoad() {
    if (activity is ReLoadInterface) activity.onReLoad() else activity.recreate()
  }
}
