/*
 * Holds one project record that Gson reads from JSON, each property bound to the key in its
 * SerializedName annotation, so renaming a Kotlin property does not change which JSON key fills
 * it.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Project (
    @SerializedName("id")
    var id:Int,
    @SerializedName("title")
    var title:String,
    @SerializedName("slug")
    var slug:String,
    @SerializedName("keyword")
    var keyword:String,
    @SerializedName("feature_image")
    var feature_image:String,
    @SerializedName("video_link")
    var video_link:String,
    @SerializedName("file")
    var file:String,
    @SerializedName("remark")
    var remark:String,
    @SerializedName("price")
    var price:Int
)
