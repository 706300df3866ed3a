/*
 * onActivityCreated assigns pref and then calls comment(), which needs that order because it reads
 * pref with !!. comment() shows the StateLayout's loading state, enqueues the request, and in the
 * callback either switches to content and binds a CommentAdapter over commentList, or leaves an
 * info title on the StateLayout. Both callbacks look the view up again because the fragment's view
 * may be destroyed while the request is in flight, and then the lookups give null. Only
 * commentList and adapterComment are filled by the shown code.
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
import com.mitevio.mmuni.adapter.CommentAdapter
import com.mitevio.mmuni.adapter.PlaylistAdapter
import com.mitevio.mmuni.adapter.QuestionAdapter
import com.mitevio.mmuni.model.Answer
import com.mitevio.mmuni.model.Comment
import com.mitevio.mmuni.model.Playlist
import com.mitevio.mmuni.model.Question
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.CommentResponse
import com.mitevio.mmuni.utils.MySharedPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the user's comments from the userComment request, loaded with the stored token into the
 * shared fragment_project layout.
 */
class FragmentUserComment : Fragment() {
    companion object {
        /**
         * Puts the position into the arguments Bundle under the key "position"; arguments survive
         * the framework recreating the fragment.
         */
        fun newInstance(position: Int): FragmentUserComment {
            val f =
                FragmentUserComment()
            val b = Bundle()
            b.putInt("position", position)
            f.arguments = b
            return f
        }
    }

    /**
     * Created with the fragment object itself, from ApiClient.client, so it exists before
     * onCreateView.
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
    /**
     * Holds the comments from the latest successful response; the adapter is built over this same
     * list.
     */
    var commentList: ArrayList<Comment> = ArrayList()
    var adapterComment: CommentAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_project, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The rest of the load reads views by id, so it stops when no view was created.
        if (view == null) {
            return
        }
        // Must run before comment(), whose request reads pref with !!.
        pref = MySharedPreference
        comment()
    }

    private fun comment() {
        // Only shown when the StateLayout is in the inflated layout; the request is sent either
        // way.
        if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
            view?.findViewById<StateLayout>(R.id.stateLayout)!!.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        }
        // The call runs asynchronously, so comment() returns before any data arrives.
        apiService.userComment(pref!!.getToken(activity!!)).enqueue(object : Callback<CommentResponse> {
            override fun onResponse(call: Call<CommentResponse>,response: Response<CommentResponse>) {
                // A failed HTTP status, or a view destroyed before the reply, goes to the else
                // branch, whose safe call shows nothing when the view is null.
                if (response.isSuccessful && view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                        view?.findViewById<StateLayout>(R.id.stateLayout)!!.content()
                        // Emptied before adding so that loading again does not keep the earlier
                        // comments.
                        commentList.clear()
                        // If body() is null, the !! throws and the catch shows its title over the
                        // content state that was set before the try.
                        try {
                            commentList.addAll(response.body()!!.data)
                            adapterComment = CommentAdapter(activity!!, commentList)
                            view!!.findViewById<RecyclerView>(R.id.projectListView).layoutManager = LinearLayoutManager(context)
                            view!!.findViewById<RecyclerView>(R.id.projectListView).adapter = adapterComment
                        } catch (e: Exception) {
                            // Also reached when creating the adapter or setting up the
                            // RecyclerView throws, for example with no activity attached.
                            view?.findViewById<StateLayout>(R.id.stateLayout)?.infoTitle("There is no data")
                        }
                } else view?.findViewById<StateLayout>(R.id.stateLayout)?.infoTitle("Something was wrong")
            }

            // Retrofit calls this for network or conversion errors only. An HTTP error status goes
            // to onResponse instead, where it is shown the same way.
            override fun onFailure(call: Call<CommentResponse>, t: Throwable) {
                if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                    view?.findViewById<StateLayout>(R.id.stateLayout)!!.infoTitle("Something was wrong")
                }
            }
        })
    }
}
