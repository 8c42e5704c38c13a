/*
 * Runs a timed video course screen: the iconType extra picks a string resource, a countdown length
 * and a pair of asset names, with the asset video going into a JZVideoPlayer and the asset audio
 * into a MediaPlayer. A single button cycles through start, pause and resume by its own label,
 * driving the audio and a CountDownTimer that writes the remaining time on screen. When the
 * countdown ends, course completion is posted to the server and the screen closes on success.
 * Leaving asks for confirmation, and onDestroy cancels the timer, releases the audio player and
 * cancels requests tagged with this activity.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import cn.jzvd.JZVideoPlayer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.CustomMediaPlayerAssertFolder
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import kotlinx.android.synthetic.main.activity_video_course.*

class CourseVideoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_video_course)
        initTitle(this, "视频课程", R.mipmap.a_task_title_right)
        initView()
    }

    private fun initView() {
        var textId = R.string.overlooking
        var audioName = ""
        var videoName = ""
        // Only 4 (also the default when the extra is missing) and 5 are handled; any other value
        // leaves content empty, time at 0 and both names blank, so no video is set up and the
        // start button plays no audio.
        when (intent.getIntExtra("iconType", 4)) {
            4 -> {
                // time is the countdown length in milliseconds; each tick later overwrites it with
                // the remaining time.
                content.add(textId); time = 399000  //默认答题时间为6分39秒
                audioName = "kexuemp3.mp3"
                videoName = "kexue.mp4"
            }
            5 -> {
                textId = R.string.musculi_oculi; content.add(textId)
                time = 734000 //默认答题时间为12分钟14秒
                audioName = "yanjimp3.mp3"
                videoName = "yanji.mp4"
            }
        }

        //右上角游戏指导
        rx_title.setRightOnClickListener {
            val intent = Intent(this, GameHelpActivity::class.java)
            intent.putExtra("id", this.intent.getIntExtra("id", 0))
            startActivity(intent)
        }

        //返回
        rx_title.setLeftIconOnClickListener {
            back()
        }

        //Recycle View 数据绑定
        a_video_course_content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Each Int in content is a string resource id, bound to the row's text view through
        // setText.
        a_video_course_content.adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.course_item_text, content) {
            //数据绑定
            override fun convert(helper: BaseViewHolder?, item: Int?) {
                item ?: return
                helper?.setText(R.id.course_item_text, item)
            }
        }

        //从assets文件夹获取视频源
        if (videoName.isNotBlank()) {
            val assetFileDescriptor = assets.openFd(videoName)
            val map = LinkedHashMap<String, Any>()
            map.put(JZVideoPlayer.URL_KEY_DEFAULT, assetFileDescriptor)
            //设置JZVideoPlayer 播放源，第一个参数必须是 LinkedHashMap
            a_video_course.setUp(
                    arrayOf<Any>(map, this@CourseVideoActivity), 0, 0, "")
            JZVideoPlayer.setMediaInterface(CustomMediaPlayerAssertFolder())
        }
        //开始训练
        a_video_course_start.setOnClickListener {
            // The button's label is the state: start leads to pause, pause to resume, and resume
            // back to pause; a label matching none of the three strings does nothing.
            val state = a_video_course_start.text
            when (state) {
                "开始训练" -> {
                    a_video_course_start.text = "暂停训练"
                    if (audioName.isNotBlank()) {
                        this.playerAudio(audioName)
                        // While the video is in the playing state, the player's start control is
                        // clicked programmatically so that its own click handling runs when the
                        // audio starts.
                        if (a_video_course.currentState==JZVideoPlayer.CURRENT_STATE_PLAYING)
                            findViewById<ImageView>(R.id.start).callOnClick()
                    }
                    // The first start builds the timer from the full time set in the when block.
                    getCountDownTimerUtil().start()
                }
                "暂停训练" -> {
                    a_video_course_start.text = "继续训练"
                    if (audioName.isNotBlank() && mediaControl.isPlaying) {
                        mediaControl.pause()
                    }
                    // cancel only stops the ticks, so time keeps the last remaining value reported
                    // by onTick.
                    getCountDownTimerUtil().cancel()
                }
                "继续训练" -> {
                    a_video_course_start.text = "暂停训练"


                    if (audioName.isNotBlank() && !mediaControl.isPlaying) {
                        mediaControl.start()
                        if (a_video_course.currentState==JZVideoPlayer.CURRENT_STATE_PLAYING)
                            findViewById<ImageView>(R.id.start).callOnClick()
                    }
                    // CountDownTimer has no resume, so the old instance is dropped and a new one
                    // is built from time, the remaining milliseconds; for example, paused with
                    // 250000 left, the next timer counts down from 250000.
                    getCountDownTimerUtil().cancel()
                    countDownTimer = null
                    getCountDownTimerUtil().start()
                }
            }
        }

        a_video_course_help.setOnClickListener {
            val intent = Intent(this, HelpActivity::class.java)
            startActivity(intent)
        }
    }


    val content = mutableListOf<Int>()
    var time = 0L
    private var countDownTimer: CountDownTimer? = null
    // Returns the cached timer, or builds one counting down from the current time with a 1000 ms
    // interval and caches it; a caller wanting a fresh duration must set countDownTimer to null
    // first.
    private fun getCountDownTimerUtil() = countDownTimer
            ?: let {
                countDownTimer = object : CountDownTimer(time, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Storing the remaining time here is what lets the resume branch restart
                        // from the point of the pause.
                        time = millisUntilFinished
                        a_video_course_time.text = "本节训练时间：" + msToHHmmss(millisUntilFinished)
                    }

                    override fun onFinish() {
                        a_video_course_time.text = "本节训练时间：00:00:00"
                        // Reaching zero reports the course as finished to the server.
                        finishGame()
                    }
                }
                countDownTimer!!
            }

    //返回
    private fun back() {
        val dialog = sureCancelDialog(this)
        dialog.setTitle("温馨提示")
        dialog.setContent("退出后训练将重置,确认退出吗?")
        dialog.setSure("是")
        dialog.setCancel("否")
        dialog.setCancelable(false)
        dialog.setFullScreenWidth()
        dialog.setCanceledOnTouchOutside(false)
        // Confirming closes the activity and, when backPress reports nothing to handle, releases
        // every JZVideoPlayer video.
        dialog.setSureListener {
            finish()
            if (!JZVideoPlayer.backPress()) JZVideoPlayer.releaseAllVideos()
        }
        dialog.show()
    }

    //课程完成
    fun finishGame() {
        // Posts the classId extra; onReLoad repeats the same request, and onSuccess closes the
        // screen.
        OkGo.post<String>("http://backend.example/service/app/class_over")
                .params(HttpParams().apply {
                    put("classId", intent.getStringExtra("classId"))
                })
                .execute(object : DialogCallback<String>(this@CourseVideoActivity, true) {
                    override fun onReLoad() {
                        finishGame()
                        super.onReLoad()
                    }

                    override fun onSuccess(response: Response<String>) {
                        finish()
                    }
                })
    }

    // Created on first use; playerAudio resets it before each new source, and onDestroy releases
    // it.
    val mediaControl: MediaPlayer by lazy { MediaPlayer() }
    fun playerAudio(name: String) {
        if (mediaControl.isPlaying)
            mediaControl.stop()
        // reset returns the player to the idle state, which setDataSource requires after a
        // previous source or a stop.
        mediaControl.reset()
        assets?.openFd(name)?.let {
            mediaControl.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            it.close()
            // Loops only for a one-character base name: kexuemp3.mp3 becomes kexuemp3, which is 8
            // characters, so both course tracks play once.
            if (name.replace(".mp3","").length == 1) {
                mediaControl.isLooping = true
            }else{
                mediaControl.isLooping = false
            }

            // Playback begins in the prepared callback because prepareAsync returns before the
            // player is ready.
            mediaControl.setOnPreparedListener {
                it.start()
            }
            mediaControl.prepareAsync()

        }
    }
    override fun onBackPressedSupport() {
        back()
    }

    override fun onPause() {
        super.onPause()
        // Videos are released whenever the activity leaves the foreground, while the audio and the
        // timer keep running.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onDestroy() {
        // If the timer was never built, this call builds one from time and cancels it at once.
        getCountDownTimerUtil().cancel()
        if (mediaControl.isPlaying){
            mediaControl.stop()
        }
        mediaControl.release()
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
