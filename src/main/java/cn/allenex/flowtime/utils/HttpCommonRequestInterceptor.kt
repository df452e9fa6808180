/*
 * Points every request at another server by rewriting only the scheme, host and port of its URL.
 * OkHttp clients that install the interceptor get this on each call, and code that fetches URLs
 * without OkHttp calls rewrite for the same mapping. Both read the system property on every call,
 * so setting or clearing it takes effect from the next request on.
 */
package cn.allenex.flowtime.utils

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Common interceptor of every request the app makes. When the base-URL setting (the system
 * property "flowtime.baseUrl", e.g. http://127.0.0.1:8080) is set, each request goes to that
 * scheme, host and port, keeping its own path and query; the hosts named in the code stay as they
 * are.
 */
class HttpCommonRequestInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // A missing or unparsable property gives null, and the request is sent unchanged. Any path
        // or query in the base URL is ignored.
        val baseUrl = System.getProperty(BASE_URL_PROPERTY)?.toHttpUrlOrNull()
        if (baseUrl != null) {
            val url = request.url.newBuilder()
                .scheme(baseUrl.scheme)
                .host(baseUrl.host)
                .port(baseUrl.port)
                .build()
            request = request.newBuilder().url(url).build()
        }
        return chain.proceed(request)
    }

    companion object {
        const val BASE_URL_PROPERTY = "flowtime.baseUrl"

        /** The URL as the base-URL setting sends it (downloads that bypass OkHttp use this). */
        @JvmStatic
        fun rewrite(url: String): String {
            // Returns the input unchanged when there is no usable base or when the input itself is
            // not an http or https URL.
            val baseUrl = System.getProperty(BASE_URL_PROPERTY)?.toHttpUrlOrNull() ?: return url
            val parsed = url.toHttpUrlOrNull() ?: return url
            return parsed.newBuilder().scheme(baseUrl.scheme).host(baseUrl.host).port(baseUrl.port).build().toString()
        }
    }
}
