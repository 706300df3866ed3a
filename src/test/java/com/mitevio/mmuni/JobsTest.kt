/*
 * Drives the app's activities and fragments with Robolectric, starting them with intents and
 * extras and clicking their views. Each test waits for asynchronous backend replies with waitFor.
 * Most tests sign in first. Several keep the returned token and check the result again through the
 * API directly, for example by reading back a comment after posting it. Some tests rebind a
 * RecyclerView row at another position to check that the row then shows, and opens, only what its
 * new item needs. Started intents are drained with nextStartedActivity so each check sees only the
 * intent that the last action started.
 */
package com.mitevio.mmuni

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.lujun.androidtagview.TagContainerLayout
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAdView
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
import com.mitevio.mmuni.TestSupport.tap
import com.mitevio.mmuni.TestSupport.toast
import com.mitevio.mmuni.TestSupport.waitFor
import com.mitevio.mmuni.activity.AskQuestionActivity
import com.mitevio.mmuni.activity.EditProfileActivity
import com.mitevio.mmuni.activity.FBAuthActivity
import com.mitevio.mmuni.activity.MainActivity
import com.mitevio.mmuni.activity.PlaylistActivity
import com.mitevio.mmuni.activity.PlaylistDetailActivity
import com.mitevio.mmuni.activity.ProfileActivity
import com.mitevio.mmuni.activity.ProjectActivity
import com.mitevio.mmuni.activity.QuestionDetailActivity
import com.mitevio.mmuni.activity.TagsQuestionActivity
import com.mitevio.mmuni.activity.TagsTutorialActivity
import com.mitevio.mmuni.activity.TutorActivity
import com.mitevio.mmuni.activity.TutorialActivity
import com.mitevio.mmuni.activity.TutorialByTutorActivity
import com.mitevio.mmuni.activity.UserTransactionActivity
import com.mitevio.mmuni.adapter.FieldAdapter
import com.mitevio.mmuni.adapter.NativeAppInstallAdViewHolder
import com.mitevio.mmuni.adapter.PlaylistAdapter
import com.mitevio.mmuni.adapter.ProjectAdapter
import com.mitevio.mmuni.adapter.ProjectLanguageAdapter
import com.mitevio.mmuni.fragment.FragmentQuestion
import com.mitevio.mmuni.adapter.NativeContentAdViewHolder
import com.mitevio.mmuni.adapter.SpinnerAdapter
import com.mitevio.mmuni.model.Field
import com.mitevio.mmuni.model.Language
import com.mitevio.mmuni.utils.CodeView
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.BuildDefaultFont
import com.mitevio.mmuni.utils.san.zgyi.uni.DefaultFont
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** One test for each job of the app, started the way a member starts it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * The same Myanmar sentence in Zawgyi and in Unicode encoding. Tests expect converting the
     * first to give exactly the second.
     */
    private val zawgyi = "ဒီသင္ခန္းစာမွာ Java ကို အစကေန ေလ့လာၾကပါမယ္။"
    private val unicode = "ဒီသင်ခန်းစာမှာ Java ကို အစကနေ လေ့လာကြပါမယ်။"

    /**
     * Class name of the next started activity, or null when none was started.
     */
    private fun startedClass(activity: Activity) = nextStarted(activity)?.component?.className

    @Test
    fun signInTradesTheFacebookTokenAndOpensTheMainScreen() {
        // The property value is made unique per run with nanoTime.
        System.setProperty("facebook.test.account", "job-sign-in-${System.nanoTime()}")
        val activity = start(FBAuthActivity::class.java).get()
        activity.findViewById<Button>(R.id.btn_login).performClick()
        // Sign-in runs three chained network calls, so the test waits for the next activity
        // instead of asserting right after the click.
        waitFor { nextStarted(activity) != null }
        assertEquals(MainActivity::class.java.name, startedClass(activity))
        // A finishing activity together with the stored logged-in flag shows that the final member
        // step completed.
        assertTrue(activity.isFinishing && MySharedPreference.getLoggedStatus(activity))
    }

    @Test
    fun mainScreenShowsTitleBalanceAndTabs() {
        signIn()
        val main = start(MainActivity::class.java).get()
        // The balance of 20 appears only after the member reply arrives, so the wait comes before
        // the other checks.
        waitFor { main.findViewById<TextView>(R.id.user_point).text == "20" }
        assertEquals("Tutorial", main.findViewById<TextView>(R.id.app_title).text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.internet_status).visibility)
        // No font has been chosen here, so the project default is still Unicode.
        assertEquals(DefaultFont.UNICODE, BuildDefaultFont.projectDefaultFont)
        val bottom = main.findViewById<BottomNavigationView>(R.id.bottom)
        val title = main.findViewById<TextView>(R.id.app_title)
        // Waits for the four language rows before switching tabs, so the tutorial tab's load is
        // complete.
        waitFor { rows(main.findViewById(R.id.recyclerview_langauge)) == 4 }
        bottom.selectedItemId = R.id.navigation_qa
        assertEquals("Question & Answer", title.text)
        // the Q&A tab asks for its questions and is left before they arrive
        main.supportFragmentManager.executePendingTransactions()
        bottom.selectedItemId = R.id.navigation_project
        main.supportFragmentManager.executePendingTransactions()
        waitFor { rows(main.findViewById(R.id.projectListView)) == 2 }
        bottom.selectedItemId = R.id.navigation_setting
        // Lets pending work settle before Back is pressed.
        settle()
        // Back steps through the tabs opened before, each shown once with its title and item
        main.onBackPressed()
        settle()
        // Title and selected menu item are compared as one pair, so a mismatch shows both.
        assertEquals("Project" to R.id.navigation_project, title.text to bottom.selectedItemId)
        assertEquals(2, rows(main.findViewById(R.id.projectListView)))
        main.onBackPressed()
        assertEquals("Question & Answer" to R.id.navigation_qa, title.text to bottom.selectedItemId)
        main.onBackPressed()
        settle()
        assertEquals("Tutorial" to R.id.navigation_tutorial, title.text to bottom.selectedItemId)
        assertEquals(4, rows(main.findViewById(R.id.recyclerview_langauge)))
        main.onBackPressed()
        // Back with no tab history left finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeTabListsLanguagesAndFieldsAndOpensPlaylistsAndAuthors() {
        val main = mainWithTab(R.id.navigation_tutorial)
        val languages = main.findViewById<RecyclerView>(R.id.recyclerview_langauge)
        waitFor { rows(languages) == 4 && rows(main.findViewById(R.id.recyclerview_field)) == 2 }
        // The row at position 1 passes id "2" and title "Kotlin" as string extras.
        tap(languages, 1)
        val playlists = nextStarted(main)!!
        assertEquals(PlaylistActivity::class.java.name, playlists.component!!.className)
        assertEquals("2", playlists.getStringExtra("id"))
        assertEquals("Kotlin", playlists.getStringExtra("title"))
        // Drains the playlist intent so the next check sees only the one from the author card.
        shadowOf(main).nextStartedActivity
        main.findViewById<View>(R.id.card_tutor).performClick()
        assertEquals(TutorActivity::class.java.name, startedClass(main))
        shadowOf(main).nextStartedActivity
        // a field row bound again opens only the language of the field it now shows
        val fields = main.findViewById<RecyclerView>(R.id.recyclerview_field)
        val row = fields.findViewHolderForAdapterPosition(0) as FieldAdapter.MyViewHolder
        (fields.adapter as FieldAdapter).onBindViewHolder(row, 1)
        // Taps the first language inside the rebound row.
        tap(row.recyclerView, 0)
        // Drains every started intent. A listener left over from the first binding would add a
        // second entry besides "4".
        assertEquals(listOf("4"), generateSequence { shadowOf(main).nextStartedActivity }.map { it.getStringExtra("id") }.toList())
        // A field with no languages, bound into the same row, must leave its inner list empty.
        FieldAdapter(arrayListOf(Field("None", listOf()))).onBindViewHolder(row, 0)
        assertEquals(0, rows(row.recyclerView))
    }

    @Test
    fun playlistsOfALanguageLoadPageAfterPageAndOpenADetail() {
        signIn()
        val activity = open(PlaylistActivity::class.java, "id" to "1", "title" to "Java")
        val list = activity.findViewById<SuperRecyclerView>(R.id.superrecycler_tutorial).recyclerView
        // Five rows make up the first page for language "1".
        waitFor { rows(list) == 5 }
        assertEquals("Java", activity.findViewById<TextView>(R.id.app_title).text)
        tap(list, 2)
        val detail = nextStarted(activity)!!
        assertEquals(PlaylistDetailActivity::class.java.name, detail.component!!.className)
        // Position 2 opens playlist 3, passed as an Int extra rather than a string.
        assertEquals(3, detail.getIntExtra("id", 0))
        // the row of a free playlist bound again to a paid one shows the struck price again
        val free = list.findViewHolderForAdapterPosition(0) as PlaylistAdapter.MyViewHolder
        (list.adapter as PlaylistAdapter).onBindViewHolder(free, 1)
        // Rebinding the free row to a paid playlist makes the struck original price visible again.
        assertEquals(View.VISIBLE, free.o_price.visibility)
    }

    @Test
    fun playlistDetailShowsPriceAuthorAndTutorialsAndEnrollSpendsPoints() {
        // The token is kept to read the balance through the API after enrolling.
        val token = signIn()
        val activity = open(PlaylistDetailActivity::class.java, "id" to 4, "name" to "Java Collections")
        waitFor { shows(activity, "Created By Ma Hnin") }
        val original = activity.findViewById<TextView>(R.id.original_price)
        assertEquals("20 POINT", activity.findViewById<TextView>(R.id.course_price).text)
        assertEquals("40 POINT", original.text)
        // The original price of 40 is struck through with the paint flag; the course price is 20.
        assertTrue(original.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        activity.findViewById<Button>(R.id.btn_enroll).performClick()
        // Enrolling asks for confirmation first; the positive button goes ahead.
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The buy layout is hidden once the enroll reply arrives.
        waitFor { activity.findViewById<View>(R.id.layout_buy).visibility == View.GONE }
        // The balance drops from 20 to 0, the playlist's price of 20.
        assertEquals(0, api().getMember(token).execute().body()!!.data.amount)
        activity.findViewById<View>(R.id.btn_tutor_more).performClick()
        // The author's "more" button opens that author's playlists.
        assertEquals(TutorialByTutorActivity::class.java.name, startedClass(activity))
    }

    @Test
    fun tutorialShowsVideoBlocksAndCommentsAndPostsAConvertedComment() {
        val token = signIn()
        val activity = open(TutorialActivity::class.java, "id" to 1)
        waitFor { activity.findViewById<TextView>(R.id.tutorial_title).text == "Hello Java" }
        // This tutorial has a video, so the video view is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.videoView).visibility)
        val blocks = activity.findViewById<LinearLayout>(R.id.tutorial_layout)
        assertTrue(shows(activity, "Hello, Java") && shows(activity, "Example Academy") && shows(activity, "Download"))
        // At least one description block is rendered as a CodeView.
        assertTrue((0 until blocks.childCount).any { blocks.getChildAt(it) is CodeView })
        waitFor { rows(activity.findViewById(R.id.recyclerview_comment)) >= 1 }
        activity.findViewById<EditText>(R.id.ed_comment).setText(zawgyi)
        activity.findViewById<Button>(R.id.btn_submit).performClick()
        // Posting is asynchronous, so the test polls the member's comments through the API until
        // one exists.
        waitFor { api().userComment(token).execute().body()!!.data.isNotEmpty() }
        // The stored comment is the Unicode form, so the Zawgyi input was converted before
        // sending.
        assertEquals(unicode, api().userComment(token).execute().body()!!.data[0].comment)
        // The posted comment also appears in the screen's list.
        waitFor { shows(activity, unicode) }
        // text that is not clearly Zawgyi is sent as typed
        activity.findViewById<EditText>(R.id.ed_comment).setText("Java ကို")
        activity.findViewById<Button>(R.id.btn_submit).performClick()
        // Polls until the typed text is stored unchanged.
        waitFor { api().userComment(token).execute().body()!!.data.any { it.comment == "Java ကို" } }
    }

    @Test
    fun authorsOpenTheirPlaylistsAndAPlaylistOpensItsDetail() {
        signIn()
        val tutors = start(TutorActivity::class.java).get()
        val list = tutors.findViewById<SuperRecyclerView>(R.id.superrecycler_tutorial).recyclerView
        // Two author rows are expected.
        waitFor { rows(list) == 2 }
        tap(list, 1)
        val byTutor = nextStarted(tutors)!!
        assertEquals(TutorialByTutorActivity::class.java.name, byTutor.component!!.className)
        // Position 1 opens author 2, passed as an Int extra.
        assertEquals(2, byTutor.getIntExtra("id", 0))
        // Starts the author's playlist screen with the captured intent, so it gets the same
        // extras.
        val playlists = start(TutorialByTutorActivity::class.java, byTutor).get()
        val playlistList = playlists.findViewById<SuperRecyclerView>(R.id.superrecycler_tutorial).recyclerView
        waitFor { rows(playlistList) == 3 }
        // The title is the author's name.
        assertEquals("Ma Hnin", playlists.findViewById<TextView>(R.id.app_title).text)
        tap(playlistList, 0)
        assertEquals(PlaylistDetailActivity::class.java.name, startedClass(playlists))
    }

    @Test
    fun projectTabListsLanguagesWithProjectsAndATapSaysComingSoon() {
        val main = mainWithTab(R.id.navigation_project)
        val languages = main.findViewById<RecyclerView>(R.id.projectListView)
        waitFor { rows(languages) == 2 }
        // Waits for layout, so that the first row's view holder exists.
        waitFor { languages.findViewHolderForAdapterPosition(0) != null }
        val row = languages.findViewHolderForAdapterPosition(0) as ProjectLanguageAdapter.MyViewHolder
        val projects = row.itemView.findViewById<RecyclerView>(R.id.projectListView)
        // The first language's inner list holds two projects.
        assertEquals(2, rows(projects))
        // a row bound again still says it once
        (languages.adapter as ProjectLanguageAdapter).onBindViewHolder(row, 0)
        // The toast count is taken before the tap, so the +1 below proves exactly one toast after
        // rebinding.
        val shown = ShadowToast.shownToastCount()
        tap(projects, 1)
        assertEquals("Coming Soon", toast())
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        val free = projects.findViewHolderForAdapterPosition(0) as ProjectAdapter.MyViewHolder
        (projects.adapter as ProjectAdapter).onBindViewHolder(free, 1)
        // Rebinding a free project row to a paid one shows the original price again.
        assertEquals(View.VISIBLE, free.original_price.visibility)
        // the language without projects bound into this row shows none
        (languages.adapter as ProjectLanguageAdapter).onBindViewHolder(row, 1)
        // The second language has no projects, so the inner list becomes empty.
        assertEquals(0, rows(projects))
    }

    @Test
    fun projectScreenRendersTheRemarkBlocks() {
        signIn()
        // The remark is split on "<<<<" markers into header, body and code blocks.
        val activity = open(ProjectActivity::class.java, "title" to "Todo App",
            "remark" to "intro<<<<header>>>>Todo App<<<<body>>>>A list of tasks<<<<code>>>>val x = 1<<<<", "image" to "todo.png")
        val remark = activity.findViewById<LinearLayout>(R.id.project_remark)
        // Expects one child per marked block, three in all, with the body text at index 1.
        assertEquals(3, remark.childCount)
        assertEquals("A list of tasks", (remark.getChildAt(1) as TextView).text)
        assertEquals("Todo App", activity.findViewById<TextView>(R.id.txt_project_name).text)
    }

    @Test
    fun questionTabPagesQuestionsOpensADetailAndReloadsAfterAsking() {
        val main = mainWithTab(R.id.navigation_qa)
        val list = main.findViewById<SuperRecyclerView>(R.id.recyclerview_question).recyclerView
        // Waits for at least the seven rows of the first page.
        waitFor { rows(list) >= 7 }
        tap(list, 0)
        val detail = nextStarted(main)!!
        assertEquals(QuestionDetailActivity::class.java.name, detail.component!!.className)
        // Drains the detail intent before the ask button is tried.
        shadowOf(main).nextStartedActivity
        main.findViewById<View>(R.id.btn_ask_question).performClick()
        // The ask intent is kept so its result can be fed back below.
        val ask = shadowOf(main).nextStartedActivity
        assertEquals(AskQuestionActivity::class.java.name, ask.component!!.className)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frame_container) as FragmentQuestion
        // The question is created through the API, so the reload triggered by the result has
        // something new to show.
        api().createQuestion(MySharedPreference.getToken(main), "A question from a test", "Asked while the list is open", "test").execute()
        // Returning RESULT_OK for the ask intent makes the fragment reload its list.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null)
        // The new question must come first in the reloaded list.
        waitFor { fragment.itemList.firstOrNull()?.title == "A question from a test" }
    }

    @Test
    fun askQuestionCountsCharactersConvertsZawgyiAndPosts() {
        val token = signIn()
        val activity = start(AskQuestionActivity::class.java).get()
        activity.findViewById<EditText>(R.id.question_title).setText(zawgyi)
        // The counter shows the typed length over the 128 limit.
        assertEquals("${zawgyi.length}/128", activity.findViewById<TextView>(R.id.question_title_limit).text)
        activity.findViewById<EditText>(R.id.question_description).setText("I like Java ကို a lot")
        activity.findViewById<EditText>(R.id.question_tags).setText("java")
        activity.findViewById<Button>(R.id.btn_question_submit).performClick()
        waitFor { activity.isFinishing }
        // The ask screen finishes with RESULT_OK, which is what makes the question tab reload.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // data[0] is taken as the question just asked.
        val question = api().userQuestion(token).execute().body()!!.data[0]
        // Zawgyi is converted; text that is not clearly Zawgyi is kept as typed
        assertEquals(unicode to "I like Java ကို a lot", question.title to question.description)
    }

    @Test
    fun questionDetailShowsTagsAnswersAndTakesAnAnswerAndAVote() {
        signIn()
        val activity = open(QuestionDetailActivity::class.java, "id" to "1")
        waitFor { activity.findViewById<TextView>(R.id.question_title).text == "How do I start with Java?" }
        val answers = activity.findViewById<RecyclerView>(R.id.recyclerview_answer)
        // One answer exists before posting and two after.
        waitFor { rows(answers) == 1 }
        val tags = activity.findViewById<TagContainerLayout>(R.id.tags_layout)
        // Tags are shown in the order the backend sends them.
        assertEquals(listOf("java", "basics"), tags.tags)
        activity.findViewById<EditText>(R.id.ed_answer).setText("Read the first tutorial")
        activity.findViewById<Button>(R.id.btn_submit).performClick()
        waitFor { rows(answers) == 2 }
        activity.findViewById<View>(R.id.btn_upVote).performClick()
        // After the up vote, the like icon switches to the filled drawable.
        waitFor { shadowOf(activity.findViewById<ImageView>(R.id.img_like).drawable).createdFromResId == R.drawable.ic_like_fill }
        // Child 1 of the tag layout is the "basics" tag.
        tags.getChildAt(1).performClick()
        val byTag = nextStarted(activity)!!
        assertEquals(TagsQuestionActivity::class.java.name, byTag.component!!.className)
        assertEquals("basics", byTag.getStringExtra("tags"))
    }

    @Test
    fun questionsByTagListTheTaggedQuestions() {
        signIn()
        // Started through a controller so the lifecycle can be driven below.
        val controller = start(TagsQuestionActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TagsQuestionActivity::class.java).putExtra("tags", "kotlin"))
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_question)
        waitFor { rows(list) == 2 }
        // coming back reloads the list without doubling it
        controller.pause().stop().restart().start().resume()
        settle()
        assertEquals(2, rows(list))
        assertEquals("Tags - kotlin", activity.findViewById<TextView>(R.id.app_title).text)
        tap(list, 1)
        // Position 1 opens question "2", passed as a string extra.
        assertEquals("2", nextStarted(activity)!!.getStringExtra("id"))
    }

    @Test
    fun tutorialsByTagOpenTheTappedTutorial() {
        signIn()
        val activity = open(TagsTutorialActivity::class.java, "tags" to "loops")
        val list = activity.findViewById<SuperRecyclerView>(R.id.superrecycler_tutorial).recyclerView
        waitFor { rows(list) == 1 }
        // The action bar title is the tag itself.
        assertEquals("loops", activity.supportActionBar!!.title)
        tap(list, 0)
        val tutorial = nextStarted(activity)!!
        assertEquals(TutorialActivity::class.java.name, tutorial.component!!.className)
        // The tutorial id 4 is passed as an Int extra.
        assertEquals(4, tutorial.getIntExtra("id", 0))
    }

    @Test
    fun settingTabShowsMemberVersionFontAndLinks() {
        val main = mainWithTab(R.id.navigation_setting)
        assertEquals("Tester", main.findViewById<TextView>(R.id.member_name).text)
        // The version name shown is "1.0".
        assertEquals("1.0", main.findViewById<TextView>(R.id.app_version_name).text)
        main.findViewById<View>(R.id.btn_FontChange).performClick()
        // Item 0 is Zawgyi, so sfont becomes 1 and the chosen flag "1" is set.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val fonts = main.getSharedPreferences("SanFontStyleLib", 0)
        assertTrue(fonts.contains("1") && fonts.getInt("sfont", 0) == 1)
        main.findViewById<View>(R.id.btn_app_policy).performClick()
        // The policy button opens a view intent.
        assertEquals(Intent.ACTION_VIEW, nextStarted(main)!!.action)
        shadowOf(main).nextStartedActivity
        main.findViewById<View>(R.id.setting_profile).performClick()
        assertEquals(ProfileActivity::class.java.name, startedClass(main))
        main.findViewById<View>(R.id.btn_app_credit).performClick()
        val credit = ShadowDialog.getLatestDialog()
        assertTrue(credit.isShowing)
        // the whole page is loaded as it is, "#" included
        val page = shadowOf(credit.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as WebView).lastLoadDataWithBaseURL
        // The credit page must contain "C#.Net" and run to its closing tag.
        assertTrue(page.data.contains("C#.Net") && page.data.endsWith("</html>"))
    }

    @Test
    fun profileShowsTheMemberAndOpensEditAndEachActivityTab() {
        signIn()
        val activity = start(ProfileActivity::class.java).get()
        // The balance of 20 is shown with "POINTS"; a missing biography shows "Unavailable".
        waitFor { activity.findViewById<TextView>(R.id.member_amount).text == "20 POINTS" }
        assertEquals("Unavailable", activity.findViewById<TextView>(R.id.member_bio).text)
        activity.findViewById<View>(R.id.btn_edit).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Each button starts an intent whose position extra equals its index, 0 through 5,
        // matching the pager's tab order.
        listOf(R.id.btn_user_ques, R.id.btn_user_ans, R.id.btn_user_cmt, R.id.btn_user_like, R.id.btn_user_tran, R.id.btn_user_payment)
            .forEachIndexed { position, button ->
                activity.findViewById<View>(button).performClick()
                // Reading the started intent also drains it for the next button.
                assertEquals(position, shadowOf(activity).nextStartedActivity.getIntExtra("position", -1))
            }
    }

    @Test
    fun editProfileSavesNameAndBiographyAtTheBackend() {
        val token = signIn()
        val activity = start(EditProfileActivity::class.java).get()
        // Waits for the prefill first. Otherwise the late getMember reply would overwrite the new
        // text.
        waitFor { activity.findViewById<EditText>(R.id.ed_name).text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.ed_name).setText("New Name")
        activity.findViewById<EditText>(R.id.ed_biography).setText("I like Kotlin")
        activity.findViewById<Button>(R.id.btn_save).performClick()
        // The screen finishes only after the backend confirms.
        waitFor { activity.isFinishing }
        val member = api().getMember(token).execute().body()!!.data
        // Reads the member back to check that both fields were saved.
        assertEquals("New Name" to "I like Kotlin", member.name to member.biography)
    }

    @Test
    fun myActivityListsTheMembersItemsUnderEachTab() {
        val token = signIn()
        // An answer is created first, so the Answers tab has something to show.
        api().createAnswer(token, 2, "My answer").execute()
        val activity = open(UserTransactionActivity::class.java, "position" to 1)
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(listOf("Questions", "Answers", "Comments", "Likes", "Enrolls", "Payments"),
            (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        // The position extra of 1 opens the Answers tab.
        assertEquals(1, pager.currentItem)
        waitFor { shows(activity, "My answer") }
    }

    @Test
    fun watchingTheRewardedAdEarnsFivePoints() {
        signIn()
        val main = start(MainActivity::class.java).get()
        val points = main.findViewById<TextView>(R.id.user_point)
        waitFor { points.text == "20" }
        main.findViewById<View>(R.id.point_layout).performClick()
        // Watching the ad raises the balance from 20 to 25.
        waitFor { points.text == "25" }
        assertEquals("Congratulations! You get 5 points", toast())
        val project = open(ProjectActivity::class.java, "title" to "Todo App", "remark" to "intro<<<<", "image" to "todo.png")
        val projectPoints = project.findViewById<TextView>(R.id.user_point)
        // The project screen shows the same balance of 25, read from the backend.
        waitFor { projectPoints.text == "25" }
        project.findViewById<View>(R.id.point_layout).performClick()
        // A second ad from the project screen raises it to 30.
        waitFor { projectPoints.text == "30" }
    }

    @Test
    fun myanmarTextFollowsTheChosenFont() {
        signIn()
        val main = start(MainActivity::class.java).get()
        // Stores Unicode (2) with the chosen flag "1". commit writes synchronously, so
        // autoTextFace reads the new choice.
        main.getSharedPreferences("SanFontStyleLib", 0).edit().putInt("sfont", 2).putBoolean("1", true).commit()
        val view = TextView(main)
        SanZtoU(main).autoTextFace(zawgyi, view)
        // Clearly Zawgyi text shown under a Unicode font is converted.
        assertEquals(unicode, view.text.toString())
    }

    @Test
    fun libraryStylePartsBindTheirViews() {
        val context = RuntimeEnvironment.getApplication()
        val spinner = SpinnerAdapter(context, listOf(Language(1, "Java", "java.png")))
        // Both the closed row and the drop-down row must show the language title.
        val row = spinner.getView(0, null, FrameLayout(context))
        assertEquals("Java", row.findViewById<TextView>(R.id.spinner_name).text)
        val dropDownRow = spinner.getDropDownView(0, null, FrameLayout(context))
        assertEquals("Java", dropDownRow.findViewById<TextView>(R.id.spinner_name).text)
        val install = NativeAppInstallAdView(context, null)
        install.addView(MediaView(context, null).apply { id = R.id.appinstall_media })
        install.addView(TextView(context).apply { id = R.id.appinstall_headline })
        // Constructing the holder attaches the media and headline children to the ad view by their
        // ids.
        NativeAppInstallAdViewHolder(install)
        assertNotEquals(null, install.mediaView)
        assertEquals(R.id.appinstall_headline, install.headlineView.id)
        val content = NativeContentAdView(context, null)
        content.addView(TextView(context).apply { id = R.id.contentad_body })
        // The content-ad holder attaches its body view the same way.
        NativeContentAdViewHolder(content)
        assertEquals(R.id.contentad_body, content.bodyView.id)
    }
}
