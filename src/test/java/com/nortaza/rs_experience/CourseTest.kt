/*
 * Robolectric tests of the course tab, games, course video and game, and help screens against a
 * local Backend. The Backend is started before each test and stopped after it, and the tests edit
 * and read its JSON state. Helpers build activities with extras, advance the main looper through
 * simulated time and read the intents that were started; Host waits for a condition and returns
 * list rows.
 */
package com.nortaza.rs_experience

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.nortaza.backend.Backend
import com.nortaza.rs_experience.a.*
import com.nortaza.rs_experience.f.CourseFragment
import com.nortaza.rs_experience.f.MainFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Course tab, game, course video and game, help and game-help screens. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @Before
    fun up() {
        Backend.start()
        // Every media source reports a 100000 ms duration and no preparation delay, so videos can
        // play under the shadowed MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100000, 0) }
    }

    @After
    fun down() = Backend.stop()

    /**
     * Runs the main-looper tasks due within ms of simulated time, which drives the screens'
     * handlers and timers without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())
    private fun opened(a: Activity) = shadowOf(a).nextStartedActivity
    private fun <T : Activity> build(cls: Class<T>, vararg extras: Pair<String, Any>) = Robolectric.buildActivity(cls, Intent().apply {
        // Int and Long values keep their types as extras; anything else is put as its string, e.g.
        // "time" to "3000" stays a String.
        extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else if (v is Long) putExtra(k, v) else putExtra(k, v.toString()) }
    }).setup()
    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any>) = build(cls, *extras).get()
    /**
     * Class ids of the trainings the backend has recorded, in order.
     */
    private fun trainings() = Backend.state().getAsJsonArray("trainings").map { it.asJsonObject.get("classId").asString }

    /**
     * A shown user name means the home data has arrived; only then is the pager moved to the
     * Course tab, and the test waits until its three courses are listed.
     */
    private fun courseTab(main: MainActivity = Host.start(MainActivity::class.java)): MainActivity {
        assertTrue(Host.idleUntil { text(main, R.id.f_home_user_name).isNotEmpty() })
        main.findViewById<ViewPager>(R.id.fragment_main_body).currentItem = 1
        assertTrue(Host.idleUntil { main.findViewById<RecyclerView>(R.id.f_course)?.adapter?.itemCount == 3 })
        return main
    }

    private fun row(main: Activity, i: Int) = Host.row(main.findViewById(R.id.f_course), i)

    @Test
    fun nonMemberOpensPackages() {
        // whetherRember 1 marks a non-member in the home data.
        Backend.state().addProperty("whetherRember", 1)
        val main = courseTab()
        assertEquals("您还未开通会员服务", text(main, R.id.f_course_text))
        assertEquals("开通课程", text(main, R.id.f_course_start))
        assertEquals(View.VISIBLE, row(main, 0).findViewById<View>(R.id.course_item_mask).visibility)
        // A masked row takes no action: no activity is started until the open-course button is
        // used.
        row(main, 0).performClick()
        assertNull(opened(main))
        click(main, R.id.f_course_start)
        assertEquals(OpeningPackagesActivity::class.java.name, opened(main).component!!.className)
    }

    @Test
    fun memberStartsTrainsAndEnds() {
        val main = courseTab()
        // Before training starts, the text shows today's full allowance of 00:30:00.
        assertTrue(Host.idleUntil { text(main, R.id.f_course_text) == "今日还未开始训练\n00:30:00" })
        assertEquals("开始训练", text(main, R.id.f_course_start))
        assertEquals("打地鼠", (row(main, 0).findViewById<TextView>(R.id.course_item_img)).text)
        click(main, R.id.f_course_start)
        assertTrue(Host.idleUntil { text(main, R.id.f_course_text).startsWith("今日训练剩余时间\n00:") })
        assertTrue(Backend.state().get("trainStart").asLong > 0)
        assertEquals(View.GONE, main.findViewById<View>(R.id.f_course_start).visibility)
        assertEquals(View.INVISIBLE, row(main, 1).findViewById<View>(R.id.course_item_mask).visibility)
        row(main, 1).performClick()
        val game = opened(main)
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertEquals("SpaceAdventure", game.getStringExtra("sceneName"))
        // The range allows for the little time already spent since training began, out of the
        // 00:30:00 allowance of 1,800,000 ms.
        assertTrue(game.getLongExtra("time", 0) in 1_700_000..1_800_000)
        // Running out the whole allowance ends today's training, which the backend records as
        // trainEnd.
        idle(1_800_000)
        assertTrue(Host.idleUntil { text(main, R.id.f_course_text) == "今日训练已结束" })
        assertTrue(Backend.state().get("trainEnd").asLong > 0)
    }

    @Test
    fun closedCourseTabDropsLateList() {
        // Built through a controller so the activity can be destroyed while the list request is
        // still in flight.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = courseTab(c.get())
        val course = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().mFragment[1] as CourseFragment
        course.getCoursesInfo()
        c.pause().stop().destroy()
        // Gives the late reply time to arrive and delivers it on the main looper; the test only
        // requires that nothing throws.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun gameShowsSceneAndCloses() {
        val game = start(GameActivity::class.java, "sceneName" to "WhackMole", "time" to 5000L)
        val player = game.findViewById<android.view.ViewGroup>(R.id.a_game_player).getChildAt(0) as android.view.ViewGroup
        // The player's first child shows the received message as "LoadScene: <scene>".
        assertEquals("LoadScene: WhackMole", (player.getChildAt(0) as TextView).text)
        // At 4000 of the 5000 ms the delayed finish has not run; one more second triggers it.
        idle(4000)
        assertFalse(game.isFinishing)
        idle(1000)
        assertTrue(game.isFinishing)
    }

    @Test
    fun courseVideoTimerPauseResumeAndClassOver() {
        // iconType and id go in as Int and classId as a String; id 7 must be forwarded to the game
        // help screen.
        val video = start(CourseVideoActivity::class.java, "iconType" to 4, "id" to 7, "classId" to "v1")
        click(video, R.id.iv_right)
        opened(video).let {
            assertEquals(GameHelpActivity::class.java.name, it.component!!.className)
            assertEquals(7, it.getIntExtra("id", 0))
        }
        click(video, R.id.a_video_course_help)
        assertEquals(HelpActivity::class.java.name, opened(video).component!!.className)
        click(video, R.id.a_video_course_start)
        assertEquals("暂停训练", text(video, R.id.a_video_course_start))
        idle(1000)
        assertTrue(video.mediaControl.isPlaying)
        assertEquals("本节训练时间：00:06:38", text(video, R.id.a_video_course_time))
        click(video, R.id.a_video_course_start)
        assertEquals("继续训练", text(video, R.id.a_video_course_start))
        assertFalse(video.mediaControl.isPlaying)
        // While paused, five seconds pass and the shown time does not move.
        idle(5000)
        assertEquals("本节训练时间：00:06:38", text(video, R.id.a_video_course_time))
        click(video, R.id.a_video_course_start)
        assertTrue(video.mediaControl.isPlaying)
        idle(1000)
        assertEquals("本节训练时间：00:06:37", text(video, R.id.a_video_course_time))
        // Running out the remaining time ends the class: the screen finishes and the backend
        // records v1 as a training.
        idle(400_000)
        assertTrue(Host.idleUntil { video.isFinishing })
        assertEquals(listOf("v1"), trainings())
    }

    @Test
    fun courseGameCountsDownAndConfirmsBack() {
        // time goes in as the string "3000", since build turns any non-number value into its
        // string.
        val game = start(CourseGameActivity::class.java, "time" to "3000", "audioId" to 1, "classId" to "g1")
        idle(10)
        assertTrue(game.mediaControl.isPlaying)
        assertEquals("本节训练时间：00:00:02", text(game, R.id.a_game_course_time))
        game.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("退出后训练将重置,确认退出吗?", (dialog.findViewById<TextView>(R.id.tv_content)).text)
        // Cancelling the exit dialog keeps the game running until its 3000 ms are over.
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        idle(3000)
        assertEquals("本节训练时间：00:00", text(game, R.id.a_game_course_time))
        assertTrue(Host.idleUntil { game.isFinishing })
        assertEquals(listOf("g1"), trainings())
        // A second game is left by the back icon with the exit confirmed, then destroyed; running
        // past its 60000 ms must record nothing, so the list stays ["g1"].
        val c = build(CourseGameActivity::class.java, "time" to "60000", "classId" to "g2")
        val other = c.get()
        click(other, R.id.iv_left)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(other.isFinishing)
        c.pause().stop().destroy()
        idle(60_000)
        Thread.sleep(500)
        idle(0)
        assertEquals(listOf("g1"), trainings())
    }

    @Test
    fun helpWithoutQqToastsAndGameHelpShowsGuide() {
        // With checkActivities on, an intent that no app handles cannot be started, so joining the
        // QQ group ends in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val help = start(HelpActivity::class.java)
        click(help, R.id.a_help_join)
        assertEquals("您还未安装手机QQ，请安装后重试", ShadowToast.getTextOfLatestToast())
        // The guide for id 7 must equal the general game_help text.
        val guide = start(GameHelpActivity::class.java, "id" to 7)
        assertEquals(guide.getString(R.string.game_help), text(guide, R.id.a_game_help_text))
    }
}
