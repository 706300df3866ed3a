/*
 * Gson fills this from a JSON body: the "data" array as Questions, "meta" as Meta.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Meta
import com.mitevio.mmuni.model.Question

data class QuestionResponse(
    @SerializedName("data") var data: List<Question>,
    @SerializedName("meta") var meta: Meta
){
}
