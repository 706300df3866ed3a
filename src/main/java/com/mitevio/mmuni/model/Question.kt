/*
 * Describes one question as Gson reads it, with the nested Field, Member and Answer objects filled
 * from their own JSON objects; tags and created_at stay raw strings here.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Question(
    @SerializedName("id")
    var id:Int,
    @SerializedName("title")
    var title:String,
    @SerializedName("tags")
    var tags:String,
    @SerializedName("field")
    var field:Field,
    @SerializedName("vote_up")
    var vote_up:Int,
    @SerializedName("vote_down")
    var vote_down:Int,
    @SerializedName("answer_count")
    var answer_count:Int,
    @SerializedName("description")
    var description:String,
    @SerializedName("asked_by")
    var asked_by: Member,
    @SerializedName("created_at")
    var created_at:String,
    @SerializedName("answers")
    var answers:List<Answer>
) {
}
