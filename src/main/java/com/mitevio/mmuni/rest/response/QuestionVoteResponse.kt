/*
 * Gson maps a JSON body's boolean "status", its "message" text and its single QuestionVote "data"
 * into these fields.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.QuestionVote

data class QuestionVoteResponse(
    @SerializedName("status") var status: Boolean,
    @SerializedName("message") var message: String,
    @SerializedName("data") var data: QuestionVote
)
