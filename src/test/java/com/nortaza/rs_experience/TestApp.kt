package com.nortaza.rs_experience

import com.facebook.soloader.SoLoader

/**
 * The host's part under Robolectric: Fresco's native loader has no library dir here.
 */
class TestApp : App() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        super.onCreate()
    }
}
