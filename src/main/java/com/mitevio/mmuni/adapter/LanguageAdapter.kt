/*
 * Shows a list of languages as icon buttons inflated from item_langauge, with each icon loaded by
 * Glide into a FloatingActionButton. The list is held by reference, and getItemCount reads its
 * current size. No click handling is attached here.
 */
package com.mitevio.mmuni.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Language

class LanguageAdapter(private val languageList: ArrayList<Language>) :
    RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {

    var layout: LinearLayout? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image = view.findViewById<FloatingActionButton>(R.id.language_image)
        val context: Context = view.context
    }

    /**
     * The parent is passed so the row gets its layout params, while attachToRoot is false because
     * RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_langauge, parent, false)
        return MyViewHolder(itemView)


    }

    /**
     * Reads the language at the given position. The position must be within the list's current
     * size.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val language = languageList[position]

        // The icon is appended to a fixed base path, so language.icon must be a relative name.
        Glide.with(holder.image.context)
            .load("https://media-host.example/images/" + language.icon)
            .into(holder.image)
    }

    override fun getItemCount(): Int {
        return languageList.size
    }
}
