/*
 * Draws the same bottom line under every RecyclerView item, whatever its position, using the given
 * color resource and dimension resource, which default to R.color.white and R.dimen.dp_15. The
 * dimension's pixel size is converted to dp before it is passed to the builder.
 */
package com.nortaza.rs_experience

import android.content.Context
import android.support.v4.content.ContextCompat
import com.vondear.rxtool.RxImageTool
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class DividerItemDecoration @JvmOverloads constructor(val context: Context,
                                                      val dp: Int = R.dimen.dp_15, val color: Int = R.color.white) : Y_DividerItemDecoration(context) {
  override fun getDivider(itemPosition: Int): Y_Divider {
    //配置间距
    return Y_DividerBuilder().setBottomSideLine(true, ContextCompat.getColor(context, color), RxImageTool.px2dp(context.resources.getDimension(dp)), 0f, 0f).create()
  }
}
