/*
 * Shows a paged list of questions loaded from a REST API and lets the user open a question's
 * detail screen or start the ask-question screen. onActivityCreated wires the ask button and calls
 * fetchQuesiton, which resets itemList and pageCount, builds a fresh adapter over that list and
 * requests page 1. Scrolling near the end raises pageCount and calls fetchData again. Each
 * successful page is appended to itemList, which the adapter shares, until meta.last_page equals
 * pageCount. Returning from the ask screen with RESULT_OK reruns fetchQuesiton, so the list
 * reloads from page 1.
 */
package com.mitevio.mmuni.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.erkutaras.statelayout.StateLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.malinskiy.superrecyclerview.OnMoreListener
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.mitevio.mmuni.R
import com.mitevio.mmuni.activity.AskQuestionActivity
import com.mitevio.mmuni.activity.QuestionDetailActivity
import com.mitevio.mmuni.adapter.QuestionAdapter
import com.mitevio.mmuni.model.Meta
import com.mitevio.mmuni.model.Question
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.QuestionResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.RecyclerItemClickListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentQuestion : Fragment() {

    /**
     * Shared with the adapter built in fetchQuesiton: fetchData appends each page to it, and the
     * click handler reads from it by tapped position.
     */
    var itemList = ArrayList<Question>()
    var adapter: QuestionAdapter? = null
    /**
     * Page most recently requested; it starts at 1 and is set back to 1 on every reload.
     */
    var pageCount = 1
    var meta: Meta? = null
        private set
    var pref: MySharedPreference? = null

    // Item click listener currently attached to the list, removed before a new one is added
    private var itemClickListener: RecyclerItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Everything below looks up views, so nothing is wired when there is no view.
        if (view == null) {
            return
        }
        pref = MySharedPreference


        view!!.findViewById<FloatingActionButton>(R.id.btn_ask_question).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Toast.makeText(context, "work", Toast.LENGTH_SHORT).show()
                val i = Intent(context, AskQuestionActivity::class.java)
                // Request code 100 is what onActivityResult checks before it reloads the list.
                startActivityForResult(i, 100)
            }
        })
        fetchQuesiton()
    }

    /**
     * Sets up the question list and loads its first page
     */
    private fun fetchQuesiton() {

        // The list is replaced rather than cleared, and the adapter below is rebuilt on this new
        // instance so that both hold the same list.
        itemList = ArrayList()
        pageCount = 1

        val recyclerView = view!!.findViewById(R.id.recyclerview_question) as SuperRecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))

        adapter = QuestionAdapter(activity!!, itemList)
        recyclerView.adapter = adapter

        // The request runs asynchronously, so its response can arrive after the listeners below
        // are attached.
        fetchData(pageCount)


        // Detaching the previous listener stops repeated reloads from stacking listeners, which
        // would start the detail screen once per attached listener on a single tap.
        itemClickListener?.let { recyclerView.recyclerView.removeOnItemTouchListener(it) }
        itemClickListener = RecyclerItemClickListener(context, object : RecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val question = itemList.get(position)
                val intent = Intent(context, QuestionDetailActivity::class.java)

                intent.putExtra("id", question.id.toString())

                startActivity(intent)
            }
        })
        view!!.findViewById<SuperRecyclerView>(R.id.recyclerview_question).addOnItemTouchListener(itemClickListener!!)
        view!!.findViewById<SuperRecyclerView>(R.id.recyclerview_question).setupMoreListener(object : OnMoreListener {
            // Runs when the list scrolls near its end (threshold 15 below); for example, after
            // page 1 loads, pageCount becomes 2 and page 2 is requested.
            override fun onMoreAsked(overallItemsCount: Int, itemsBeforeMore: Int, maxLastVisiblePosition: Int) {
                pageCount++
                fetchData(pageCount)
            }

        }, 15)

    }


    /**
     * Fetch data from rest api
     *
     * @param page: page number
     */
    private fun fetchData(page: Int) {

        // The state layout shows its loading state while the request is pending.
        if (view!!.findViewById<StateLayout>(R.id.stateLayout) != null) {
            view!!.findViewById<StateLayout>(R.id.stateLayout).loading()
        }
        val apiService = ApiClient.client.create(ApiInterface::class.java)
        // The request carries the stored token and the requested page number.
        val call = apiService.getQuestion(pref!!.getToken(activity!!), page)
        call.enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(call: Call<QuestionResponse>, response: Response<QuestionResponse>) {
                if (response.isSuccessful) {

                    if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                        view!!.findViewById<StateLayout>(R.id.stateLayout).content()
                    }

                    // A missing body or meta throws inside this block; the exception is swallowed,
                    // so the list keeps what it already had.
                    try {
                        val data = response.body()!!.data
                        val meta = response.body()!!.meta

                        itemList.addAll(data)

                        adapter!!.notifyDataSetChanged()


                        // Compared against pageCount, not the page argument. For example, with
                        // last_page 3, once page 3 arrives the more-listener is removed and its
                        // progress hidden, so no further pages are requested.
                        if (meta!!.last_page == pageCount) {
                            view!!.findViewById<SuperRecyclerView>(R.id.recyclerview_question).removeMoreListener()
                            view!!.findViewById<SuperRecyclerView>(R.id.recyclerview_question).hideMoreProgress()
                        }

                    } catch (e: Exception) {

                    }

                }
            }

            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                Log.e("e", t.message);
                // Uses ?. because the fragment's view may be gone by the time the callback runs;
                // on failure the layout switches to its info state.
                view?.findViewById<StateLayout>(R.id.stateLayout)?.info()
            }
        })


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only a successful return from request 100 reloads the list; any other result only prints
        // a message.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            fetchQuesiton()
        } else
            println("Big problem occur!!!")
    }


}
