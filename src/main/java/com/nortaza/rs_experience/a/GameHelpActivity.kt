package com.nortaza.rs_experience.a

import android.os.Bundle
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import kotlinx.android.synthetic.main.activity_game_help.*

/**
 * Guidance for the course "id": the string game_help_<id>, or game_help when it has none.
 */
class GameHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_game_help)
        initTitle(this, "游戏指导")
        val id = resources.getIdentifier("game_help_" + intent.getIntExtra("id", 0), "string", packageName)
        a_game_help_text.setText(if (id != 0) id else R.string.game_help)
    }
}
