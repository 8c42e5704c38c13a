/*
 * Declares the app's own FileProvider subclass, which adds no behaviour.
 */
package com.nortaza.rs_experience

import android.support.v4.content.FileProvider

class MyProvider : FileProvider()
