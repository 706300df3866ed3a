/*
 * Shows a list of Comment objects as RecyclerView rows. It reuses the item_answer layout and its
 * answer-named view ids. The comment text and the commenter's name pass through
 * SanZtoU.autoTextFace, while created_at is set on the time view as it is. Glide loads the
 * commenter's avatar from a fixed base path.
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
import com.mitevio.mmuni.model.Comment
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import de.hdodenhof.circleimageview.CircleImageView

class CommentAdapter(private val activity: Activity,private val commentList: ArrayList<Comment>) : RecyclerView.Adapter<CommentAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image = view.findViewById<CircleImageView>(R.id.member_avatar)

        var title = view.findViewById<TextView>(R.id.answer_description)
        var qtime = view.findViewById<TextView>(R.id.answer_time)
        var user_name = view.findViewById<TextView>(R.id.member_answer_name)

        val context: Context = view.context
    }
    /**
     * Inflates item_answer, the same layout AnswerAdapter uses, so the holder's ids must match
     * that layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val comment = commentList[position]
        SanZtoU(activity).autoTextFace(comment.comment, holder.title)
        SanZtoU(activity).autoTextFace(comment.commented_by.name, holder.user_name)
        // The time text skips SanZtoU, unlike the other two text fields, and is shown exactly as
        // stored.
        holder.qtime.text = comment.created_at


        // The commenter's avatar name is appended to the base path. An empty avatar value would
        // request the bare base path.
        Glide.with(holder.image.context)
            .load("https://media-host.example/images/"+comment.commented_by.avatar)
            .into(holder.image)

    }

    override fun getItemCount(): Int {
        return commentList.size
    }
}
