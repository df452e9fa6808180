package cn.allenex.flowtime.mvp

import cn.allenex.flowtime.database.model.ACSessionModel
import cn.allenex.flowtime.database.model.CalendarModel
import cn.allenex.flowtime.database.model.CategoryModel
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.database.model.Teacher
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.model.AWSFileUrlEntity
import cn.allenex.flowtime.mvp.model.AcReportRequest
import cn.allenex.flowtime.mvp.model.AppVersionEntity
import cn.allenex.flowtime.mvp.model.AuthRequestEntity
import cn.allenex.flowtime.mvp.model.AuthSocialEntity
import cn.allenex.flowtime.mvp.model.AuthorEntity
import cn.allenex.flowtime.mvp.model.CalendarRequestEntity
import cn.allenex.flowtime.mvp.model.CollectionEntity
import cn.allenex.flowtime.mvp.model.CourseEntity
import cn.allenex.flowtime.mvp.model.DataFileEntity
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import cn.allenex.flowtime.mvp.model.EditorPickLessonEntity
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginRequest
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginResult
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel
import cn.allenex.flowtime.mvp.model.HardwareDevicePostModel
import cn.allenex.flowtime.mvp.model.HardwareDevicePutModel
import cn.allenex.flowtime.mvp.model.LessonEntity
import cn.allenex.flowtime.mvp.model.MeditationTagsEntity
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginRequest
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import cn.allenex.flowtime.mvp.model.PopularLessonsEntity
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.mvp.model.PutSubscriptionRequestEntity
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import cn.allenex.flowtime.mvp.model.RedeemCodeRequestBody
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import cn.allenex.flowtime.mvp.model.StatisticsEntity
import cn.allenex.flowtime.mvp.model.TodayFreeLessonEntity
import cn.allenex.flowtime.mvp.model.UnguideLessonEntity
import cn.allenex.flowtime.mvp.model.UnguideSoundScapeEntity
import cn.allenex.flowtime.mvp.model.UsageRecordV2Model
import cn.allenex.flowtime.mvp.model.UserActionPostEntity
import cn.allenex.flowtime.mvp.model.UserActionResultEntity
import cn.allenex.flowtime.mvp.model.UserCourseEntity
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.mvp.model.UserDetailRequestEntity
import cn.allenex.flowtime.mvp.model.UserEntity
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtime.mvp.model.UserMeditationRecordDeleteRequest
import cn.allenex.flowtime.mvp.model.UserMeditationRecordPostEntity
import cn.allenex.flowtime.mvp.model.UserMeditationRecordUpdateDiaryRequest
import cn.allenex.flowtime.mvp.model.UserMeditationRecordUpdateFeelingRequest
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.mvp.model.meditation.ReportTrendEntity
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable

interface RetrofitService {

    /**
     * Sends no Authorization header, so it can run before any token exists. The body goes out as
     * JSON.
     */
    @POST("user/social/")
    fun authSocial(@Body body: AuthRequestEntity): Observable<Response<AuthSocialEntity>>

    /**
     * Form-encoded rather than JSON and sent without Authorization. It yields the same
     * AuthSocialEntity type as authSocial.
     */
    @FormUrlEncoded
    @POST("auth/refresh-token/")
    fun refreshToken(@Field("client_id") client_id: String, @Field("refresh_token") refresh_token: String): Observable<Response<AuthSocialEntity>>

    @GET("course/lesson/")
    fun getCourseLesson(@Header("Authorization") Authorization: String, @Query("category_id") category_id: Int?): Observable<Response<List<NewLessonModel>>>
    /**
     * Uses the same optional category_id rule as getCourseLesson.
     */
    @GET("course_operations/recommend_lesson/")
    fun getRecommendLessons(@Header("Authorization") Authorization: String, @Query("category_id") category_id: Int?): Observable<Response<List<RecommendLessonsEntity>>>

    @GET("course/category/")
    fun getCourseCategory(@Header("Authorization") Authorization: String): Observable<Response<List<CategoryModel>>>

    @GET("course/unguided/")
    fun getUnguideLesson(@Header("Authorization") Authorization: String): Observable<Response<List<UnguideLessonEntity>>>

    @GET("/unguided/")
    fun getUnguideSoundScape(@Header("Authorization") Authorization: String): Observable<Response<List<UnguideSoundScapeEntity>>>

    @GET("premium/user_subscription/")
    fun getPurchase(@Header("Authorization") Authorization: String): Observable<Response<List<PurchaseModel>>>

    /**
     * The id is inserted into the path, so 7 gives premium/user_subscription/7.
     */
    @PUT("premium/user_subscription/{id}")
    fun createPurchase(@Header("Authorization") Authorization: String, @Path("id") id: Int, @Body body: PutSubscriptionRequestEntity): Observable<Response<PurchaseModel>>

    @GET("app/notify/")
    fun getReminderSetting(@Header("Authorization") Authorization: String): Observable<Response<List<ReminderSettingEntity>>>

    @POST("app/notify/")
    fun postReminderSetting(@Header("Authorization") Authorization: String, @Body body: ReminderSettingEntity): Observable<Response<ReminderSettingEntity>>

    @PUT("app/notify/{id}")
    fun updateReminderSetting(@Header("Authorization") Authorization: String, @Path("id") reminderSettingId: Int?, @Body body: ReminderSettingEntity): Observable<Response<ReminderSettingEntity>>

    @GET("user/user")
    fun getUser(@Header("Authorization") Authorization: String): Observable<Response<List<UserEntity>>>

    @GET("user/attribute/{id}")
    fun getUserDetail(@Header("Authorization") Authorization: String, @Path("id") id: Int): Observable<Response<UserDetailEntity>>

    /**
     * Sends no Authorization header; it takes only the request body.
     */
    @POST("user/email/register_login")
    fun emailRegisterLogin(@Body loginRequest: EmailRegisterLoginRequest): Observable<Response<EmailRegisterLoginResult>>

    /**
     * Unlike getFileUploadUrl, the path travels as a query parameter named Path rather than as a
     * URL segment.
     */
    @GET("data/file/")
    fun getFileDownloadUrl(@Header("Authorization") Authorization: String, @Query("Path") path: String): Observable<Response<DataFileEntity>>

    @PUT("data/file/{path}")
    fun getFileUploadUrl(@Header("Authorization") Authorization: String, @Path("path") path: String): Observable<Response<DataFileEntity>>

    @GET("hardware/version/")
    fun getFirmwareVersion(@Header("Authorization") Authorization: String): Observable<Response<List<DeviceFirmwareModel>>>

    @GET("hardware/device/")
    fun getHardwareDevice(@Header("Authorization") Authorization: String): Observable<Response<List<HardwareDeviceModel>>>

    /**
     * Creates a device by POST on the collection; putHardwareDevice updates a single entry
     * addressed by its id.
     */
    @POST("hardware/device/")
    fun postHardwareDevice(@Header("Authorization") Authorization: String, @Body hardwareDevicePostModel: HardwareDevicePostModel): Observable<Response<HardwareDeviceModel>>

    @PUT("hardware/device/{id}")
    fun putHardwareDevice(@Header("Authorization") Authorization: String, @Path("id") id: Int, @Body body: HardwareDevicePutModel): Observable<Response<HardwareDeviceModel>>

    /**
     * Returns the raw ResponseBody with no model parsed, so the caller has to consume or close it.
     */
    @POST("hardware/ac_report/")
    fun postHardwareAcReport(@Header("Authorization") Authorization: String, @Body acReportRequest: AcReportRequest): Observable<Response<ResponseBody>>

    /**
     * The POST answers with a list of records, not a single record.
     */
    @POST("data/user_meditation_record/")
    fun postUserMeditationRecord(@Header("Authorization") Authorization: String,@Body body: UserMeditationRecordPostEntity):Observable<Response<List<UserMeditationRecordModel>>>
    @GET("data/user_meditation_record/{id}")
    fun getUserMeditationRecordById(@Header("Authorization") Authorization: String,@Path("id") id:Int):Observable<Response<UserMeditationRecordModel>>

    @GET("data/usage_records")
    fun getUsageRecords(@Header("Authorization") Authorization: String): Observable<Response<List<UsageRecordModel>>>

    /**
     * Paged: page 2 with limit 20 gives data/usage_records/v2?page=2&limit=20.
     */
    @GET("data/usage_records/v2")
    fun getUsageRecordsV2(@Header("Authorization") Authorization: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<List<UsageRecordV2Model>>>

    /**
     * Reads the same data/user_meditation_record/ collection that postUserMeditationRecord writes
     * to, but parses the pages as UserLessonEntity.
     */
    @GET("data/user_meditation_record/")
    fun getUserLessons(@Header("Authorization") Authorization: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<List<UserLessonEntity>>>

    /**
     * Removal is sent as a PUT to data/usage_records/{id} carrying
     * UserMeditationRecordDeleteRequest, not as an HTTP DELETE, and the body comes back raw.
     */
    @PUT("data/usage_records/{id}")
    fun deleteUserLessons(@Header("Authorization") Authorization: String, @Path("id") deleteId: Int?, @Body body: UserMeditationRecordDeleteRequest): Observable<Response<ResponseBody>>

    /**
     * putUserLessonFeeling and putUserLessonDiary target the same data/user_meditation_record/{id}
     * URL; only the body type differs between them.
     */
    @PUT("data/user_meditation_record/{id}")
    fun putUserLessonFeeling(@Header("Authorization") Authorization: String, @Path("id") recordId: Int?, @Body body: UserMeditationRecordUpdateFeelingRequest): Observable<Response<UserMeditationRecordModel>>

    @PUT("data/user_meditation_record/{id}")
    fun putUserLessonDiary(@Header("Authorization") Authorization: String, @Path("id") recordId: Int?, @Body body: UserMeditationRecordUpdateDiaryRequest): Observable<Response<UserMeditationRecordModel>>

    @GET("data/user_calendar/")
    fun getCalendarList(@Header("Authorization") Authorization: String): Observable<Response<List<CalendarModel>>>

    /**
     * Create posts to the data/user_calendar/ collection and updateCalendar puts to its {id}, both
     * with a CalendarRequestEntity.
     */
    @POST("data/user_calendar/")
    fun createCalendar(@Header("Authorization") Authorization: String, @Body body: CalendarRequestEntity):Observable<Response<CalendarModel>>

    @PUT("data/user_calendar/{id}")
    fun updateCalendar(@Header("Authorization") Authorization: String, @Path("id") id:Int, @Body body: CalendarRequestEntity):Observable<Response<CalendarModel>>

    @GET("premium/premium/")
    fun getPremiumExpire(@Header("Authorization") Authorization: String): Observable<Response<List<PremiumExpireEntity>>>

    @GET("data/meditation_tags/")
    fun getMeditationTags(@Header("Authorization") Authorization: String): Observable<Response<List<MeditationTagsEntity>>>

    /**
     * platformCode goes out as ?platform=<code>, and the result is a list of version entries.
     */
    @GET("app/version/")
    fun getAppVersionInfo(@Header("Authorization") Authorization: String, @Query("platform") platformCode: Int): Observable<Response<List<AppVersionEntity>>>

    @GET("user/tag/")
    fun getUserTags(@Header("Authorization") Authorization: String): Observable<Response<List<UserTagEntity>>>

    @GET("user/config/{id}")
    fun getUserTrainingGoal(@Header("Authorization") Authorization: String, @Path("id") id: Int): Observable<Response<UserGoalEntity>>

    /**
     * Shares user/config/{id} with getUserTrainingGoal; it sends UserGoalPutEntity and receives a
     * UserGoalEntity.
     */
    @PUT("user/config/{id}")
    fun updateUserTrainingGoal(@Header("Authorization") Authorization: String, @Path("id") id: Int, @Body body: UserGoalPutEntity): Observable<Response<UserGoalEntity>>

    @PUT("user/attribute/{id}")
    fun updateUserDetail(@Header("Authorization") Authorization: String, @Path("id") id: Int, @Body body: UserDetailRequestEntity): Observable<Response<UserDetailEntity>>

    @GET("course_operations/editor_picks/")
    fun getEditorPickLessons(@Header("Authorization") Authorization: String): Observable<Response<List<EditorPickLessonEntity>>>

    @POST("user/phone/register_login")
    fun phoneRegisterLogin(@Body body: PhoneRegisterLoginRequest): Observable<Response<PhoneRegisterLoginResult>>

    /**
     * Takes the same PhoneRegisterLoginRequest as phoneRegisterLogin, but only this call sends
     * Authorization.
     */
    @POST("user/phone/bind/")
    fun phoneBind(@Header("Authorization") Authorization: String, @Body body: PhoneRegisterLoginRequest): Observable<Response<PhoneRegisterLoginResult>>

    @GET("course_operations/popular_lesson/")
    fun getPopularLesson(@Header("Authorization") Authorization: String): Observable<Response<List<PopularLessonsEntity>>>

    @POST("data/user_action/")
    fun postUserAction(@Header("Authorization") Authorization: String, @Body body: UserActionPostEntity): Observable<Response<UserActionResultEntity>>

    @GET("data/usage_statistical/")
    fun getStatistics(@Header("Authorization") Authorization: String): Observable<Response<List<StatisticsEntity>>>

    @GET("app/notify_token/")
    fun getNotificationToken(@Header("Authorization") Authorization: String): Observable<Response<List<NotificationTokenEntity>>>

    @POST("app/notify_token/")
    fun postNotificationToken(@Header("Authorization") Authorization: String, @Body body: NotificationTokenEntity): Observable<Response<NotificationTokenEntity>>

    @PUT("app/notify_token/{id}")
    fun updateNotificationToken(@Header("Authorization") Authorization: String, @Path("id") id: Int?, @Body body: NotificationTokenEntity): Observable<Response<NotificationTokenEntity>>

    @POST("premium/redeem_code/")
    fun useRedeemCode(@Header("Authorization") Authorization: String, @Body body: RedeemCodeRequestBody): Observable<Response<RedeemCodeEntity>>

    @GET("course_operations/free/")
    fun getTodayFreeLessons(@Header("Authorization") Authorization: String): Observable<Response<List<TodayFreeLessonEntity>>>

    /**
     * Sends a real HTTP DELETE. The body is left unparsed, so the outcome is read from the status.
     */
    @DELETE("user/user/{id}")
    fun deleteUser(@Header("Authorization") Authorization: String, @Path("id") id: Int): Observable<Response<ResponseBody>>

    @POST("/api/v0.1/userDetail/")
    fun createUserDetail(@Header("Authorization") Authorization: String, @Body body: UserDetailRequestEntity): Observable<Response<UserDetailEntity>>

    @GET("hardware/session/{id}")
    fun getACSessionById(@Header("Authorization") Authorization: String, @Path("id") sessionId: Int):Observable<Response<ACSessionModel>>

    @GET("hardware/report/{sessionId}")
    fun getReportBySessionId(@Header("Authorization") Authorization: String, @Path("sessionId") sessionId:String?):Observable<Response<HardwareReportEntity>>

    @GET("user/social/")
    fun getUserSocial(@Header("Authorization") Authorization: String):Observable<Response<List<UserSocialEntity>>>

    /**
     * Returns the bare AuthorEntity. The RxJava2 adapter emits it only for 2xx statuses and
     * reports any other status through onError as an HttpException, so there are no headers or
     * error body to inspect.
     */
    @GET("authors/{id}/")
    fun getAuthorsInfo(@Header("Authorization") Authorization: String, @Path("id") authorId: Int): Observable<AuthorEntity>

    @GET("api/v0.1/s3_presigned_url")
    fun getAWSPresignedUrl(@Header("Authorization") Authorization: String, @Query("method")method:String, @Query("objpath")path:String):Observable<Response<AWSFileUrlEntity>>

    /**
     * Offset paging: limit 10 and offset 20 give collections/?limit=10&offset=20, the third page
     * of ten. The result is a bare body, as with getAuthorsInfo.
     */
    @GET("collections/")
    fun getCollectionList(@Header("Authorization") Authorization: String, @Query("limit")limit:Int, @Query("offset")offset:Int):Observable<CollectionEntity>

    /**
     * The collection id fills the path and limit/offset page the result, with errors arriving
     * through onError.
     */
    @GET("collections/{id}/courses/")
    fun getCourseListByCollectionId(@Header("Authorization") Authorization: String, @Path("id")collectionId:Int, @Query("limit")limit:Int, @Query("offset")offset:Int):Observable<CourseEntity>

    /**
     * Unpaged and bare: the whole lesson list arrives in one emission, and a non-2xx status
     * arrives as an error.
     */
    @GET("courses/{id}/lessons/")
    fun getLessonListByCourseId(@Header("Authorization") Authorization: String, @Path("id")courseId:Int):Observable<List<LessonEntity>>

    @GET("course/relaxing_sound/")
    fun getRelaxingSoundLesson(@Header("Authorization") Authorization: String):Observable<Response<List<RelaxingSoundEntity>>>

    /**
     * action and cycle are dropped from the query when null, while dataType is always sent. For
     * example, null, null, "x" gives data/trend?dataType=x.
     */
    @GET("data/trend")
    fun getReportTrendData(@Header("Authorization") Authorization: String, @Query("action")action:String?,
                           @Query("cycle")cycle:String?,
                           @Query("dataType")dataType:String):Observable<Response<ReportTrendEntity>>
    @GET("top-courses/")
    fun getTopCourses(@Header("Authorization") Authorization: String, @Query("limit")limit:Int, @Query("offset")offset:Int):Observable<CourseEntity>

    /**
     * Uses the same limit/offset paging with a bare result, here UserCourseEntity; getTopCourses
     * above follows this pattern with CourseEntity.
     */
    @GET("user/courses/")
    fun getUserCourse(@Header("Authorization") Authorization: String, @Query("limit")limit:Int, @Query("offset")offset:Int):Observable<UserCourseEntity>

    @GET("course/teacher/")
    fun getTeachers(@Header("Authorization") Authorization: String):Observable<Response<List<Teacher>>>

    /**
     * Wraps the list in Response like most calls here, so a non-2xx status still arrives in onNext
     * with a null body.
     */
    @GET("premium/subscriptions/")
    fun getSubscriptions(@Header("Authorization") Authorization: String):Observable<Response<List<SubscriptionModel>>>
}
