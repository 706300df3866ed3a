/*
 * Shows one tutorial chosen by the "id" intent extra, with its title, an optional video, a
 * description built from tagged blocks, its comments, a comment form and the member's point
 * balance. onCreate sets up the ads, assigns layoutparams and then starts fetchData and getPoint.
 * Each network call is enqueued through apiService, and its callback updates the views. display
 * turns the description string into views appended to tutorial_layout. Posting a comment clears
 * itemList and calls fetchData again to reload the comments. When the ad SDK calls onRewarded,
 * adsReward asks the server to credit points, and the balance is then refreshed through onRestart
 * and getPoint.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.myanmartools.TransliterateZ2U
import com.google.myanmartools.ZawgyiDetector
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.CommentAdapter
import com.mitevio.mmuni.model.Comment
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.TutorialDetailResponse
import com.mitevio.mmuni.utils.CodeView
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_tutorial.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tcking.github.com.giraffeplayer2.PlayerManager

class TutorialActivity : AppCompatActivity(),RewardedVideoAdListener {
    var pref: MySharedPreference? = null
    /**
     * One Retrofit service is created per activity from the shared ApiClient.client, and every
     * request below passes the token read through pref.
     */
    val apiService = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Set by the submit handler just before createComment reads it; Zawgyi-encoded input is stored
     * after conversion to Unicode.
     */
    var comment: String? = null
    /**
     * The same list instance is handed to CommentAdapter, so fetchData appends to it and
     * createComment clears it, and each change must be followed by notifyDataSetChanged.
     */
    var itemList = arrayListOf<Comment>()
    var adapter: CommentAdapter? = null
    private val detector = ZawgyiDetector()
    private val converter = TransliterateZ2U("Zawgyi to Unicode")
    /**
     * Both lateinit fields are assigned in onCreate before any listener or lifecycle method uses
     * them; the one adRequest serves the banner and every rewarded-video load.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    private lateinit var adRequest: AdRequest

    /**
     * Mirrors member.amount and is updated only inside getPoint's success path.
     */
    var myPoints = 0
    var member:Member? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        pref = MySharedPreference
        MobileAds.initialize(this, getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        val mAdView = findViewById<AdView>(R.id.adView)
        mAdView.loadAd(adRequest)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is set before the first load so that load, reward and close events reach
        // this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        loadRewardedVideoAd()
        app_title.text = "Tutorial Detail"
        // Must be assigned before display runs, and display is only reached from fetchData's
        // asynchronous response, which is started two lines below.
        layoutparams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Falls back to 0 when the extra is missing, and that value is sent to the server as is.
        val tutorialID = intent.getIntExtra("id", 0)
        fetchData(tutorialID)

        getPoint()

        btn_submit.setOnClickListener {
            Toast.makeText(applicationContext,"work ${ed_comment.text}",  Toast.LENGTH_SHORT).show()
            when {
                // Text that is not clearly Zawgyi (probability up to 0.999) is sent as typed;
                // clearly Zawgyi text is converted to Unicode.
                detector.getZawgyiProbability(ed_comment.text.toString()) <= 0.999 -> {
                    comment = ed_comment.text.toString()
                }
                detector.getZawgyiProbability(ed_comment.text.toString()) > 0.999 -> {
                    comment = converter.convert(ed_comment.text.toString())
                }
            }
            // Reads the id from the intent again, giving the same value as tutorialID.
            createComment(intent.getIntExtra("id", 0), comment!!)
        }

        recyclerview_comment.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = CommentAdapter(this, itemList)
        recyclerview_comment.adapter = adapter


        point_layout.setOnClickListener {
            // A tap does nothing while no ad is loaded; a new load starts in onCreate and again
            // after each ad closes.
            if(mRewardedVideoAd.isLoaded){
                mRewardedVideoAd.show()
            }
        }


    }

    private fun fetchData(tutorialID: Int) {
        // stateLayout is null-checked here and in the callbacks, but not in createComment.
        if (stateLayout != null) stateLayout.loading()
        val req = apiService.getTutorialDetail(
            pref!!.getToken(this),
            tutorialID
        )
        req.enqueue(object : Callback<TutorialDetailResponse> {
            override fun onResponse(
                call: Call<TutorialDetailResponse>,
                response: Response<TutorialDetailResponse>
            ) {
                if (response.isSuccessful) {
                    if (stateLayout != null) stateLayout.content()
                    // data supplies the title, type, video path, description, comment count and
                    // comment list used below.
                    val data = response.body()!!.data
                    SanZtoU(this@TutorialActivity).autoTextFace(
                        data.title,
                        findViewById<TextView>(R.id.tutorial_title)
                    )
                    // Only the type "Media" shows and starts the player; any other type hides it.
                    if (data.type == "Media") {
                        videoView.visibility = View.VISIBLE
                        // aspect ratio 3 stretches the video to fill the view
                        val videoInfo = videoView.videoInfo
                            .setBgColor(Color.BLACK)
                            .setAspectRatio(3)
                            .setShowTopBar(true)
                        videoInfo.setPortraitWhenFullScreen(true)
                        // Playback starts as soon as the detail arrives, without a tap.
                        videoView.setVideoPath(data.video).player.start()
                    } else {
                        videoView.visibility = View.GONE
                    }

                    display(data.description)

                    comment_count.text = "${data.comment_count} Comments"
                    // If reading or appending the comments throws, the exception is swallowed and
                    // the list stays as it was.
                    try {
                        val commentdata = response.body()!!.data.comments
                        itemList.addAll(commentdata)
                        adapter!!.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {

                    }

                } else if (stateLayout != null) stateLayout.infoTitle("Something was wrong")
            }

            override fun onFailure(call: Call<TutorialDetailResponse>, t: Throwable) {
                Log.e("e", t.message)
                // Shows the exception text, or toString() when message is null.
                if (stateLayout != null) stateLayout.infoTitle(t.message ?: t.toString())
            }
        })
    }

    /**
     * A single MATCH_PARENT x WRAP_CONTENT instance is passed to every addView call in display
     * except the one for the code block.
     */
    lateinit var layoutparams: ViewGroup.LayoutParams

    // Content is split into "<<<<"-separated blocks of the form "type>>>>value"
    private fun display(content: String) {
        // Splitting "intro<<<<header>>>>Hi<<<<body>>>>Text<<<<" gives ["intro", "header>>>>Hi",
        // "body>>>>Text"]. dropLastWhile removes the empty piece after the trailing separator; a
        // block's empty value, as in "header>>>>", is kept.
        val sections = content.split("<<<<".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Piece 0 is never rendered because the loop starts at 1. Text before the first "<<<<"
        // is ignored, and content with no separator draws nothing.
        if (sections.count() > 1) {
            // Starts at index 1 to skip the leading piece; with sections ["intro", "header>>>>Hi",
            // "body>>>>Text"], the loop visits indices 1 and 2.
            for (i in 1..sections.count() - 1) {
                // Splits a block into its type and value, so "header>>>>Hi" becomes ["header",
                // "Hi"].
                val section = sections.get(i).split(">>>>".toRegex())
                    .toTypedArray()
                // Header and body blocks build the same TextView through SanZtoU; a header also
                // gets 16sp dark-red text.
                if (section[0] == "header" || section[0] == "body") {
                    val textview = TextView(this)
                    SanZtoU(this).autoTextFace(section[1], textview)
                    if (section[0] == "header") {
                        textview.textSize = 16F
                        textview.setTextColor(Color.rgb(128, 0, 0))

                    }
                    tutorial_layout.addView(textview, layoutparams)
                } else if (section[0] == "image") {
                    val iv = ImageView(this)
                    iv.layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            100
                        )
                    // The URL is trimmed so surrounding whitespace or newlines do not reach Glide;
                    // profile_cover is shown while loading and on error.
                    val url = section[1].trim()
                    Glide.with(this)
                        .load(url)
                        .placeholder(R.drawable.profile_cover)
                        .error(R.drawable.profile_cover)
                        .into(iv)

                    tutorial_layout.addView(iv, layoutparams)
                } else if (section[0] == "credit") {
                    val textview = TextView(this)
                    SanZtoU(this).autoTextFace(section[1], textview)
                    textview.setBackgroundColor(Color.parseColor("#cecece"))
                    textview.setPadding(15, 15, 15, 15)
                    tutorial_layout.addView(textview, layoutparams)
                } else if (section[0] == "link-download") {
                    val button = Button(this)
                    button.setText("Download")
                    button.setBackgroundColor(Color.parseColor("#F48024"))
                    button.setTextColor(Color.parseColor("#ffffff"))
                    // The listener captures section, so the link is read from that block when the
                    // button is tapped and opened through ACTION_VIEW.
                    button.setOnClickListener {
                        val url = section[1]
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        startActivity(i)
                    }

                    tutorial_layout.addView(button, layoutparams)
                } else if (section[0] == "code") {
                    // Code blocks are always built with lang "java", whatever the content, and the
                    // view has a "Copy Code" button.
                    val codeview = CodeView.Builder(this)
                        .text(section[1])
                        .buttonText("Copy Code")
                        .buttonBgColor(Color.parseColor("#5E72E4"))
                        .buttonTextColor(Color.parseColor("#ffffff"))
                        .lang("java")
                        .build(this)
                    // Added without layoutparams, so it takes the parent layout's default
                    // parameters.
                    tutorial_layout.addView(codeview)
                }
            }

        }

    }

    /**
     * Posts the comment against the target type "Tutorial" and the given id, and shows the loading
     * state while the request runs.
     */
    private fun createComment(tutorial_id: Int, description: String) {
        stateLayout.loading()
        val create = apiService.createComment(
            pref!!.getToken(this),
            "Tutorial",
            tutorial_id,
            description
        )
        create.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    stateLayout.content()

                    try {
                        Toast.makeText(applicationContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        // Cleared before fetchData because fetchData appends; without clearing,
                        // every existing comment would appear twice after posting.
                        itemList.clear()
                        ed_comment.text.clear()
                        fetchData(intent.getIntExtra("id", 0))
                    } catch (e: java.lang.Exception) {
                        // The fallback shows the same server message if clearing or refetching
                        // throws.
                        Toast.makeText(applicationContext, response.body()!!.message, Toast.LENGTH_SHORT).show()                    }


                } else stateLayout.infoTitle("Something was wrong")
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
                // Switches stateLayout to its info state and sets the error text on the object
                // that info() returns.
                val info = stateLayout.info()
                info.infoTitle(t.message ?: t.toString())
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes configuration changes, such as rotation, on to the player manager.
        PlayerManager.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        try {
            // Pauses the active player, if there is one; any exception is printed and ignored so
            // the ad pause below still runs.
            if (PlayerManager.getInstance().currentPlayer != null) {
                PlayerManager.getInstance().currentPlayer.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs with resume in onResume and destroy in onDestroy, which keeps the rewarded ad in
        // step with the activity lifecycle.
        mRewardedVideoAd.pause(this)
    }

    override fun onBackPressed() {
        // Back first pops the fragment back stack and only finishes the activity when the stack is
        // empty.
        val count = supportFragmentManager.backStackEntryCount
        if (count == 0) {
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private fun getPoint() {
        val req = apiService.getMember(pref!!.getToken(this))
        req.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // Any exception here, such as a null body, is caught and shown as an error
                        // toast.
                        member = response.body()!!.data
                        myPoints = member!!.amount
                        user_point.text = "${myPoints}"
                    }
                } catch (e: java.lang.Exception) {
                    Toasty.error(this@TutorialActivity, "$e", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message)
            }
        })
    }

    /**
     * Asks the server to credit the ad reward; on success it refreshes the balance by calling
     * onRestart directly.
     */
    private fun adsReward(){
        val req = apiService.adsReward(pref!!.getToken(this))
        req.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        onRestart()
                    }
                } catch (e: java.lang.Exception) {
                    Toasty.error(applicationContext, "$e", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
            }
        })
    }

    /**
     * getPoint runs on every return to this activity and after a successful adsReward, so the
     * shown balance is reloaded from the server.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
    }

    /**
     * Uses the rewarded unit id from resources together with the shared adRequest.
     */
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(
            getString(R.string.ads_reward_id),
          adRequest
        )
    }

    override fun onRewardedVideoAdClosed() {
        // Loads the next ad as soon as one closes, so a later tap on point_layout has one ready.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {
        // Only warns the user; no points are requested here.
        Toasty.warning(this, "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT, true).show()
    }


    override fun onRewardedVideoCompleted() {

    }

    override fun onRewardedVideoAdLoaded() {

    }

    /**
     * The server credits the points through adsReward. The toast text is fixed and does not read
     * the amount in reward.
     */
    override fun onRewarded(reward: RewardItem?) {
        // adsReward is asynchronous, so the success toast appears before the server has answered,
        // and is shown even if the request fails.
        adsReward()
        Toasty.success(this, "Congratulations! You get 5 points", Toast.LENGTH_SHORT, true).show()
    }


    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // errorCode is not shown or logged; every failure gives the same toast.
        Toasty.error(this, "Fail to Load Ads", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoStarted() {}

    override fun onResume() {
        super.onResume()
        // Resumes the rewarded ad paused in onPause.
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the rewarded ad when the activity is destroyed.
        mRewardedVideoAd.destroy(this)
    }


}
