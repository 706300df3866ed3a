/*
 * Gson maps a JSON body's single "data" object to one Tutorial.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Tutorial

data class TutorialDetailResponse(
    @SerializedName("data") var data: Tutorial
)
