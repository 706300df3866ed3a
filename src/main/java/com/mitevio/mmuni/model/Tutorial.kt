package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

/**
 * description holds the block format that TutorialActivity.display reads; comments are sent with
 * the detail only.
 */
data class Tutorial(
    @SerializedName("id")
    var id:Int,
    @SerializedName("title")
    var title:String,
    @SerializedName("description")
    var description:String,
    @SerializedName("type")
    var type:String,
    @SerializedName("video")
    var video:String,
    @SerializedName("is_private")
    var private_status:Int,
    @SerializedName("comment_count")
    var comment_count:Int,
    @SerializedName("comments")
    var comments:List<Comment>
) {
    /** 1 when the tutorial opens only for members who took its playlist. */
    fun is_private(): Int = private_status
}
