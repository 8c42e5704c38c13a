/*
 * Builds the home screen and fills it from a home-page payload fetched over HTTP. onCreateView
 * sets up the banner adapter, the vertical marquee and pull-to-refresh. The first load runs in
 * onLazyInitView, and each pull repeats it through getHomeData. On success the payload is stored
 * in userData and handed to an optional caller block. It is then bound into the marquee, banner,
 * avatar, name and membership panel, and the click listeners are attached. onFinish closes the
 * refresh state, and onDestroyView cancels OkGo requests tagged with the fragment's context.
 */
package com.nortaza.rs_experience.f

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v4.content.ContextCompat
import cn.bingoogolapple.bgabanner.BGABanner
import com.facebook.drawee.view.SimpleDraweeView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.a.OpeningPackagesActivity
import com.nortaza.rs_experience.a.Utils
import com.nortaza.rs_experience.a.WebviewActivity
import com.nortaza.rs_experience.m.homeInfo
import com.vondear.rxtool.RxLogTool
import com.vondear.rxtool.view.RxToast
import com.vondear.rxui.view.RxTextViewVertical
import me.yokeyword.fragmentation.SupportFragment
import java.text.SimpleDateFormat

class HomeFragment : SupportFragment() {

    /**
     * Latest successful payload; it stays null until a request succeeds and is replaced on every
     * later success.
     */
    var userData: homeInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val banner = view.findViewById<BGABanner>(R.id.f_home_banner)
        // Each banner model is an image URL string, loaded into the item's bga_image view;
        // itemView is assumed non-null.
        banner.setAdapter(object : BGABanner.Adapter<View, String> {
            override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: String?, position: Int) {
                itemView!!.findViewById<SimpleDraweeView>(R.id.bga_image).setImageURI(Uri.parse("$model"))
            }

        })

        val marquee = view.findViewById<RxTextViewVertical>(R.id.f_home_marquee)
        with(marquee) {
            setText(16F, 0, ContextCompat.getColor(context, R.color.black33))//设置属性
            setAnimTime(300)//设置动画时间
            setTextStillTime(3000)//设置停留时长间隔

        }

        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.f_home_refreshlayout)
        // A pull re-runs the whole request and rebinding; onFinish in getHomeData ends the refresh
        // state.
        refreshLayout.setOnRefreshListener { refreshlayout -> getHomeData() }
        refreshLayout.setEnableOverScrollDrag(false)//禁止越界拖动
        return view
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getHomeData()

    }

    /**
     * func runs with the payload as receiver right after userData is set and before the view
     * check, so it still runs when the view is already gone.
     */
    fun getHomeData(func: (homeInfo.() -> Unit)? = null) {
        OkGo.get<homeInfo>("http://api.example/app/user_home_page").execute(object : DialogCallback<homeInfo>(_mActivity, jsonType = homeInfo.serializer()) {
            override fun onSuccess(response: Response<homeInfo>?) {
                // A null response or body leaves userData and the views unchanged.
                response ?: return
                val body = response.body() ?: return
                userData = body
                func?.invoke(body)

                // With the view destroyed, binding stops here, but userData and func have already
                // been updated.
                val view = view ?: return
                if (body.remindList?.isNotEmpty() == true) {
                    val marquee = view.findViewById<RxTextViewVertical>(R.id.f_home_marquee)
                    if (marquee != null) {
                        with(marquee) {
                            // Only reminders with contentType "1" scroll here; if the list is
                            // non-empty but none match, the marquee gets an empty list.
                            setTextList(ArrayList(body.remindList.filter { it.contentType == "1" }.map { it.content }))
                            startAutoScroll()//开始滚动
                        }
                    }
                }

                val banner = view.findViewById<BGABanner>(R.id.f_home_banner)
                if (banner != null) {
                    RxLogTool.e("bannerList?.map { it.imgUrl }:" + body.bannerList?.map { it.imgUrl })
                    // The models are the imgUrl values in bannerList order, so position in the
                    // delegate indexes bannerList directly.
                    banner.setData(R.layout.f_home_bga, body.bannerList?.map { it.imgUrl }, null)
                    banner.setDelegate { banner, itemView, model, position ->
                        body.bannerList!![position].let {
                            // Entries with an empty or null jumpUrl do nothing when tapped; others
                            // open the web view with mainTitle as the title.
                            if (!it.jumpUrl.isNullOrEmpty()) {
                                this@HomeFragment.startActivity(Intent(banner.context, WebviewActivity::class.java).apply {
                                    putExtra("title", it.mainTitle)
                                    putExtra("url", it.jumpUrl)
                                })
                            }
                        }
                    }
                }

                if (!body.headImg.isNullOrEmpty()) {
                    view.findViewById<SimpleDraweeView>(R.id.f_home_user_photo)?.setImageURI(body.headImg)
                }

                view.findViewById<TextView>(R.id.f_home_user_name)?.text = body.nickName


                // Listeners are re-set on each success, so every click reads the body from the
                // latest response.
                view.findViewById<RImageView>(R.id.f_home_service).setOnClickListener {
                    val dialog = BaseActivity.sureDialog(_mActivity)
                    dialog.setTitle("训练提醒")
                    // The dialog shows the first contentType "2" reminder, or null content when
                    // there is none.
                    dialog.setContent(body.remindList?.filter { it.contentType == "2" }?.map { it.content }?.firstOrNull())
                    dialog.setSure("我知道了")
                    dialog.show()
                }


                view.findViewById<RImageView>(R.id.f_home_tutoring).setOnClickListener {
                    val data = body.teacherList?.firstOrNull()
                    if (data == null) {
                        RxToast.showToast("辅导老师暂未配置")
                    } else {
                        Utils.showFuDao(activity as BaseActivity, data)
                    }
                }

                view.findViewById<RTextView>(R.id.f_home_open_course).setOnClickListener {
                    this@HomeFragment.startActivity(Intent(view.context, OpeningPackagesActivity::class.java).apply {
                        putExtra("name", body.nickName)
                        putExtra("img", body.headImg)
                        // Any whetherRember other than 1, including null, adds the expiry line; a
                        // null endTime formats 0, the epoch start in the device time zone.
                        if (body.whetherRember == null || body.whetherRember != 1) {
                            putExtra("time", "会员到期时间：${SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(body.userMemberInfo?.endTime ?: 0)}")
                        }
                    })
                }
                // Same test as the click handler: values other than 1, including null, show
                // training state, expiry and the renew label, while 1 shows the not-opened text
                // and the open label.
                if (body.whetherRember == null || body.whetherRember != 1) {
                    view.findViewById<TextView>(R.id.f_home_course_text)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.f_home_course_state_text)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.f_home_course_vip_text)?.visibility = View.VISIBLE
                    // trainStatus 0, 1 and 2 map to their labels; any other value, including null,
                    // shows the unknown label.
                    view.findViewById<TextView>(R.id.f_home_course_state_text)?.text = "当前训练状态：" + when (body.trainStatus) {
                        0 -> "未开始"
                        1 -> "训练中"
                        2 -> "已结束"
                        else -> "未知"
                    }
                    view.findViewById<TextView>(R.id.f_home_course_vip_text).text = "到期时间：${SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(body.userMemberInfo?.endTime
                            ?: 0)}"
                    view.findViewById<RTextView>(R.id.f_home_open_course).text = "立即续费"
                } else {
                    view.findViewById<TextView>(R.id.f_home_course_text)?.text = "您还未开通会员服务"
                    view.findViewById<TextView>(R.id.f_home_course_text)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.f_home_course_state_text)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.f_home_course_vip_text)?.visibility = View.GONE
                    view.findViewById<RTextView>(R.id.f_home_open_course).text = "立即开通"


                }

            }

            override fun onFinish() {
                super.onFinish()
                view?.findViewById<SmartRefreshLayout>(R.id.f_home_refreshlayout)?.apply {
                    // Only an active pull is finished, so the first lazy load, which is not a
                    // pull, leaves the layout untouched.
                    if (isRefreshing) finishRefresh()
                }

            }
        })
    }

    override fun onDestroyView() {
        // Pending requests are cancelled before the view is torn down, so no callback is still
        // pending once the view is gone.
        OkGo.getInstance().cancelTag(context)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

}
