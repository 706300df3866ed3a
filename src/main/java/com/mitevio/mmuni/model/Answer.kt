/*
 * Gson-mapped answer: its text, creation time string and the answering member.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Answer(
    @SerializedName("description")
    var description:String,
    @SerializedName("created_at")
    var created_at:String,
    @SerializedName("answered_by")
    var answered_by:Member
)
