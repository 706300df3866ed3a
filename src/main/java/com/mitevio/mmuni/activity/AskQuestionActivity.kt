/*
 * Lets a signed-in member write a question with a title, description and tags and send it to the
 * server, turning Zawgyi-encoded text into Unicode first. It also shows the member's point
 * balance, which getPoint fetches, and offers a rewarded video ad. When the ad grants its reward,
 * adsReward tells the server, and on success it calls onRestart, which runs getPoint again to
 * refresh the balance. The ad is set up and loaded in onCreate, and its pause, resume and destroy
 * follow the activity lifecycle. The outcome of a submission goes back to the caller through
 * setResult.
 */
package com.mitevio.mmuni.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.myanmartools.TransliterateZ2U
import com.google.myanmartools.ZawgyiDetector
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.utils.MySharedPreference

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_ask_question.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AskQuestionActivity : AppCompatActivity(), RewardedVideoAdListener {

    /**
     * Set only by the submit handler, each to either the typed text or its converted form, and
     * then passed to createQuestion.
     */
    var title: String? = null
    var description: String? = null
    var tags: String? = null
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    private lateinit var adRequest: AdRequest
    /**
     * One Retrofit service shared by the question, member and reward calls.
     */
    val apiService = ApiClient.client.create(ApiInterface::class.java)
    var member: Member? = null
    /**
     * Last balance from getPoint; it stays 0 until a successful member response arrives.
     */
    var myPoints: Int = 0
    var pref: MySharedPreference? = null

    /**
     * The detector scores how likely a string is Zawgyi, and the converter rewrites Zawgyi text as
     * Unicode.
     */
    private val detector = ZawgyiDetector()
    private val converter = TransliterateZ2U("Zawgyi to Unicode")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_question)
        pref = MySharedPreference

        MobileAds.initialize(this, getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before the first load so that load results and reward callbacks
        // reach this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        getPoint()


        point_layout.setOnClickListener {
            // If no ad has loaded yet, the tap does nothing.
            if (mRewardedVideoAd.isLoaded)
                mRewardedVideoAd.show()
        }


        question_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                // Display only, for example 12 typed characters shows "12/128".
                question_title_limit.text = question_title.length().toString() + "/128"
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        question_description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                question_description_limit.text = question_description.length().toString() + "/1024"
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        btn_question_submit.setOnClickListener {

            // Counts characters, not words; both title and description need at least 10, while
            // tags may be empty.
            if (question_title.text.length>=10 && question_description.text.length>=10) {

                val probabilityTitle =detector.getZawgyiProbability(question_title.text.toString())
                val probabilityDescription =detector.getZawgyiProbability(question_description.text.toString())
                val probabilityTag =detector.getZawgyiProbability(question_tags.text.toString())

                // Text that is not clearly Zawgyi is kept as is; text that is clearly Zawgyi is converted to Unicode
                if (probabilityTitle <= 0.999){
                    title = question_title.text.toString()
                }
                if (probabilityDescription <= 0.999){
                    description = question_description.text.toString()
                }
                if (probabilityTag <= 0.999){
                    tags = question_tags.text.toString()
                }


                // These checks mirror the ones above, so each field is assigned exactly once per
                // submit. For example, a score of 0.9995 is converted, while exactly 0.999 is kept
                // as typed.
                if (probabilityTitle > 0.999){
                    title = converter.convert(question_title.text.toString())
                }
                if (probabilityDescription > 0.999){
                    description = converter.convert(question_description.text.toString())
                }
                if (probabilityTag > 0.999){
                    tags = converter.convert(question_tags.text.toString())
                }


                createQuestion(title,description,tags)

            }else{
                Toast.makeText(this@AskQuestionActivity, "Fill data at least 10 words", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun createQuestion(title:String?,description:String?,tags:String?) {
        // The token is read from preferences on every call, and pref must already be set by
        // onCreate.
        apiService.createQuestion(pref!!.getToken(this), title,description,tags).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
                // A network failure only logs and marks the result cancelled; the activity stays
                // open so the user can retry.
                setResult(Activity.RESULT_CANCELED)
            }
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                try {
                    // Retrofit gives a null body for unsuccessful responses, so the !! throws and
                    // falls into the catch. Only a response with a body closes the activity with
                    // RESULT_OK.
                    Toast.makeText(applicationContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                } catch (e: Exception) {
                    // Shows the body message if one exists, otherwise the HTTP status message.
                    Toast.makeText(applicationContext, response.body()?.message ?: response.message(), Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_CANCELED)
                }
            }
        })
    }

    private fun getPoint() {
        apiService.getMember(pref!!.getToken(this)).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message)
            }
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try {
                    // Unsuccessful responses leave the shown balance unchanged, and a missing body
                    // or data is reported through the catch.
                    if (response.isSuccessful) {
                        member = response.body()!!.data
                        myPoints = member!!.amount
                        user_point.text = myPoints.toString()
                    }
                } catch (e: Exception) {
                    Toasty.error(this@AskQuestionActivity, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    private fun adsReward() {
        apiService.adsReward(pref!!.getToken(this)).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
            }
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                try {
                    if (response.isSuccessful) {
                        // Calls onRestart directly just to rerun getPoint and show the new
                        // balance.
                        this@AskQuestionActivity.onRestart()
                    }
                } catch (e: Exception) {
                    Toasty.error(this@AskQuestionActivity, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Also runs when the user returns from another screen, for example after leaving through the
     * ad, so the balance is refetched then too.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
    }



    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_reward_id), adRequest)
    }

    override fun onRewarded(reward: RewardItem?) {
        // The success toast shows right away, before the server has confirmed the reward.
        adsReward()
        Toasty.success(this, "Congratulations! You get 5 points", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoAdClosed() {
        // A new ad is loaded after each close so that the next tap on the points area can show
        // one.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Toasty.warning(this, "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoCompleted() {
    }

    override fun onRewardedVideoStarted() {
    }

    /**
     * The error code is ignored, and no retry is scheduled here.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(this, "Fail to Load Ads", Toast.LENGTH_SHORT, true).show()
    }

    override fun onPause() {
        super.onPause()
        // The ad object is told about each lifecycle change of its host activity, here and in
        // onResume and onDestroy.
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }



}
