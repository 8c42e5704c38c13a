/*
 * Shows a company introduction screen with a JZ video player, set up with a remote MP4 in normal
 * window mode, above a fixed block of text. Back presses go to the player first, and videos are
 * released on pause and on leaving by back. On destroy the activity's MediaPlayer is stopped if
 * playing and released, and OkGo requests tagged with this activity are cancelled.
 */
package com.nortaza.rs_experience.a

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.TextView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.lzy.okgo.OkGo
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R

@Suppress("DEPRECATION")
class AboutCompanyActivity : BaseActivity() {
    /**
     * Created only on first access, and in the code shown that first access is in onDestroy.
     */
    val mediaControl: MediaPlayer by lazy { MediaPlayer() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_about_company)
        initTitle(this, "公司简介")
        initView()
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        findViewById<JZVideoPlayerStandard>(R.id.video_about_company)
            .setUp("http://service.eyecare.example/public/demo-video/qiye.mp4", JZVideoPlayer.SCREEN_WINDOW_NORMAL, "")

        findViewById<TextView>(R.id.tv_about_company).text = "" +
                "        上海远瞻生物科技股份有限公司成立于2010年12月，注册资金1000万，并于2011年1月1日正式投入运营。\n\n" +
                "        2015年7月，远瞻成功登陆新三板，成为业内第一家挂牌上市公司。\n\n" +
                "        同年8月，被授予“高新技术企业”称号。 \n\n" +
                "        经过六年的蕴育与成长，远瞻已经成为中国视力训练行业的知名品牌与先行者。\n\n" +
                "        目前在上海、杭州地区共拥有22家直营门店，且规模仍在不断扩大之中。\n\n"  +
                "        远瞻主要通过物理训练和心理引导相结合的方法，有效缓解成人视疲劳、提高青少儿视力健康水平。作为医院之外的解决之道，远瞻得到越来越多家长的实践认可与口碑传播。\n"

    }

    override fun onBackPressedSupport() {
        // When backPress() returns true the player used the press itself, so the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        JZVideoPlayer.releaseAllVideos()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Frees any playing video whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos()
    }

    /**
     * mediaControl is lazy, so this first access creates the player if it was never used; stop()
     * is called only while playing, then release().
     */
    override fun onDestroy() {
        if (mediaControl.isPlaying) {
            mediaControl.stop()
        }

        mediaControl.release()
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
