/*
 * Builds the tutor contact dialog and handles its three actions: copying the WeChat ID, opening a
 * QQ group join, and saving the QR image. showFuDao stores the dialog it shows in homeDialog. A
 * tap on the QR goes through downloadPic, and when the permission check passes, on to saveQR.
 * saveQR draws the QR view of that stored dialog into a bitmap, so it depends on a dialog from the
 * latest showFuDao whose confirm button has not yet cleared the field.
 */
package com.nortaza.rs_experience.a

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.HomeDialog
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.teacherList
import com.vondear.rxtool.RxPermissionsTool
import com.vondear.rxtool.RxTextTool
import com.vondear.rxtool.view.RxToast

object Utils {
    /**
     * Kept so that saveQR can later reach the QR image view of the dialog shown last. Each
     * showFuDao call replaces it, and its confirm button clears it.
     */
    private var homeDialog: HomeDialog? = null
    fun showFuDao(context: BaseActivity, teacher: teacherList){
        homeDialog = HomeDialog(context).apply {
            setTitle("温馨提示")
            setSure("我知道了")
            // Colored text: the teacher name is red, the instructions use black33, and the last
            // phrase is red at 1.2 times the normal size.
            RxTextTool.getBuilder("辅导老师：")
                .append(teacher.name+"\n\n")
                .setForegroundColor(ContextCompat.getColor(context,R.color.red))
                .append("添加老师微信\n")
                .setForegroundColor(ContextCompat.getColor(context,R.color.black33))
                .append("立即进入")
                .setForegroundColor(ContextCompat.getColor(context,R.color.black33))
                .append("弱视训练群").setProportion(1.2f)
                .setForegroundColor(ContextCompat.getColor(context,R.color.red))
                .into(findViewById(R.id.a_add_group_title))

            RxTextTool.getBuilder("微信号："+teacher.weChat+"   ")
                .setForegroundColor(ContextCompat.getColor(context,R.color.black33))
                .append("点击复制")
                .setForegroundColor(ContextCompat.getColor(context,R.color.red))
                .into(findViewById(R.id.a_add_wx_content))

            findViewById<TextView>(R.id.a_add_wx_content).setOnClickListener {
                // as? gives null instead of throwing when the service is not a ClipboardManager.
                // In that case nothing is copied, but the toast below still shows.
                val cm:ClipboardManager? = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // 将文本内容放到系统剪贴板里。
                cm?.primaryClip = ClipData.newPlainText(null,teacher.weChat)
                RxToast.showToast("辅导老师："+teacher.weChat+"已复制到剪切板")
            }
            findViewById<TextView>(R.id.a_add_group_content).text =  "点击加入QQ群"
            findViewById<TextView>(R.id.a_add_group_content).setOnClickListener {
                // Passes a fixed group key. The Boolean result is ignored because joinQQGroup
                // already shows its own toast on failure.
                joinQQGroup(context,"_1K9iOu1srd-9EipmCsrFY8tew0zzMi8")
            }

            findViewById<SimpleDraweeView>(R.id.a_add_group_qr).setImageURI(Uri.parse(teacher.weChatQrCodeUrl))
            findViewById<SimpleDraweeView>(R.id.a_add_group_qr).setOnClickListener {
                downloadPic(context)
            }
            // Back presses and outside touches cannot close the dialog. Only the confirm button
            // closes it, and that is also the only place homeDialog is reset.
            setCancelable(false)
            setFullScreen()
            setCanceledOnTouchOutside(false)
            setSureListener{
                dismiss()
                homeDialog = null
            }
            show()
        }
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 加群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    fun joinQQGroup(context: BaseActivity,key: String): Boolean {
        val intent = Intent()
        // The key is appended as is, as the last parameter inside an url value that is already
        // percent-encoded.
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
        // startActivity throws when no installed app handles this scheme. The catch turns any
        // exception into a toast and a false result.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            RxToast.showToast("您还未安装手机QQ，请安装后重试")
            false
        }
    }

    fun downloadPic(context: BaseActivity) {
        // initPermission returns the permissions still not granted. The save dialog appears only
        // when that list is empty, so while storage permission is missing, a tap saves nothing.
        if(RxPermissionsTool.with(context).addPermission(WRITE_EXTERNAL_STORAGE).initPermission().isEmpty()){
            Utils.saveQR(context)
        }
    }

    fun saveQR(context: BaseActivity){
        BaseActivity.sureCancelDialog(context).run {
            setTitle("温馨提示")
            setContent("是否保存二维码？")
            setSure("是")
            setCancel("否")
            setCancelable(false)
            setFullScreenWidth()
            setCanceledOnTouchOutside(false)
            setSureListener{
                // The bitmap takes the QR view's laid-out size in pixels. For example, a 300×300
                // view gives a 300×300 ARGB_8888 bitmap of 360,000 bytes.
                val bitmap  = Bitmap.createBitmap(
                    homeDialog!!.findViewById<SimpleDraweeView>(R.id.a_add_group_qr).width,
                    homeDialog!!.findViewById<SimpleDraweeView>(R.id.a_add_group_qr).height,
                    Bitmap.Config.ARGB_8888)
                // Drawing the view onto the bitmap's canvas copies exactly what the view currently
                // shows, not the image file behind its URI.
                homeDialog!!.findViewById<SimpleDraweeView>(R.id.a_add_group_qr)
                    .draw(Canvas(bitmap))
                // The image is saved to the shared media store with the title "弱视训练" and an empty
                // description; a null answer means nothing was stored.
                RxToast.showToast(if (MediaStore.Images.Media.insertImage(context.contentResolver,bitmap,"弱视训练","") != null) "二维码保存成功" else "二维码保存失败")
                // Closes only the confirm dialog. The tutor dialog stays open for further copying
                // or saving.
                dismiss()
            }
            show()
        }
    }
}
