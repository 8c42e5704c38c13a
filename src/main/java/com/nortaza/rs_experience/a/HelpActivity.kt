/*
 * Help screen whose join button passes a fixed group key to Utils.joinQQGroup; the course tests
 * expect a toast when QQ is missing.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_help)
        initTitle(this, "帮助")
        a_help_join.setOnClickListener { Utils.joinQQGroup(this, "_1K9iOu1srd-9EipmCsrFY8tew0zzMi8") }
    }
}
