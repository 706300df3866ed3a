package com.mitevio.mmuni

import android.widget.Button
import com.mitevio.mmuni.TestSupport.nextStarted
import com.mitevio.mmuni.TestSupport.start
import com.mitevio.mmuni.TestSupport.waitFor
import com.mitevio.mmuni.activity.FBAuthActivity
import com.mitevio.mmuni.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test for each job of the app, started the way a member starts it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    @Test
    fun signInTradesTheFacebookTokenAndOpensTheMainScreen() {
        System.setProperty("facebook.test.account", "job-sign-in-${System.nanoTime()}")
        val activity = start(FBAuthActivity::class.java).get()
        activity.findViewById<Button>(R.id.btn_login).performClick()
        waitFor { nextStarted(activity) != null }
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
