/*
 * Builds one OkHttp client and one Gson converter and shares them between two Retrofit hosts: the
 * main API when the helper is constructed, and the log server on each createLogService call.
 * getInstance creates a single helper lazily, so the Context of the first caller is the one kept
 * for HttpCommonRequestInterceptor.
 */
package cn.allenex.flowtime.mvp

import android.content.Context
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor
import com.google.gson.GsonBuilder
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitHelper(context: Context) {
    private var context: Context = context
    var gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create(GsonBuilder().create())
    var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    companion object {
        @Volatile
        @JvmField
        var instance: RetrofitHelper? = null

        @JvmStatic
        fun getInstance(context: Context): RetrofitHelper {
            if (instance == null) {
                synchronized(RetrofitHelper::class.java) {
                    if (instance == null) {
                        instance = RetrofitHelper(context)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        val logInterceptor =
            HttpLoggingInterceptor(Logger())
        // HEADERS level logs request and response lines and headers, but no bodies, so login
        // form fields sent through LogService stay out of the log.
        logInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // Only the Authorization header value is masked in logs; bodies are not logged.
        logInterceptor.redactHeader("Authorization")
        val httpCommonInterceptor =
            HttpCommonRequestInterceptor(this.context)
        // Interceptors run in the order they are added, so the logging interceptor sees each
        // request after HttpCommonRequestInterceptor has handled it. The 15-second limit applies
        // to connecting only; read and write timeouts keep OkHttp's defaults.
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(
                httpCommonInterceptor
            )
            .addInterceptor(logInterceptor)
            .build()
        val mBuilder = Retrofit.Builder()
            .baseUrl("https://api.app.example/v1/")
            .client(okHttpClient)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        retrofit = mBuilder.build()
    }


    fun createRetrofitService():RetrofitService{
        return retrofit.create(RetrofitService::class.java)
    }


    // The log server is a separate host sharing the same client and factories
    fun createLogService(): LogService {
        val mBuilder = Retrofit.Builder()
            .baseUrl("https://log.app.example")
            .client(okHttpClient)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        val logRetrofit = mBuilder.build()
        return logRetrofit.create(LogService::class.java)

    }

}
