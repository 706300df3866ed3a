package com.mitevio.mmuni

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.utils.MySharedPreference
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitevio.mmuni.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicInteger

/** Helpers for the tests: a fresh member at the stand-in backend, waiting for its answers, views. */
object TestSupport {
    private val accounts = AtomicInteger()

    /** Signs a new member in at the backend, as FBAuthActivity does, and returns the stored token. */
    fun signIn(): String {
        val api = ApiClient.client.create(ApiInterface::class.java)
        val oauth = api.login("fb-tester-${System.nanoTime()}-${accounts.incrementAndGet()}").execute().body()!!
        val token = oauth.token_type + " " + oauth.access_token
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        MySharedPreference.setLoggedIn(activity, true, token, "Tester", "", "")
        return token
    }

    fun api(): ApiInterface = ApiClient.client.create(ApiInterface::class.java)

    /** Runs the main looper until the condition holds, while the backend answers on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Lets the backend answer whatever the screen asked for. */
    fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(30)
        }
    }

    /** Taps a list row as a finger would, so the list's own touch listeners see it. */
    fun tap(list: RecyclerView, position: Int) {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    fun dialogButton(which: Int): Button {
        val dialog = ShadowDialog.getLatestDialog()
        return if (dialog is androidx.appcompat.app.AlertDialog) dialog.getButton(which)
        else (dialog as android.app.AlertDialog).getButton(which)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        return controller.setup()
    }

    /** Starts an activity with the extras its callers put: an Int as an Int, anything else as a String. */
    fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        return start(type, intent).get()
    }

    /** The main screen of a newly signed-in member, on the given tab. */
    fun mainWithTab(tab: Int): MainActivity {
        signIn()
        val main = start(MainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(R.id.bottom).selectedItemId = tab
        settle()
        return main
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    fun rows(list: RecyclerView): Int = list.adapter?.itemCount ?: 0

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
