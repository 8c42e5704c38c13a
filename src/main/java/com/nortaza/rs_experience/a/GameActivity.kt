/*
 * The player view is added to a_game_player before the LoadScene message goes to GameManager, and
 * one delayed finish is posted on the main-thread handler. A missing "time" extra gives 0, so the
 * screen finishes at once. onDestroy drops the pending finish and quits the player.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import android.os.Handler
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import com.unity3d.player.UnityPlayer
import kotlinx.android.synthetic.main.activity_game.*

/**
 * Hosts the game engine's player on the scene named by "sceneName" and closes after "time" ms.
 */
class GameActivity : BaseActivity() {
    private var player: UnityPlayer? = null
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_game)
        initTitle(this, "训练游戏")
        player = UnityPlayer(this).also { a_game_player.addView(it) }
        UnityPlayer.UnitySendMessage("GameManager", "LoadScene", intent.getStringExtra("sceneName") ?: "")
        handler.postDelayed({ finish() }, intent.getLongExtra("time", 0))
    }

    override fun onDestroy() {
        // Without this, the posted finish could still run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        player?.quit()
        super.onDestroy()
    }
}
