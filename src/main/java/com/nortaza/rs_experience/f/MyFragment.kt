/*
 * Builds the account page inside MainActivity: a profile header, plus a RecyclerView of menu rows,
 * spacer rows and a final logout row. The header's edit controls stay hidden until the host's
 * refreshHome callback delivers user data. That same callback stores the first teacher entry,
 * which the support row later reads. Row clicks are dispatched by adapter position, so the order
 * of myInfos and the branches of the click handler must change together.
 */
package com.nortaza.rs_experience.f

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.a.AboutCompanyActivity
import com.nortaza.rs_experience.a.EditInfoActivity
import com.nortaza.rs_experience.a.FeedbackActivity
import com.nortaza.rs_experience.a.LogInActivity
import com.nortaza.rs_experience.a.MainActivity
import com.nortaza.rs_experience.a.OrdersActivity
import com.nortaza.rs_experience.a.WebviewActivity
import com.nortaza.rs_experience.m.RecycleItem
import com.nortaza.rs_experience.m.myInfo
import com.nortaza.rs_experience.m.teacherList
import com.vondear.rxtool.RxSPTool
import com.vondear.rxtool.RxTextTool
import com.vondear.rxtool.view.RxToast

import kotlinx.android.synthetic.main.fragment_my.view.*
import me.yokeyword.fragmentation.SupportFragment

class MyFragment : SupportFragment() {

    /**
     * Rows in display order: the five entries sit at positions 0, 2, 4, 6 and 8, with spacers
     * between them, and position 10 holds the logout text row, which has no task. Adding or
     * removing any row shifts every position the click handler switches on.
     */
    val myInfos = mutableListOf<RecycleItem<myInfo>>(
        RecycleItem(1, myInfo(R.mipmap.f_my_order, "我的订单")),
        RecycleItem(3, null),
        RecycleItem(1, myInfo(R.mipmap.f_my_about, "了解示例公司")),
        RecycleItem(3, null),
        RecycleItem(1, myInfo(R.mipmap.f_my_email, "在线留言")),
        RecycleItem(3, null),
        RecycleItem(1, myInfo(R.mipmap.f_my_message, "客服帮助")),
        RecycleItem(3, null),
        RecycleItem(1, myInfo(R.mipmap.yinshi, "用户协议和隐私政策")),
        RecycleItem(3, null),
        RecycleItem(4, null)
    )

    companion object {
        // Plain factory that sets no arguments bundle.
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    override fun onDestroyView() {
        // Cancels pending OkGo requests tagged with this fragment before the view goes away.
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_my, container, false)
        // Both edit controls start hidden and are shown only inside the refreshHome callback, so
        // they cannot open the editor before user data exists.
        root.f_my_edit.visibility = View.GONE
        root.f_my_edit_into.visibility = View.GONE
        // Captured by the callback below and read later by the support row click. It stays null
        // until the callback runs, and also when teacherList is null or empty.
        var teacher: teacherList? = null
        (activity as? MainActivity)?.refreshHome { info ->
            teacher = info.teacherList?.firstOrNull()
            root.f_my_photo.setImageURI(info.headImg)
            root.f_my_name.text = info.nickName
            root.f_my_edit.visibility = View.VISIBLE
            root.f_my_edit.setOnClickListener {
                // Both edit controls start the same editor with request code 100, passing the
                // avatar and nickname from this callback's info as extras.
                val intent = Intent(root.context, EditInfoActivity::class.java).apply {
                    putExtra("img", info.headImg)
                    putExtra("name", info.nickName)
                }
                startActivityForResult(intent, 100)
            }
            root.f_my_edit_into.visibility = View.VISIBLE
            root.f_my_edit_into.setOnClickListener {
                val intent = Intent(root.context, EditInfoActivity::class.java).apply {
                    putExtra("img", info.headImg)
                    putExtra("name", info.nickName)
                }
                startActivityForResult(intent, 100)
            }
        }
        root.f_my.layoutManager = LinearLayoutManager(root.f_my.context)
        // Each type number used in myInfos is mapped to one row layout in init; a row whose number
        // has no mapping here would have no layout to inflate.
        root.f_my.adapter = object : BaseMultiItemQuickAdapter<RecycleItem<myInfo>, BaseViewHolder>(myInfos) {
            init {
                addItemType(1, R.layout.my_item)
                addItemType(2, R.layout.my_item_line)
                addItemType(3, R.layout.my_item_empty)
                addItemType(4, R.layout.my_item_text)
            }

            override fun convert(helper: BaseViewHolder?, item: RecycleItem<myInfo>?) {
                // Separator and logout rows carry no task and need no binding
                if (item?.task == null) {
                    return
                }
                helper?.apply {
                    setImageResource(R.id.my_item_icon, item.task.img)
                    // The agreement row is recognised by comparing its label with the same literal
                    // that myInfos uses. If the label is changed in only one place, the row shows
                    // as a plain label without links.
                    if (item.task.content == "用户协议和隐私政策") {
                        // Without LinkMovementMethod the TextView does not pass touches to its
                        // ClickableSpan objects, so the two links would not react.
                        getView<TextView>(R.id.my_item_content).movementMethod =
                            LinkMovementMethod.getInstance()

                        // Builds the label from two clickable spans joined by a plain connector;
                        // each span opens WebviewActivity with its own title and page address as
                        // extras.
                        RxTextTool.getBuilder("").append("用户协议")
                            .setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val intent = Intent(
                                        getView<TextView>(R.id.my_item_content).context,
                                        WebviewActivity::class.java
                                    ).apply {
                                        putExtra("title", "用户协议")
                                        putExtra("url", "http://static.example/moldbaby/agreement.html")
                                    }
                                    startActivity(intent)
                                }
                            }).append("及").append("隐私政策").setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val intent = Intent(
                                        getView<TextView>(R.id.my_item_content).context,
                                        WebviewActivity::class.java
                                    ).apply {
                                        putExtra("title", "隐私政策")
                                        putExtra("url", "http://static.example/ntmoldbaby/privacyAgreement.html")
                                    }
                                    startActivity(intent)
                                }
                            }).into(getView(R.id.my_item_content))
                    } else {
                        setText(R.id.my_item_content, item.task.content)
                    }
                }
            }
        }.apply {
            // Positions count every row, spacers included, so only 0, 2, 4, 6 and 10 react here.
            // Position 8 has no branch; that row responds only through the spans set in convert.
            setOnItemClickListener { adapter, view, position ->
                when (position) {
                    0 -> {
                        startActivity(Intent(root.f_my.context, OrdersActivity::class.java))
                    }
                    2 -> {
                        startActivity(Intent(root.f_my.context, AboutCompanyActivity::class.java))
                    }
                    4 -> { //留言
                        startActivity(Intent(root.f_my.context, FeedbackActivity::class.java))
                    }
                    6 -> { //客服
                        // The safe call yields null when teacher is null, and isNullOrBlank is
                        // true for null. Example: if refreshHome has not delivered yet, teacher is
                        // null, so the toast shows and the branch returns. Past this check,
                        // teacher and serviceTel are both present, which is why the !! below
                        // holds.
                        if (teacher?.serviceTel.isNullOrBlank()) {
                            RxToast.showToast("客服电话未配置")
                            return@setOnItemClickListener
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        startActivity(Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:${teacher!!.serviceTel}")
                        })
                    }
                    10 -> {
                        // The logout request runs only after the user confirms in this dialog.
                        val logoutDialog = BaseActivity.sureCancelDialog(root.f_my.context)
                        logoutDialog.setCancel("取消")
                        logoutDialog.setSure("确定")
                        logoutDialog.setContent("确定要退出登录么？")
                        logoutDialog.setSureListener {
                            // Tagged with this fragment so that the cancelTag call in
                            // onDestroyView drops the request if the view is destroyed before a
                            // response arrives.
                            OkGo.get<String>("https://api.example/ntmoldbaby/app/login_out")
                                .tag(this@MyFragment)
                                .execute(object : DialogCallback<String>(_mActivity) {
                                    // Only this success path dismisses the dialog. It then removes
                                    // the shared OkGo headers so later requests go out without
                                    // them, clears the cached user info entry, opens the login
                                    // screen and finishes the host activity.
                                    override fun onSuccess(response: Response<String?>?) {
                                        logoutDialog.dismiss()
                                        OkGo.getInstance().commonHeaders?.clear()
                                        RxSPTool.clearPreference(activity, "JSON_CACHE", "userInfoKey")
                                        startActivity(Intent(logoutDialog.context, LogInActivity::class.java))
                                        _mActivity?.finish()
                                    }
                                })
                        }
                        logoutDialog.show()
                    }
                }
            }
        }
        return root
    }

}
