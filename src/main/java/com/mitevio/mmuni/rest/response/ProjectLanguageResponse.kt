/*
 * Gson reads the reply's "data" array into a list of ProjectLangauge objects.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.ProjectLangauge

data class ProjectLanguageResponse(
        @SerializedName("data") var data: List<ProjectLangauge>
)
