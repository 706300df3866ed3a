/*
 * Shows a list of Answer objects as RecyclerView rows inflated from item_answer. Each row gets the
 * answer text, its creation time and the author's name, each passed through SanZtoU.autoTextFace,
 * plus the author's avatar, which Glide loads from a fixed image base path. The list is kept by
 * reference, and getItemCount reads its current size.
 */
package com.mitevio.mmuni.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Answer
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import de.hdodenhof.circleimageview.CircleImageView

class AnswerAdapter(private val activity: Activity,private val answerList: ArrayList<Answer>) : RecyclerView.Adapter<AnswerAdapter.MyViewHolder>() {

    /**
     * Looks up the row's views once, when the row is inflated, so that each later bind only fills
     * them in.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image = view.findViewById<CircleImageView>(R.id.member_avatar)

        var title = view.findViewById<TextView>(R.id.answer_description)
        var qtime = view.findViewById<TextView>(R.id.answer_time)
        var user_name = view.findViewById<TextView>(R.id.member_answer_name)

        val context: Context = view.context
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Builds a new SanZtoU from the activity for each of the three text fields, so one bind
     * creates three instances.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val answer = answerList[position]
        SanZtoU(activity).autoTextFace(answer.description, holder.title)
        SanZtoU(activity).autoTextFace(answer.created_at, holder.qtime)
        SanZtoU(activity).autoTextFace(answer.answered_by.name, holder.user_name)

        // Glide is tied to the avatar view's context. The avatar value is appended to the base
        // path, so it has to be a relative file name.
        Glide.with(holder.image.context)
            .load("https://media-host.example/images/"+answer.answered_by.avatar)
            .into(holder.image)

    }

    override fun getItemCount(): Int {
        return answerList.size
    }
}
