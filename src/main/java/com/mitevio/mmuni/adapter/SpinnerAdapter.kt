/*
 * Fills a spinner with Language items, each row showing a title and an icon that Glide loads from
 * a fixed image host. getView inflates a fresh row on every call and ignores convertView, and the
 * open dropdown list goes through the same code.
 */
package com.mitevio.mmuni.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Language

/**
 * Passes resource 0 because getView inflates item_spinner itself, for the dropdown rows too.
 */
class SpinnerAdapter(context: Context, items:List<Language>) : ArrayAdapter<Language>(context, 0, items) {
    /**
     * name and image point at the views of whichever row getView built last, because they are
     * shared across calls rather than kept per row.
     */
    var name: TextView? = null
    var image: ImageView? = null
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val customView =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.item_spinner,
                parent,
                false
            )

        name = customView.findViewById(R.id.spinner_name)
        image = customView.findViewById(R.id.spinner_image)
        val currentItem = getItem(position)
        name!!.setText(currentItem!!.title)
        Glide.with(image!!).load("http://media-host.example/images/"+currentItem.icon).into(image!!)

        return customView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        getView(position, convertView, parent)

}
