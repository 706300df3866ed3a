/*
 * Lists questions for the signed-in member. Once the activity exists, it asks request for a call
 * made with the stored token and fills the fragment_project RecyclerView with a QuestionAdapter
 * built from the reply. request is the one open hook, so a subclass can send the same list and
 * state handling to another question endpoint. The StateLayout moves from its loading message to
 * the content on a successful reply. When the reply fails or carries no data, it shows an info
 * title instead.
 */
package com.mitevio.mmuni.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.erkutaras.statelayout.StateLayout
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.QuestionAdapter
import com.mitevio.mmuni.model.Question
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.QuestionResponse
import com.mitevio.mmuni.utils.MySharedPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the user's questions from the userQuestion request, loaded with the stored token into the
 * shared fragment_project layout.
 */
open class FragmentUserQuestion : Fragment() {
    companion object {
        /**
         * Puts the position into the arguments bundle under "position".
         */
        fun newInstance(position: Int): FragmentUserQuestion {
            val f = FragmentUserQuestion()
            val b = Bundle()
            b.putInt("position", position)
            f.arguments = b
            return f
        }
    }

    /**
     * Each instance builds its own service from the shared Retrofit client.
     */
    val apiService: ApiInterface =
        ApiClient.client.create(ApiInterface::class.java)
    var pref: MySharedPreference? = null

    /**
     * Reused across loads. It is cleared before each fill, so a repeated reply replaces the list
     * instead of appending to it.
     */
    var questionList: ArrayList<Question> = ArrayList()
    var adapterQuestion: QuestionAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_project, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a view there is nothing to fill, so no request is sent.
        if (view == null) {
            return
        }
        // Must be set before question() runs, which unwraps it with !!.
        pref = MySharedPreference
        question()
    }

    /**
     * The default endpoint. An override changes only which list is requested; the reply handling
     * below stays shared.
     */
    open fun request(token: String?): Call<QuestionResponse> = apiService.userQuestion(token)

    private fun question() {
        // The loading state is shown before the call is queued, so it covers the whole wait.
        view?.findViewById<StateLayout>(R.id.stateLayout)?.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        // activity!! throws if the fragment is no longer attached when the load starts.
        request(pref!!.getToken(activity!!)).enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(call: Call<QuestionResponse>, response: Response<QuestionResponse>) {
                // The view is looked up again inside the callback, because it may be gone when the
                // reply arrives. A null layout falls to the else branch, where the safe call does
                // nothing.
                val stateLayout = view?.findViewById<StateLayout>(R.id.stateLayout)
                if (response.isSuccessful && stateLayout != null) {
                    stateLayout.content()
                    questionList.clear()
                    try {
                        // A missing body makes the !! throw. The catch then turns this into the
                        // "There is no data" title, after content() has already been shown.
                        questionList.addAll(response.body()!!.data)
                        // A new adapter is made on each load over the same questionList instance.
                        adapterQuestion = QuestionAdapter(activity!!, questionList)
                        view!!.findViewById<RecyclerView>(R.id.projectListView).layoutManager = LinearLayoutManager(context)
                        view!!.findViewById<RecyclerView>(R.id.projectListView).adapter = adapterQuestion
                    } catch (e: Exception) {
                        stateLayout.infoTitle("There is no data")
                    }
                } else stateLayout?.infoTitle("Something was wrong")
            }

            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                // A network failure and an unsuccessful reply show the same title.
                view?.findViewById<StateLayout>(R.id.stateLayout)?.infoTitle("Something was wrong")
            }
        })
    }
}
