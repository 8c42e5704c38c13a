/*
 * Routes at launch by whether a cached "userInfoKey" JSON exists.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Bundle
import com.nortaza.rs_experience.BaseActivity
import com.vondear.rxtool.RxSPTool

class WelcomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null or empty cache sends the user to login; otherwise MainActivity opens.
        if (RxSPTool.readJSONCache(this, "userInfoKey").isNullOrEmpty()) {
            startActivity(Intent(this, LogInActivity::class.java))
        }else{
            startActivity(Intent(this, MainActivity::class.java))
        }
        // finish removes this screen from the back stack.
        finish()
    }
}
