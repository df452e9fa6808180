package cn.allenex.flowtime.mvp

import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url
import io.reactivex.Observable

/**
 * Calls built against the main v1 base URL unless a path overrides it.
 */
interface OtherService {

    /**
     * The relative path resolves under the v1 base URL, giving
     * .../v1/configs/YOUR_APP_ID/default/application.
     */
    @GET("configs/YOUR_APP_ID/default/application")
    fun getApolloRemoteConfig():Observable<Response<ApolloRemoteConfig>>

    /**
     * Multipart: the single part carries the file, with its own name and content type taken from
     * the MultipartBody.Part. The file goes to the address given as url.
     */
    @Multipart
    @POST
    fun postReportFile(@Url url: String, @Part file: MultipartBody.Part): Observable<Response<ResponseBody>>
}
