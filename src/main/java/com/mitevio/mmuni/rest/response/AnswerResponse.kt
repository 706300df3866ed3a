/*
 * Parsed reply: Gson reads the JSON "data" array as Answer objects and "meta" as Meta.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Answer
import com.mitevio.mmuni.model.Meta

data class AnswerResponse(
        @SerializedName("data") var data: List<Answer>,
        @SerializedName("meta") var meta: Meta
)
