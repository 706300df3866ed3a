/*
 * Shows Question items as RecyclerView rows, all inflated from item_question whatever the view
 * type. MyViewHolder finds each row's views once. onBindViewHolder then fills them from itemList
 * at the bound position: title, time and asker name go through SanZtoU, vote and answer counts
 * become text, the comma-separated tags feed a TagContainerLayout, and Glide loads the asker's
 * avatar.
 */
package com.mitevio.mmuni.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.lujun.androidtagview.TagContainerLayout

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Question
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import de.hdodenhof.circleimageview.CircleImageView

class QuestionAdapter(private val activity: Activity, private val itemList: ArrayList<Question>) : RecyclerView.Adapter<QuestionAdapter.MyViewHolder>() {
    var layout: LinearLayout? = null
    private val NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1
    private val NATIVE_CONTENT_AD_VIEW_TYPE = 2
    private var PHOTO_ITEM_VIEW_TYPE = 0
    var tagsList: List<String>? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: CircleImageView? = null
        var title: TextView? = null
        var user_name: TextView? = null
        var up_vote: TextView? = null
        var down_vote: TextView? = null
        var qtime: TextView? = null
        var cmt_count: TextView? = null
        val context: Context
        var tags_layout: TagContainerLayout? = null

        init {
            context = view.context
            image = view.findViewById(R.id.member_avatar)
            title = view.findViewById(R.id.question_title)
            tags_layout = view.findViewById(R.id.tags_layout)
            user_name = view.findViewById(R.id.member_name)
            qtime = view.findViewById(R.id.question_time)
            up_vote = view.findViewById(R.id.question_like)
            down_vote = view.findViewById(R.id.question_dislike)
            cmt_count = view.findViewById(R.id.question_answer)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)!!)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
                    getItemViewType(position)
                    val question = itemList[position]
                    // Splits on commas and drops only trailing empty pieces, so "java,kotlin,,"
                    // gives [java, kotlin], while "a,,b" keeps its middle empty tag.
                    val tags = question.tags.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    SanZtoU(activity).autoTextFace(question.title, holder.title)
                    SanZtoU(activity).autoTextFace(question.created_at, holder.qtime)
                    // Every question must have a non-null asked_by, because the !! throws on null
                    // and the bind fails.
                    SanZtoU(activity).autoTextFace(question.asked_by!!.name, holder.user_name)

                    // setText gets a String because an Int argument would be read as a string
                    // resource id.
                    holder.up_vote!!.setText(question.vote_up.toString())
                    holder.down_vote!!.setText(question.vote_down.toString())
                    holder.cmt_count!!.setText(question.answer_count.toString())
                    // tagsList is one adapter-wide field, so after a bind it holds only the tags
                    // of the row bound most recently.
                    tagsList = tags.toList()
                    Log.e("Tags ", " "+ tagsList);
                    holder.tags_layout!!.theme =0
                    // Colour 0 is fully transparent ARGB, so the tag container gets neither a
                    // visible background nor a visible border.
                    holder.tags_layout!!.setBackgroundColor(0)
                    holder.tags_layout!!.borderColor =0
                    holder.tags_layout!!.tags = tagsList
                    // The avatar name is appended to a fixed image base URL, and into() on a
                    // recycled view replaces the load begun for its previous question.
                    Glide.with(holder.image!!.context).load("https://uni-portal.example/images/"+question.asked_by!!.avatar).into(holder.image!!)



    }

    override fun getItemCount(): Int {
        return itemList.size
    }

}
