/*
 * Runs a timed training course: it plays a bundled audio asset chosen by the audioId extra and
 * counts down the time extra, showing the time left each second. When the countdown ends,
 * finishGame posts the classId and closes the screen on success, and onReLoad sends the request
 * again. onPause stops the audio, onRestart starts it again, and onDestroy cancels the timer and
 * releases the player. Pressing back asks for confirmation before finishing.
 */
package com.nortaza.rs_experience.a

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.vondear.rxui.view.dialog.RxDialogAcfunVideoLoading

class CourseGameActivity : BaseActivity() {
    data class CourseInfo(val time: String, val audioId: Int, val url: String)

    var audioCacheId = 0
    private var countDownTimer: CountDownTimer? = null
    var dialog: RxDialogAcfunVideoLoading? = null

    /**
     * One player is shared by stopAudio, playerAudio and onDestroy; it is created on first use.
     */
    val mediaControl: MediaPlayer by lazy { MediaPlayer() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_game_course)
        initTitle(this, "游戏课程", R.mipmap.a_task_title_right)
        // The course comes in the Intent: time (ms as text), audioId and classId (read by finishGame).
        audioCacheId = intent.getIntExtra("audioId", 0)
        // Called by hand here because Android calls onRestart only when a stopped activity
        // returns, so the first launch would otherwise stay silent.
        onRestart() // plays the audio of audioCacheId
        // A missing time extra becomes "0", so the timer finishes at once and finishGame runs;
        // text that is not a number makes toLong throw.
        getCountDownTimerUtil(CourseInfo(intent.getStringExtra("time") ?: "0", audioCacheId, ""))?.start()
    }

    override fun onPause() {
        super.onPause()
        // stopAudio resets the player, so onRestart has to load the asset again when the activity
        // comes back.
        stopAudio()
    }

    override fun onDestroy() {
        // Cancelling first stops a pending tick or finish from touching views or starting
        // finishGame after teardown.
        countDownTimer?.cancel()
        mediaControl.release()
        super.onDestroy()
    }

    private fun back() {
        val sureCancel = sureCancelDialog(this@CourseGameActivity)
        sureCancel.setTitle("温馨提示")
        sureCancel.setContent("退出后训练将重置,确认退出吗?")
        sureCancel.setSure("是")
        sureCancel.setCancel("否")
        // With cancel and outside touch disabled, the dialog closes only through its buttons, and
        // only "是" finishes.
        sureCancel.setCancelable(false)
        sureCancel.setFullScreenWidth()
        sureCancel.setCanceledOnTouchOutside(false)
        sureCancel.setSureListener { finish() }
        sureCancel.show()
    }

    override fun onBackPressedSupport() {
        back()
    }

    fun stopAudio() {
        // stop is skipped when nothing plays; reset then returns the player to idle so
        // setDataSource can be called again.
        if (mediaControl.isPlaying) {
            mediaControl.stop()
        }
        mediaControl.reset()
    }

    fun playerAudio(context: Context?, name: String) {
        if (mediaControl.isPlaying) {
            mediaControl.stop()
        }
        mediaControl.reset()
        // afd stays null only when context is null, and then nothing is played.
        val afd = context?.assets?.openFd(name)
        if (afd != null) {
            mediaControl.setDataSource(
                afd.fileDescriptor,
                afd.startOffset,
                afd.length
            )
            // setDataSource has already taken the descriptor, so closing it here leaves no handle
            // open.
            afd.close()
            // Single-letter assets (a.mp3 ... e.mp3) play in a loop
            mediaControl.isLooping = name.replace(".mp3", "").length == 1
            mediaControl.setOnPreparedListener { player ->
                player.start()
            }
            // Preparation runs in the background; playback starts in the prepared listener above.
            mediaControl.prepareAsync()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Any other id plays nothing, so the player stays reset and silent.
        when (audioCacheId) {
            1 -> {
                playerAudio(this@CourseGameActivity, "a.mp3")
            }
            2 -> {
                playerAudio(this@CourseGameActivity, "b.mp3")
            }
            3 -> {
                playerAudio(this@CourseGameActivity, "c.mp3")
            }
            4 -> {
                playerAudio(this@CourseGameActivity, "d.mp3")
            }
            5 -> {
                playerAudio(this@CourseGameActivity, "e.mp3")
            }
            13 -> {
                playerAudio(
                    this@CourseGameActivity,
                    "lianghua_train.mp3"
                )
            }
        }
    }

    fun finishGame() {
        OkGo.post<String>("http://api.example/app/class_over")
            .params(HttpParams().apply { put("classId", intent.getStringExtra("classId")) })
            .execute(object : DialogCallback<String>(this, true) {
                override fun onSuccess(response: Response<String>) {
                    finish()
                }

                // A new request is sent before the base handling runs.
                override fun onReLoad() {
                    finishGame()
                    super.onReLoad()
                }
            })
    }

    /**
     * Lazily creates the training countdown; returns null until a course is supplied.
     */
    private fun getCountDownTimerUtil(courseInfo: CourseInfo? = null): CountDownTimer? {

        // The timer is built once; later calls return the same instance and ignore courseInfo.
        if (countDownTimer == null) {
            if (courseInfo == null) {
                return null
            } else {
                countDownTimer = object : CountDownTimer(
                    courseInfo.time.toLong(), 1000
                ) {
                    override fun onFinish() {
                        // Set to 00:00 here because the last tick may still show a value above
                        // zero.
                        findViewById<TextView>(R.id.a_game_course_time).text =
                            "本节训练时间：00:00"
                        finishGame()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.a_game_course_time).text =
                            ("本节训练时间：" + msToHHmmss(millisUntilFinished))
                    }
                }
            }
        }

        return countDownTimer
    }
}
