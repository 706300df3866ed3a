/*
 * Gson reads a single Playlist object, not a list, from the "data" key.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Playlist

data class PlaylistDetailResponse(
        @SerializedName("data")  var data: Playlist
)
