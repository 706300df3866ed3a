/*
 * Drives the app's activities under Robolectric against the backend reached through
 * TestSupport.api(), checking the rules and failure paths the screens enforce. Most tests sign in
 * through TestSupport.signIn, which returns a token, then open or start an activity and poll with
 * waitFor or settle before asserting on views, toasts, started intents and backend state read back
 * through the API. Backend calls made before the activity starts, such as ad rewards or votes, set
 * up the state the screen must reflect. The system property "facebook.test.result" chooses the
 * sign-in outcome and is cleared after every test.
 */
package com.mitevio.mmuni

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.mitevio.mmuni.TestSupport.api
import com.mitevio.mmuni.TestSupport.dialogButton
import com.mitevio.mmuni.TestSupport.mainWithTab
import com.mitevio.mmuni.TestSupport.nextStarted
import com.mitevio.mmuni.TestSupport.open
import com.mitevio.mmuni.TestSupport.rows
import com.mitevio.mmuni.TestSupport.settle
import com.mitevio.mmuni.TestSupport.shows
import com.mitevio.mmuni.TestSupport.signIn
import com.mitevio.mmuni.TestSupport.start
import com.mitevio.mmuni.TestSupport.toast
import com.mitevio.mmuni.TestSupport.waitFor
import com.mitevio.mmuni.activity.AskQuestionActivity
import com.mitevio.mmuni.activity.FBAuthActivity
import com.mitevio.mmuni.activity.MainActivity
import com.mitevio.mmuni.activity.PlaylistActivity
import com.mitevio.mmuni.activity.PlaylistDetailActivity
import com.mitevio.mmuni.activity.ProfileActivity
import com.mitevio.mmuni.activity.ProjectActivity
import com.mitevio.mmuni.activity.QuestionDetailActivity
import com.mitevio.mmuni.activity.TagsQuestionActivity
import com.mitevio.mmuni.activity.TagsTutorialActivity
import com.mitevio.mmuni.activity.TutorialActivity
import com.mitevio.mmuni.activity.TutorialByTutorActivity
import com.mitevio.mmuni.activity.UserTransactionActivity
import com.mitevio.mmuni.fragment.FragmentProject
import com.mitevio.mmuni.fragment.FragmentQuestion
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * The same sentence in two encodings; textIsShownInTheStoredFontsEncoding expects autoTextFace
     * to turn one into the other, depending on the stored font choice.
     */
    private val zawgyi = "ဒီသင္ခန္းစာမွာ Java ကို အစကေန ေလ့လာၾကပါမယ္။"
    private val unicode = "ဒီသင်ခန်းစာမှာ Java ကို အစကနေ လေ့လာကြပါမယ်။"

    /**
     * Runs after every test, so a cancel or error outcome set by one test cannot change how the
     * next test's sign-in ends.
     */
    @After
    fun signInSucceedsAgain() {
        System.clearProperty("facebook.test.result")
    }

    @Test
    fun signInGoesStraightOnForAMemberAndStaysWhenCancelledOrFailed() {
        // With "cancel" the login button only toasts the cancellation; switching to "error" on the
        // same activity toasts the failure, and in neither case does the screen start anything or
        // finish.
        System.setProperty("facebook.test.result", "cancel")
        val cancelled = start(FBAuthActivity::class.java).get()
        cancelled.findViewById<Button>(R.id.btn_login).performClick()
        assertEquals("Sign-in cancelled", toast())
        System.setProperty("facebook.test.result", "error")
        cancelled.findViewById<Button>(R.id.btn_login).performClick()
        assertEquals("Facebook sign-in failed", toast())
        // Pending work must run first, or the check that nothing was started could pass too early.
        settle()
        assertNull(nextStarted(cancelled))
        assertFalse(cancelled.isFinishing)

        // Once a session is stored, the sign-in screen forwards straight to MainActivity as soon
        // as it starts.
        signIn()
        val member = start(FBAuthActivity::class.java).get()
        assertEquals(MainActivity::class.java.name, nextStarted(member)!!.component!!.className)
    }

    @Test
    fun signingOutClearsTheSessionAndReturnsToSignIn() {
        signIn()
        val profile = start(ProfileActivity::class.java).get()
        profile.findViewById<View>(R.id.btn_logout).performClick()
        // Confirming the logout dialog is the step that clears the stored login, starts
        // FBAuthActivity and finishes the profile screen.
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FBAuthActivity::class.java.name, next.component!!.className)
        assertFalse(MySharedPreference.getLoggedStatus(profile))
        assertTrue(profile.isFinishing)
    }

    @Test
    fun theOfflineBannerShowsWithoutAConnection() {
        signIn()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline before MainActivity is created, so
        // its start shows both the banner and the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = start(MainActivity::class.java).get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.internet_status).visibility)
        assertEquals("No internet connection!", toast())
    }

    @Test
    fun anExpiredSessionShowsThatLoadingFailed() {
        // Stores a login whose token the backend refuses, so every screen below fails on its first
        // request.
        MySharedPreference.setLoggedIn(Robolectric.buildActivity(Activity::class.java).get(), true, "Bearer expired", "Tester", "", "")
        val failed = "Something was wrong"
        val playlists = open(PlaylistActivity::class.java, "id" to "1", "title" to "Java")
        waitFor { shows(playlists, failed) }
        // the page that failed is asked for again next time
        assertEquals(0, playlists.pageCount)
        // Each of these four screens must show the same failure text.
        listOf(open(PlaylistDetailActivity::class.java, "id" to 4), open(TutorialActivity::class.java, "id" to 1),
            open(TutorialByTutorActivity::class.java, "id" to 2), open(TagsTutorialActivity::class.java, "tags" to "loops"))
            .forEach { waitFor { shows(it, failed) } }
        // The tag-filtered question list is only checked to stay empty after the failed load.
        val byTag = open(TagsQuestionActivity::class.java, "tags" to "kotlin")
        settle()
        assertEquals(0, rows(byTag.findViewById(R.id.recyclerview_question)))

        // ViewPager keeps one page built on each side by default, so at position 1 tabs 0 to 2
        // have views; moving to item 4 builds tabs 3 to 5.
        val mine = open(UserTransactionActivity::class.java, "position" to 1)
        val pager = mine.findViewById<ViewPager>(R.id.viewpager)
        val tabs = pager.adapter as FragmentPagerAdapter
        // Polls until the fragment returned for that tab has a view whose texts include the
        // failure message.
        fun failedAt(tab: Int) = waitFor { tabs.getItem(tab).view?.let { TestSupport.texts(it).contains(failed) } == true }
        (0..2).forEach(::failedAt)
        pager.currentItem = 4
        (3..5).forEach(::failedAt)

        // MainActivity shows its own failure text, and it must still show after switching to the
        // project tab once FragmentProject is in the container.
        val main = start(MainActivity::class.java).get()
        waitFor { shows(main, "Ooops.... :(") }
        main.findViewById<BottomNavigationView>(R.id.bottom).selectedItemId = R.id.navigation_project
        waitFor { shows(main, "Ooops.... :(") && main.supportFragmentManager.findFragmentById(R.id.frame_container) is FragmentProject }
    }

    @Test
    fun aQuestionNeedsTenCharactersInTitleAndDescription() {
        // The returned token is used afterwards to read the member's questions from the backend.
        val token = signIn()
        val activity = start(AskQuestionActivity::class.java).get()
        // "Too short" has nine characters, one under the limit of ten, so submitting is refused
        // with a toast although the description is long enough.
        activity.findViewById<EditText>(R.id.question_title).setText("Too short")
        activity.findViewById<EditText>(R.id.question_description).setText("A description long enough")
        activity.findViewById<Button>(R.id.btn_question_submit).performClick()
        assertEquals("Fill data at least 10 words", toast())
        activity.findViewById<EditText>(R.id.question_title).setText("A title long enough")
        // The reverse case: a five-character description also keeps the screen open, and the
        // backend still lists no question for the member.
        activity.findViewById<EditText>(R.id.question_description).setText("Short")
        activity.findViewById<Button>(R.id.btn_question_submit).performClick()
        settle()
        assertFalse(activity.isFinishing)
        assertTrue(api().userQuestion(token).execute().body()!!.data.isEmpty())
    }

    @Test
    fun enrollingWithTooFewPointsShowsTheRefusalAndKeepsTheOffer() {
        val token = signIn()
        // Playlist 5 costs 100 points while the member holds 20, so the confirmed enrollment must
        // be refused, the buy section stay visible and the balance remain 20.
        val activity = open(PlaylistDetailActivity::class.java, "id" to 5)
        waitFor { shows(activity, "100 POINT") }
        activity.findViewById<Button>(R.id.btn_enroll).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { toast() == "You don't have enough points" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_buy).visibility)
        assertEquals(20, api().getMember(token).execute().body()!!.data.amount)
    }

    @Test
    fun aFreePlaylistSaysFreeWithoutAStruckPrice() {
        signIn()
        // Playlist 7 is free: the price reads FREE and the struck original price is hidden.
        val activity = open(PlaylistDetailActivity::class.java, "id" to 7)
        waitFor { activity.findViewById<TextView>(R.id.course_price).text == "FREE" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.original_price).visibility)
    }

    @Test
    fun theAdAllowanceUsedUpShowsTheWarningAndNoPoints() {
        val token = signIn()
        // Starting from 20, three ad rewards bring the shown balance to 35 and use up the
        // allowance, so tapping the points area gives only the warning and the balance stays 35.
        repeat(3) { api().adsReward(token).execute() }
        val main = start(MainActivity::class.java).get()
        val points = main.findViewById<TextView>(R.id.user_point)
        waitFor { points.text == "35" }
        main.findViewById<View>(R.id.point_layout).performClick()
        // Matched on the start of the warning message only.
        waitFor { toast()?.startsWith("\u101a\u1014\u1031\u1037") == true }
        settle()
        assertEquals("35", points.text)
    }

    /**
     * Native graphics gives the lock icon's bitmap real pixels, which locked() samples.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPrivateTutorialIsLockedUntilThePlaylistIsTaken() {
        val token = signIn()
        // Two ad rewards raise the balance enough for the enrollment later in this test to
        // succeed.
        repeat(2) { api().adsReward(token).execute() }
        val activity = open(PlaylistDetailActivity::class.java, "id" to 2)
        val list = activity.findViewById<RecyclerView>(R.id.tutorialListView)
        waitFor { rows(list) == 2 && list.findViewHolderForAdapterPosition(0) != null }
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        // the lock is red and the open lock green
        fun locked(position: Int): Boolean? {
            // Returns null until the icon is a bitmap drawable, so waitFor keeps polling; then the
            // centre pixel being more red than green means locked.
            val icon = row(position).findViewById<ImageView>(R.id.is_private).drawable as? BitmapDrawable ?: return null
            val pixel = icon.bitmap.getPixel(icon.bitmap.width / 2, icon.bitmap.height / 2)
            return Color.red(pixel) > Color.green(pixel)
        }
        waitFor { locked(0) == true && locked(1) == false }
        // Row 0 is the private tutorial: before enrolling, tapping it only toasts, while the open
        // row 1 starts tutorial 4.
        row(0).performClick()
        assertEquals("Enroll the course first", toast())
        assertNull(nextStarted(activity))
        row(1).performClick()
        assertEquals(4, shadowOf(activity).nextStartedActivity.getIntExtra("id", 0))

        // After enrolling, the buy section hides, row 0 unlocks and now starts tutorial 3.
        activity.findViewById<Button>(R.id.btn_enroll).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.findViewById<View>(R.id.layout_buy).visibility == View.GONE }
        waitFor { list.findViewHolderForAdapterPosition(0) != null && locked(0) == false }
        row(0).performClick()
        assertEquals(3, nextStarted(activity)!!.getIntExtra("id", 0))
    }

    @Test
    fun questionPagingStopsAtTheLastPage() {
        val main = mainWithTab(R.id.navigation_qa)
        // The last page number comes from the first page's metadata, so the check holds for any
        // amount of data.
        val lastPage = api().getQuestion(MySharedPreference.getToken(main), 1).execute().body()!!.meta.last_page
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frame_container) as FragmentQuestion
        val list = main.findViewById<SuperRecyclerView>(R.id.recyclerview_question).recyclerView
        // Each poll scrolls to the end to load the next page, until the fragment's page count
        // reaches the last page and there are more rows than (lastPage - 1) * 4, taking four rows
        // per page; with lastPage 3 that means more than 8 rows.
        waitFor {
            list.scrollToPosition(rows(list) - 1)
            fragment.pageCount == lastPage && rows(list) > (lastPage - 1) * 4
        }
        // Scrolling back up and down again must not ask for a page past the last, so pageCount
        // stays at lastPage.
        list.scrollToPosition(0)
        settle()
        list.scrollToPosition(rows(list) - 1)
        settle()
        assertEquals(lastPage, fragment.pageCount)
    }

    @Test
    fun theMembersEarlierVoteIsShownAndASecondVoteIsRefused() {
        val token = signIn()
        // A down vote cast through the API beforehand must show as the filled dislike icon, with
        // both icons no longer clickable.
        api().createQuestionVote(token, 3, "Down").execute()
        val activity = open(QuestionDetailActivity::class.java, "id" to "3")
        val dislike = activity.findViewById<ImageView>(R.id.img_dislike)
        waitFor { shadowOf(dislike.drawable).createdFromResId == R.drawable.ic_dislike_fill }
        assertFalse(dislike.isClickable || activity.findViewById<ImageView>(R.id.img_like).isClickable)
        // Tapping up-vote anyway leaves the like icon unfilled and the stored vote stays "Down".
        activity.findViewById<View>(R.id.btn_upVote).performClick()
        settle()
        assertEquals(R.drawable.ic_vote, shadowOf(activity.findViewById<ImageView>(R.id.img_like).drawable).createdFromResId)
        assertEquals("Down", api().checkVote(token, 3).execute().body()!!.data.status)
    }

    @Test
    fun blocksSkipTheIntroAndUnknownTypesAndStyleEachKnownType() {
        signIn()
        // Blocks are written as a marker-wrapped type followed by its content; the text before the
        // first marker and the unknown type add no view, leaving four children: the header in dark
        // red, the credit, the download button that opens the link, and an empty body.
        val activity = open(ProjectActivity::class.java, "title" to "Blocks",
            "remark" to "intro<<<<unknown>>>>x<<<<header>>>>Head<<<<credit>>>>Thanks<<<<link-download>>>>https://downloads.example/a.zip<<<<body>>>><<<<")
        val remark = activity.findViewById<LinearLayout>(R.id.project_remark)
        assertEquals(4, remark.childCount)
        assertEquals("", (remark.getChildAt(3) as TextView).text.toString())
        val header = remark.getChildAt(0) as TextView
        assertEquals("Head" to Color.rgb(128, 0, 0), header.text.toString() to header.currentTextColor)
        assertEquals("Thanks", (remark.getChildAt(1) as TextView).text.toString())
        (remark.getChildAt(2) as Button).performClick()
        assertEquals("https://downloads.example/a.zip", nextStarted(activity)!!.dataString)
    }

    @Test
    fun aTextTutorialHasNoVideoAndAnEmptyCommentIsRefused() {
        signIn()
        // Tutorial 4 has no video, so the video view is gone and the title appears once loaded.
        val activity = open(TutorialActivity::class.java, "id" to 4)
        waitFor { activity.findViewById<TextView>(R.id.tutorial_title).text == "Loops" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.videoView).visibility)
        // its last block is a body left empty
        val blocks = activity.findViewById<LinearLayout>(R.id.tutorial_layout)
        assertEquals("", (blocks.getChildAt(blocks.childCount - 1) as TextView).text.toString())
        // Submitting with the comment field left untouched gives the empty-comment toast.
        activity.findViewById<Button>(R.id.btn_submit).performClick()
        waitFor { toast() == "The comment is empty" }
    }

    @Test
    fun textIsShownInTheStoredFontsEncoding() {
        val context = RuntimeEnvironment.getApplication()
        val view = TextView(context)
        // With no font stored, the first sample is shown as the second.
        SanZtoU(context).autoTextFace(zawgyi, view)
        assertEquals(unicode, view.text.toString())
        // With "sfont" 1 and flag "1" stored in these preferences, autoTextFace turns the second
        // sample into the first; with "sfont" 3 the second is shown as it is.
        val fonts = context.getSharedPreferences("SanFontStyleLib", 0)
        fonts.edit().putInt("sfont", 1).putBoolean("1", true).commit()
        SanZtoU(context).autoTextFace(unicode, view)
        assertEquals(zawgyi, view.text.toString())
        fonts.edit().putInt("sfont", 3).commit()
        SanZtoU(context).autoTextFace(unicode, view)
        assertEquals(unicode, view.text.toString())

        // With "sfont" 3 still stored, the settings tab names the font "Magic Font".
        val main = mainWithTab(R.id.navigation_setting)
        assertEquals("Magic Font", main.findViewById<TextView>(R.id.font_system_name).text)
    }
}
