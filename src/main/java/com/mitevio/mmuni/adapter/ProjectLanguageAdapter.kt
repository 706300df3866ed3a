/*
 * Shows one row per ProjectLangauge, each with a title, a total and a horizontal nested
 * RecyclerView of that language's projects. onBindViewHolder first clears the nested list and its
 * previous tap listener. Then, if the language has projects, it gives the nested list a new
 * ProjectAdapter over a copy of them, plus a tap listener that shows a "Coming Soon" toast.
 */
package com.mitevio.mmuni.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.erkutaras.statelayout.StateLayout
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Project
import com.mitevio.mmuni.model.ProjectLangauge
import com.mitevio.mmuni.utils.RecyclerItemClickListener

import es.dmoral.toasty.Toasty

import java.util.ArrayList

class ProjectLanguageAdapter(
    private val languageList: ArrayList<ProjectLangauge>

) : RecyclerView.Adapter<ProjectLanguageAdapter.MyViewHolder>() {


    /**
     * Replaced on each bind that has projects, so it points only at the nested adapter of the most
     * recently bound row, not at every row's.
     */
    var adapter: ProjectAdapter? = null


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        var total: TextView
        var recyclerView: RecyclerView? = null
        val context: Context
        var stateLayout: StateLayout
        // Tap listener of the language bound last, removed when the row is bound again
        var clickListener: RecyclerItemClickListener? = null

        init {
            context = view.context
            title = view.findViewById<View>(R.id.language_title) as TextView
            total = view.findViewById<View>(R.id.total) as TextView
            recyclerView = view.findViewById<View>(R.id.projectListView) as RecyclerView
            stateLayout = view.findViewById<View>(R.id.projectStateLayout) as StateLayout
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project_language, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * With no projects the method returns right after clearing, so the row keeps its title and
     * total but shows an empty nested list with no listener.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = languageList[position]
        holder.title.text = item.title
        holder.total.text = " - " + item.total

        // A recycled row lets go of the projects and the tap listener of the language it showed
        holder.recyclerView!!.adapter = null
        // Without this removal, every rebind of a recycled row would add another listener, and one
        // tap would show several toasts.
        holder.clickListener?.let { holder.recyclerView!!.removeOnItemTouchListener(it) }
        if (item.projects.isEmpty()) {
            return
        }

        println("item title ${item.title}  ${item.projects.size}")

        holder.recyclerView!!.layoutManager = LinearLayoutManager(
            holder.recyclerView!!.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        val projectList = languageList[position].projects
        // The ProjectAdapter gets a copy, so later changes to the language's own list do not reach
        // the nested list.
        val results = ArrayList<Project>()
        results.addAll(projectList)
        this.adapter = ProjectAdapter(results)
        holder.recyclerView!!.adapter = adapter

        if (projectList.size < 0) {
            holder.stateLayout.infoTitle("There is no project yet.")
                .infoImage(R.drawable.ic_love)
        }


        // Any tap on a project, whatever its position, only shows the toast; the listener is kept
        // in the holder so the next bind can remove it.
        holder.recyclerView!!.addOnItemTouchListener(
            RecyclerItemClickListener(
                holder.context,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Toasty.info(holder.context, "Coming Soon", Toast.LENGTH_SHORT, true).show()
                    }
                }).also { holder.clickListener = it }
        )

    }

    override fun getItemCount(): Int {
        return languageList.size

    }
}
