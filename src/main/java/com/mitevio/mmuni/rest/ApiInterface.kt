/*
 * Declares the backend's Retrofit endpoints. Each one returns a Call that callers run with enqueue
 * or execute. The token parameters are nullable, and Retrofit leaves a header out when its value
 * is null. Form posts combine FormUrlEncoded with Field parameters, ids fill the {id} path
 * segment, and page numbers and tag filters travel as query parameters.
 */
package com.mitevio.mmuni.rest

import com.mitevio.mmuni.rest.response.AnswerResponse
import com.mitevio.mmuni.rest.response.CommentResponse
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.HomeResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.OauthResponse
import com.mitevio.mmuni.rest.response.PlaylistDetailResponse
import com.mitevio.mmuni.rest.response.PlaylistResponse
import com.mitevio.mmuni.rest.response.ProjectLanguageResponse
import com.mitevio.mmuni.rest.response.QuestionDetailResponse
import com.mitevio.mmuni.rest.response.QuestionResponse
import com.mitevio.mmuni.rest.response.QuestionVoteResponse
import com.mitevio.mmuni.rest.response.TutorResponse
import com.mitevio.mmuni.rest.response.TutorialDetailResponse
import com.mitevio.mmuni.rest.response.TutorialResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's calls. Each one but the sign-in carries the member's stored token as its
 * Authorization header.
 */
interface ApiInterface {
    /**
     * Sends the Facebook access token as a form field. The reply carries the token type and access
     * token that FBAuthActivity joins into the Authorization value used everywhere else.
     */
    @FormUrlEncoded
    @POST("oauth/facebook")
    fun login(@Field("access_token") facebookToken: String): Call<OauthResponse>

    /**
     * GET on api/member reads the member. The POST on the same path below updates the member.
     */
    @GET("api/member")
    fun getMember(@Header("Authorization") token: String?): Call<LoginResponse>

    /**
     * Posts name and biography as form fields. Both are non-null, so both are always sent.
     */
    @FormUrlEncoded
    @POST("api/member")
    fun updateProfile(@Header("Authorization") token: String?, @Field("name") name: String,
                      @Field("biography") biography: String): Call<DefaultResponse>

    /**
     * A POST with no body; only the token identifies the member.
     */
    @POST("api/ads-reward")
    fun adsReward(@Header("Authorization") token: String?): Call<DefaultResponse>

    /**
     * Loads the home screen's data in one call.
     */
    @GET("api/home")
    fun getHome(@Header("Authorization") token: String?): Call<HomeResponse>

    /**
     * The language id fills the path, and the page number is sent as the page query parameter.
     */
    @GET("api/languages/{id}/playlists")
    fun getPlaylist(@Header("Authorization") token: String?, @Path("id") language_id: Int,
                    @Query("page") page: Int): Call<PlaylistResponse>

    /**
     * Fetches one playlist, including its tutorial list.
     */
    @GET("api/playlists/{id}")
    fun getPlaylistDetail(@Header("Authorization") token: String?, @Path("id") playlist_id: Int): Call<PlaylistDetailResponse>

    /**
     * A POST with no body. The playlist id in the path and the token say who enrolls where.
     */
    @POST("api/playlists/{id}/enroll")
    fun enroll(@Header("Authorization") token: String?, @Path("id") playlist_id: Int): Call<DefaultResponse>

    /**
     * Authors are paged like playlists, with the page number as a query parameter.
     */
    @GET("api/tutors")
    fun getTutor(@Header("Authorization") token: String?, @Query("page") page: Int): Call<TutorResponse>

    /**
     * Lists an author's playlists without a page parameter.
     */
    @GET("api/tutors/{id}/playlists")
    fun getPlaylistByTutor(@Header("Authorization") token: String?, @Path("id") tutor_id: Int): Call<PlaylistResponse>

    /**
     * Fetches one tutorial, including its comments.
     */
    @GET("api/tutorials/{id}")
    fun getTutorialDetail(@Header("Authorization") token: String?, @Path("id") tutorial_id: Int): Call<TutorialDetailResponse>

    /**
     * Same path prefix as the detail call above. Here the tags filter goes in the query instead of
     * an id in the path.
     */
    @GET("api/tutorials")
    fun getTutorialTags(@Header("Authorization") token: String?, @Query("tags") tags: String): Call<TutorialResponse>

    /**
     * Sends type, id and the comment text together as form fields.
     */
    @FormUrlEncoded
    @POST("api/comments")
    fun createComment(@Header("Authorization") token: String?, @Field("type") type: String,
                      @Field("id") id: Int, @Field("comment") comment: String): Call<DefaultResponse>

    @GET("api/projects")
    fun project(@Header("Authorization") token: String?): Call<ProjectLanguageResponse>

    /**
     * api/questions is shared by the next two calls. This one pages with page, and the next
     * filters with tags.
     */
    @GET("api/questions")
    fun getQuestion(@Header("Authorization") token: String?, @Query("page") page: Int): Call<QuestionResponse>

    @GET("api/questions")
    fun getQuestionTags(@Header("Authorization") token: String?, @Query("tags") tags: String): Call<QuestionResponse>

    /**
     * All three fields are nullable, and Retrofit skips a null form field instead of sending it
     * empty.
     */
    @FormUrlEncoded
    @POST("api/questions")
    fun createQuestion(@Header("Authorization") token: String?, @Field("title") title: String?,
                       @Field("description") description: String?, @Field("tags") tags: String?): Call<DefaultResponse>

    @GET("api/questions/{id}")
    fun getQuestionDetail(@Header("Authorization") token: String?, @Path("id") question_id: Int): Call<QuestionDetailResponse>

    /**
     * The question id goes in the path, and the answer text is sent as the description field.
     */
    @FormUrlEncoded
    @POST("api/questions/{id}/answers")
    fun createAnswer(@Header("Authorization") token: String?, @Path("id") question_id: Int,
                     @Field("description") description: String): Call<DefaultResponse>

    /**
     * GET reads the member's vote on a question. The POST on the same path sets it, and both
     * return QuestionVoteResponse.
     */
    @GET("api/questions/{id}/vote")
    fun checkVote(@Header("Authorization") token: String?, @Path("id") question_id: Int): Call<QuestionVoteResponse>

    @FormUrlEncoded
    @POST("api/questions/{id}/vote")
    fun createQuestionVote(@Header("Authorization") token: String?, @Path("id") question_id: Int,
                           @Field("status") status: String): Call<QuestionVoteResponse>

    /**
     * The member's own lists all live under api/member. userQuestion and userLike both return
     * QuestionResponse, which lets FragmentUserLike override request and reuse the whole list
     * handling.
     */
    @GET("api/member/questions")
    fun userQuestion(@Header("Authorization") token: String?): Call<QuestionResponse>

    /**
     * The member's answers come back as an AnswerResponse.
     */
    @GET("api/member/answers")
    fun userAnswer(@Header("Authorization") token: String?): Call<AnswerResponse>

    /**
     * Also used to read back posted comments in the tests.
     */
    @GET("api/member/comments")
    fun userComment(@Header("Authorization") token: String?): Call<CommentResponse>

    @GET("api/member/likes")
    fun userLike(@Header("Authorization") token: String?): Call<QuestionResponse>

    /**
     * Enrolled playlists come back in the same PlaylistResponse shape as the language and author
     * lists.
     */
    @GET("api/member/enrolls")
    fun userEnroll(@Header("Authorization") token: String?): Call<PlaylistResponse>
}
