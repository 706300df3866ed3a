package com.mitevio.mmuni.fragment

import android.os.Bundle
import com.mitevio.mmuni.rest.response.QuestionResponse
import retrofit2.Call

/**
 * Shows the questions the user voted up, from the userLike request, as FragmentUserQuestion shows
 * the user's own.
 */
class FragmentUserLike : FragmentUserQuestion() {
    companion object {
        fun newInstance(position: Int): FragmentUserLike {
            val f = FragmentUserLike()
            val b = Bundle()
            b.putInt("position", position)
            f.arguments = b
            return f
        }
    }

    override fun request(token: String?): Call<QuestionResponse> = apiService.userLike(token)
}
