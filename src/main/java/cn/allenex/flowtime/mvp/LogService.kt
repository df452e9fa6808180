/*
 * Declares the log server's Retrofit endpoints, which RetrofitHelper.createLogService binds to
 * their own host. Both calls send form-encoded fields. logAuth sends no header, while logPost
 * carries the Authorization value that the caller supplies.
 */
package cn.allenex.flowtime.mvp

import cn.allenex.flowtime.mvp.model.LogAuthResult
import cn.allenex.flowtime.mvp.model.LogPostResult
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import io.reactivex.Observable

interface LogService {
    @FormUrlEncoded
    @POST("auth/token/")
    fun logAuth(@Field("username") username:String,@Field("password") password:String): Observable<Response<LogAuthResult>>
    /**
     * user_id is written into the form body as its decimal text.
     */
    @FormUrlEncoded
    @POST("log/")
    fun logPost(@Header("Authorization") Authorization:String,@Field("app") app:String,
                @Field("platform") platform:String,
                @Field("version") version:String,
                @Field("user_id") user_id:Int,
                @Field("date") date:String,
                @Field("event") event:String,
                @Field("message") message:String): Observable<Response<LogPostResult>>
}
