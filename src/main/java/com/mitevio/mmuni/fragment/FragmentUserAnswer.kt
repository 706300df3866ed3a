/*
 * Fetches the answers for the token kept in MySharedPreference and lists them in a RecyclerView
 * inside the fragment_project layout. onActivityCreated sets pref and then calls answer(), so
 * answer() always finds pref set before it reads it with !!. answer() puts the StateLayout into
 * its loading state, sends the request asynchronously, and in the callback either switches to
 * content and binds an AnswerAdapter over answerList, or shows an info title. Each step that
 * touches the view looks it up again, because the reply can arrive after the fragment's view is
 * gone.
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
import com.mitevio.mmuni.adapter.AnswerAdapter
import com.mitevio.mmuni.adapter.PlaylistAdapter
import com.mitevio.mmuni.adapter.QuestionAdapter
import com.mitevio.mmuni.model.Answer
import com.mitevio.mmuni.model.Playlist
import com.mitevio.mmuni.model.Question
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.AnswerResponse
import com.mitevio.mmuni.utils.MySharedPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentUserAnswer : Fragment() {
    companion object {
        /**
         * Stores the given position under the key "position" in the arguments Bundle, which the
         * framework keeps when it recreates the fragment.
         */
        fun newInstance(position: Int): FragmentUserAnswer {
            val f =
                FragmentUserAnswer()
            val b = Bundle()
            b.putInt("position", position)
            f.arguments = b
            return f
        }
    }

    /**
     * Built when the fragment object is constructed, from ApiClient.client, before any view
     * exists.
     */
    val apiService: ApiInterface =
        ApiClient.client.create(ApiInterface::class.java)
    var pref: MySharedPreference? = null

    var questionList: ArrayList<Question> = ArrayList()
    var answerList: ArrayList<Answer> = ArrayList()
    var playlistList: ArrayList<Playlist> = ArrayList()

    var adapterQuestion: QuestionAdapter? = null
    var adapterAnswer: AnswerAdapter? = null
    var adapterPlaylist: PlaylistAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_project, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a view there is nothing to show results in, and answer() looks up views by id
        // throughout.
        if (view == null) {
            return
        }
        // Has to come before answer(), which dereferences pref with !!.
        pref = MySharedPreference
        answer()
    }

    private fun answer() {
        if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
            view?.findViewById<StateLayout>(R.id.stateLayout)!!.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        }
        // enqueue returns at once; Retrofit on Android delivers the callback later on the main
        // thread, where touching views is allowed.
        apiService.userAnswer(pref!!.getToken(activity!!)).enqueue(object : Callback<AnswerResponse> {
            override fun onResponse(call: Call<AnswerResponse>,response: Response<AnswerResponse>) {
                // An HTTP error status also arrives here, so isSuccessful is checked; a null view
                // means the view was destroyed while waiting, and then the else branch's safe call
                // does nothing.
                if (response.isSuccessful && view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                        view?.findViewById<StateLayout>(R.id.stateLayout)!!.content()
                        // Cleared first so a repeated load replaces the old items instead of
                        // appending to them.
                        answerList.clear()
                        // A null body makes the !! throw, and the catch then replaces the content
                        // state set just above with the "There is no data" title.
                        try {
                    val data = response.body()!!.data
                            answerList.addAll(data)
                                // A new adapter and layout manager are attached on each successful
                                // load rather than notifying an existing adapter.
                                adapterAnswer = AnswerAdapter(activity!!, answerList)
                                view!!.findViewById<RecyclerView>(R.id.projectListView).layoutManager = LinearLayoutManager(context)
                                view!!.findViewById<RecyclerView>(R.id.projectListView).adapter = adapterAnswer
                        } catch (e: Exception) {
                            if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                                view?.findViewById<StateLayout>(R.id.stateLayout)!!.infoTitle("There is no data")
                            }
                        }
                } else view?.findViewById<StateLayout>(R.id.stateLayout)?.infoTitle("Something was wrong")
            }

            override fun onFailure(call: Call<AnswerResponse>, t: Throwable) {
                if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                    view?.findViewById<StateLayout>(R.id.stateLayout)!!.infoTitle("Something was wrong")
                }
            }
        })
    }
}
