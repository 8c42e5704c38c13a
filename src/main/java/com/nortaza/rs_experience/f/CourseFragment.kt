/*
 * Shows a list of games fetched from a course endpoint and drives a daily training state from
 * userData's whetherRember and trainStatus. getCoursesInfo is the hub of the fragment. It runs on
 * first lazy init, whenever the fragment becomes visible, on pull-to-refresh, and through the
 * callbacks start() and end() give to MainActivity.refreshHome. Each response refills gameInfos,
 * which the RecyclerView adapter shares, and sets the status text and start button. While
 * trainStatus is 1, a CountDownTimer keeps toTime current for the item click handler, which passes
 * it to GameActivity, and calls end() when it runs out.
 */
package com.nortaza.rs_experience.f

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.ruffian.library.widget.RTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.a.GameActivity
import com.nortaza.rs_experience.a.MainActivity
import com.nortaza.rs_experience.a.OpeningPackagesActivity
import com.nortaza.rs_experience.m.homeInfo
import com.vondear.rxtool.RxLogTool
import com.vondear.rxtool.RxTextTool

import kotlinx.serialization.Serializable

import me.yokeyword.fragmentation.SupportFragment

/**
 * 课程
 */
class CourseFragment : SupportFragment() {
    /**
     * Held so a new countdown can replace the old one, and so the status 2 branch and
     * onDestroyView can stop it.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Remaining training time in milliseconds, set from the response and on every tick, and read
     * by the item click handler.
     */
    var toTime: Long = 0
    /**
     * Backing list handed to the adapter in onCreateView; it is only cleared and refilled in
     * place, so the adapter keeps seeing this same list.
     */
    var gameInfos: MutableList<GameInfo> = ArrayList()
    /**
     * Its whetherRember and trainStatus decide the status text, the button, the item mask and
     * whether clicks start a game.
     */
    var userData: homeInfo? = null

    init {
        // At construction the fragment is not attached yet, so activity is normally null and
        // userData stays null until getCoursesInfo sets it.
        userData = (activity as? MainActivity)?.userData
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        getCoursesInfo()


        Log.d("CourseFragment", "onLazyInitView")
    }

    /**
     * A home argument, passed from refreshHome callbacks, takes priority; otherwise userData is
     * reread from MainActivity, and a null from either source leaves it null.
     */
    fun getCoursesInfo(home: homeInfo? = null) {
        if (home != null) {
            userData = home
        } else {
            userData = (activity as? MainActivity)?.userData
        }

        // Null or any value other than 0 counts as not a member: the text and button lead to
        // OpeningPackagesActivity, yet the request below still runs and refills the list.
        if (userData?.whetherRember == null || userData?.whetherRember != 0) {
            RxTextTool.getBuilder("您还未开通会员服务")
                    .setProportion(0.714286f)
                    .setForegroundColor(ContextCompat.getColor(activity!!, R.color.black33))
                    .setBold()
                    .into(view?.findViewById(R.id.f_course_text))

            (view?.findViewById<View>(R.id.f_course_start) as RTextView).setText("开通课程")
            (view?.findViewById<View>(R.id.f_course_start) as RTextView).setOnClickListener {
                startActivity(Intent(context, OpeningPackagesActivity::class.java))
            }



        }

        // Tagged with this fragment so onDestroyView can cancel it; DialogCallback parses the body
        // with the CoursesInfo serializer.
        OkGo.get<CoursesInfo>("https://course-api.example/app/query_game_resource")
                .tag(this)
                .execute(object : DialogCallback<CoursesInfo>(_mActivity, jsonType = CoursesInfo.serializer()) {
                    override fun onSuccess(response: Response<CoursesInfo>?) {
                        if (response != null) {
                            val body = response.body()
                            if (body != null) {
                                // Cleared and refilled rather than replaced, because the adapter
                                // holds this exact list and only needs notifyDataSetChanged.
                                gameInfos.clear()
                                gameInfos.addAll(body.data)
                                (view?.findViewById<View>(R.id.f_course) as RecyclerView).adapter?.notifyDataSetChanged()

                                view?.apply {
                                    // gameTimes arrives as text in minutes and becomes
                                    // milliseconds; null falls back to 20, giving 20 * 60 * 1000 =
                                    // 1,200,000 ms.
                                    val gameTimes = (if (body.gameTimes == null) 20 else  body.gameTimes.toLong()) * 60 * 1000
                                    // Only whetherRember 0 reaches the training states; other
                                    // users keep the text set before the request.
                                    if (userData?.whetherRember == 0) {
                                        // With trainStatus 0 the button calls start() and the text
                                        // shows the full allowance, for example 00:20:00.
                                        if (userData?.trainStatus == 0) {
                                            findViewById<RTextView>(R.id.f_course_start).visibility = View.VISIBLE
                                            findViewById<RTextView>(R.id.f_course_start).setText("开始训练")
                                            findViewById<RTextView>(R.id.f_course_start).setOnClickListener {
                                                start()
                                            }

                                            RxTextTool.getBuilder("今日还未开始训练\n")
                                                    .setProportion(0.714286f)
                                                    .append(msToHHmmss(gameTimes))
                                                    .setForegroundColor(ContextCompat.getColor(activity!!, R.color.black33))
                                                    .setBold()
                                                    .into(findViewById(R.id.f_course_text))
                                        } else if (userData?.trainStatus == 1) {
                                            findViewById<RTextView>(R.id.f_course_start).visibility = View.GONE
                                            // Without a positive startTime this branch changes
                                            // neither the text nor any running timer.
                                            if ((body.startTime ?: 0) > 0) {
                                                // Remaining time is the allowance minus the time
                                                // elapsed since startTime; with 20 minutes allowed
                                                // and a start 5 minutes ago, 1,200,000 - 300,000 =
                                                // 900,000 ms, shown as 00:15:00.
                                                var afterTime = gameTimes - (System.currentTimeMillis() - body.startTime!!)
                                                // An allowance already used up still gets a 5-second
                                                // countdown, so onFinish fires and end() is called.
                                                if (afterTime < 0) {
                                                    afterTime = 5000
                                                }
                                                // Kept so the item click handler can pass the
                                                // remaining time to GameActivity; each tick below
                                                // brings it up to date.
                                                toTime = afterTime

                                                RxTextTool.getBuilder("今日训练剩余时间\n")
                                                        .setProportion(0.714286f)
                                                        .append(msToHHmmss(afterTime))
                                                        .setForegroundColor(ContextCompat.getColor(activity!!, R.color.black33))
                                                        .setBold()
                                                        .into(findViewById(R.id.f_course_text))

                                                // The old timer is cancelled first, since each
                                                // refresh in this state would otherwise add another
                                                // timer that also calls end().
                                                if (countDownTimer != null) {
                                                    countDownTimer?.cancel()
                                                    countDownTimer = null
                                                }
                                                // Ticks once per second from afterTime; the text
                                                // update inside onTick is posted through
                                                // runOnUiThread.
                                                countDownTimer = object : CountDownTimer(afterTime, 1000) {
                                                    override fun onTick(millisUntilFinished: Long) {
                                                        RxLogTool.e("倒计时:" + millisUntilFinished)
                                                        toTime = millisUntilFinished
                                                        activity?.runOnUiThread {
                                                            RxTextTool.getBuilder("今日训练剩余时间\n")
                                                                    .setProportion(0.714286f)
                                                                    .append(msToHHmmss(millisUntilFinished))
                                                                    .setForegroundColor(ContextCompat.getColor(activity!!, R.color.black33))
                                                                    .setBold()
                                                                    .into(findViewById(R.id.f_course_text))
                                                        }
                                                    }

                                                    // When the countdown reaches zero, end() notifies
                                                    // the server, and its success callback reruns
                                                    // getCoursesInfo.
                                                    override fun onFinish() {
                                                        end()
                                                    }
                                                }
                                                countDownTimer?.start()
                                            }
                                        } else if (userData?.trainStatus == 2) {
                                            findViewById<RTextView>(R.id.f_course_start).visibility = View.GONE
                                            // A countdown still running from status 1 must not
                                            // overwrite this text or call end() again.
                                            countDownTimer?.cancel()

                                            RxTextTool.getBuilder("今日训练已结束")
                                                    .setProportion(0.714286f)
                                                    .setForegroundColor(ContextCompat.getColor(activity!!, R.color.black33))
                                                    .setBold()
                                                    .into(findViewById(R.id.f_course_text))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // OkGo calls this once the request completes, whether or not it succeeded, so
                    // a pull-to-refresh spinner is stopped either way.
                    override fun onFinish() {
                        super.onFinish()
                        view?.apply {
                            findViewById<SmartRefreshLayout>(R.id.f_course_refreshlayout)?.let {
                                if (it.isRefreshing) {
                                    it.finishRefresh()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Each part uses integer division of whole seconds and drops leftover milliseconds; 3,725,000
     * ms is 3725 s, giving 01:02:05. Hours are not wrapped at 24.
     */
    fun msToHHmmss(ms: Long): String {
        val hour = String.format("%02d", (ms / 1000) / 3600)
        val min = String.format("%02d", ((ms / 1000) % 3600) / 60)
        val ss = String.format("%02d", (ms / 1000) % 60)
        return hour + ":" + min + ":" + ss
    }

    override fun onDestroyView() {
        // Pending requests tagged with this fragment are cancelled and the countdown is stopped, so
        // no callback touches the destroyed view.
        OkGo.getInstance().cancelTag(this)
        // This is the same timer created in the trainStatus 1 branch.
        countDownTimer?.cancel()
        super.onDestroyView()
    }


    /**
     * Calls start_game_train; on success the result of MainActivity.refreshHome is fed back into
     * getCoursesInfo, which redraws the state from the new values.
     */
    fun start() {
        OkGo.get<String>("https://course-api.example/app/start_game_train")
                .tag(this)
                .execute(object : DialogCallback<String>(_mActivity) {
                    override fun onSuccess(response: Response<String>?) {
                        (activity as? MainActivity)?.refreshHome {
                            getCoursesInfo(it)
                        }
                    }
                })
    }

    /**
     * Counterpart of start(), reached from the countdown's onFinish and refreshed the same way.
     */
    fun end() {
        OkGo.get<String>("https://course-api.example/app/end_game_train")
                .tag(this)
                .execute(object : DialogCallback<String>(_mActivity) {
                    override fun onSuccess(response: Response<String>?) {
                        (activity as? MainActivity)?.refreshHome {
                            getCoursesInfo(it)
                        }
                    }
                })
    }


    companion object {

        fun newInstance(): CourseFragment {
            return CourseFragment()
        }
    }

    /**
     * Refetches each time the fragment becomes visible again, so the state is redrawn after the
     * user returns from another screen.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        getCoursesInfo()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_course, container, false)
        v.findViewById<RecyclerView>(R.id.f_course).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // Built on gameInfos itself, so the refill in getCoursesInfo only needs
            // notifyDataSetChanged to show.
            val adapter = object : BaseQuickAdapter<GameInfo, BaseViewHolder>(R.layout.course_item, gameInfos) {
                override fun convert(helper: BaseViewHolder?, item: GameInfo?) {
                    if (item == null) {
                        return
                    }

                    helper?.apply {
                        // The mask covers every item unless whetherRember is 0 and trainStatus is
                        // 1.
                        val mask = if (userData?.whetherRember == 0 && userData?.trainStatus == 1) {
                            false
                        } else {
                            true
                        }
                        setVisible(R.id.course_item_mask, mask)
                        // The name and the background image both go on the same course_item_img
                        // view.
                        setText(R.id.course_item_img,item.name)
                        // anotherName picks the background image; an unknown or null name falls
                        // back to the first image.
                        when (item.anotherName) {
                            "WhackMole" -> {
                                setBackgroundRes(R.id.course_item_img, R.mipmap.f_course_img1)
                            }
                            "SpaceAdventure" -> {
                                setBackgroundRes(R.id.course_item_img, R.mipmap.f_course_img2)
                            }
                            // 连连看
                            "LianLianKan" -> {
                                setBackgroundRes(R.id.course_item_img, R.mipmap.f_course_img4)
                            }
                            else -> {
                                setBackgroundRes(R.id.course_item_img, R.mipmap.f_course_img1)
                            }
                        }
                    }
                }
            }
            adapter.setOnItemClickListener { adapter, view, position ->
                if (userData?.trainStatus != 1) {
                    // Clicks do nothing unless trainStatus is 1; whetherRember is not checked
                    // here.
                    return@setOnItemClickListener
                }

                // With under 5 seconds left, the game gets 10,000 ms instead, so a click at 3,000
                // ms still launches with 10 seconds.
                if (toTime < 5000) {
                    toTime = 10000
                }

                val intent = Intent(context, GameActivity::class.java)
                // anotherName is the scene key, the same value that chose the item image.
                intent.putExtra("sceneName", gameInfos[position].anotherName)
                intent.putExtra("time", toTime)
                startActivity(intent)
            }

            this.adapter = adapter
        }

        v.findViewById<SmartRefreshLayout>(R.id.f_course_refreshlayout).apply {
            // Pull-to-refresh reruns the whole fetch, and the spinner is closed in that request's
            // onFinish.
            setOnRefreshListener {
                getCoursesInfo()
            }
            this.setEnableOverScrollDrag(false)
        }

        return v
    }


    /**
     * startTime is compared with System.currentTimeMillis, so it is epoch milliseconds; gameTimes
     * is minutes as text, and data replaces gameInfos.
     */
    @Serializable
    data class CoursesInfo(
            val data: MutableList<GameInfo>,
            val startTime: Long?,
            val gameTimes: String?
    )

    /**
     * name is the label shown on the item; anotherName is the scene key sent to GameActivity and
     * the key for the image choice.
     */
    @Serializable
    data class GameInfo(
            val name: String?,
            val anotherName: String?
    )
}
