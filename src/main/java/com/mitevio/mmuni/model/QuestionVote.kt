/*
 * Links a member to a question by their ids, and status is a plain string, so any status value in
 * the JSON is accepted.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class QuestionVote(
    @SerializedName("id")
    var id:Int,
    @SerializedName("member_id")
    var member_id:Int,
    @SerializedName("question_id")
    var question_id:Int,
    @SerializedName("status")
    var status:String
) {

}
