/*
 * Gson reads the reply's "data" array into a list of Project objects.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Project

data class ProjectResponse(
        @SerializedName("data") var data: List<Project>
)
