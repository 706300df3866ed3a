/*
 * List reply: the "data" array becomes Playlist objects and "meta" is read into Meta.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Meta
import com.mitevio.mmuni.model.Playlist

data class PlaylistResponse(
        @SerializedName("data") var data: List<Playlist>,
        @SerializedName("meta") var meta: Meta
)
