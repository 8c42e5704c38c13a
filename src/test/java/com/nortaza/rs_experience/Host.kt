package com.nortaza.rs_experience

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part shared by the start and the tests: starting screens as the system does, and
 * letting the main looper run until the backend's answers have arrived.
 */
object Host {
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClassName("com.nortaza.rs_experience", cls.name)).setup().get()

    /** Runs the main looper until [done] holds (the OkGo stand-in answers on the main thread). */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Lays [list] out on a phone-sized screen and returns the item view of row [i]. */
    fun row(list: RecyclerView, i: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Waits for the screen that [from] starts and starts it with that Intent. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        idleUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        assertNotNull("${from.javaClass.simpleName} opened no screen", intent)
        return start(Class.forName(intent!!.component!!.className) as Class<Activity>, intent!!)
    }
}
