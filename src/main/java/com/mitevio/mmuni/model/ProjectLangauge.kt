/*
 * Groups projects under one titled entry with an icon, and Gson builds the projects list from a
 * nested JSON array of Project objects.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class ProjectLangauge(
    @SerializedName("id")
    var id:Int,
    @SerializedName("title")
    var title:String,
    @SerializedName("icon")
    var icon:String,
    @SerializedName("total")
    var total:Int,
    @SerializedName("projects")
    var projects:List<Project>
) {

}
