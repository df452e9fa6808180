/*
 * Builds Android Bundles for share requests and app-event requests, and carries a set of
 * standalone helpers: an RC4 byte transform with a fixed Base64 key, a queue-drain loop for
 * reactive observers, coroutine resumption, string joins and appending values to an Appendable.
 * buildShareParams picks a branch by the runtime type of the share content, always starts from
 * buildCommonParams, and then adds keys for that type. buildEventBundle uses the shared
 * eventsInstance to build its JSON event list. drainQueue calls handleTerminal before the polling
 * loop and after every poll, so cancellation, errors and completion are checked at each step.
 */
package share.bundle

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.widget.EditText
import cn.allenex.flowtimezh.R
import org.json.JSONArray
import u6.s0_2
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.UUID
import java.util.regex.Pattern

/**
 * Implements qb.k_2 and of.b_2, and each of its two overrides returns a new object on every call.
 */
class ShareBundles : qb.k_2, of.b_2 {

    /**
     * Returns null when z6.a_2.b(this) is true. Any throwable is passed to z6.a_2.a and also
     * yields null, including the one thrown when permittedEvents is null and the !! fails.
     */
    fun buildCustomEventsArray(permittedEvents: List<h6.d_2>?, appId: String?): JSONArray? {
        if (z6.a_2.b(this)) {
            return null
        }
        try {
            val eventsJsonArray = JSONArray()
            val eventList: List<h6.d_2> = sg.k_2.E1(permittedEvents!!)
            l6.a_2.b(eventList)
            // Stays false unless settings exist for appId. A failure while reading settings is
            // reported but does not stop the loop below.
            var restrictiveParamsEnabled = false
            if (!z6.a_2.b(this)) {
                try {
                    val settings = u6.w_2.f(appId, false)
                    if (settings != null) {
                        restrictiveParamsEnabled = settings.a
                    }
                } catch (e: Throwable) {
                    z6.a_2.a(e, this)
                }
            }
            for (event in eventList) {
                if (event.a()) {
                    // Only events whose a() is true are written, as event.e. For example, with
                    // restrictiveParamsEnabled false, an event with f true is skipped, while the
                    // same event is kept when the flag is true.
                    if (!restrictiveParamsEnabled && event.f) {
                        continue
                    }
                    eventsJsonArray.put(event.e)
                } else {
                    // Events whose a() is false never reach the array.
                    event.toString()
                    g6.y_2.a
                }
            }
            return eventsJsonArray
        } catch (e: Throwable) {
            z6.a_2.a(e, this)
            return null
        }
    }

    override fun S(): Any {
        return qb.j_2<Any, Any>()
    }

    override fun get(): Any {
        return x7.c_2()
    }

    companion object {
        /**
         * eventsInstance and factoryInstance are two separate objects. Only eventsInstance is used
         * by buildEventBundle.
         */
        @JvmField
        val eventsInstance = ShareBundles()

        // 侧滑菜单布局的属性
        @JvmField
        val swipeMenuAttrs = intArrayOf(
            R.attr.canLeftSwipe, R.attr.canRightSwipe,
            R.attr.contentView, R.attr.fraction, R.attr.leftMenuView, R.attr.rightMenuView
        )

        @JvmField
        val factoryInstance = ShareBundles()

        /**
         * Used as a mod-256 mask for every index in rc4Transform.
         */
        private val PIXEL_MASK = 0xff

        // RC4加密算法
        @JvmStatic
        fun rc4Transform(input: ByteArray, key: ByteArray): ByteArray {
            // s becomes the 256-entry permutation. keyStream repeats the key cyclically, so a
            // 3-byte key gives keyStream[3] == key[0].
            val s = IntArray(256)
            val keyStream = IntArray(256)

            // 初始化S盒和密钥流
            val keyLength = key.size
            // An empty key would make i % keyLength divide by zero, so lengths outside 1..256
            // throw IllegalArgumentException before any work is done.
            require(!(keyLength <= 0 || keyLength > 256)) { "key must be between 1 and 256 bytes" }

            for (i in 0..255) {
                s[i] = i
                // Key bytes of 0x80 and above become negative ints. The mask on the next sum still
                // gives the right value mod 256: with s[0]=0 and byte 0xF0 (-16), j = -16 and 0xff
                // = 240.
                keyStream[i] = key[i % keyLength].toInt()
            }

            var j = 0

            // 打乱S盒
            for (i in 0..255) {
                j = (j + s[i] + keyStream[i]) and PIXEL_MASK
                val temp = s[i]
                s[i] = s[j]
                s[j] = temp
            }

            // 加密数据
            var i = 0
            // j restarts at 0 for keystream generation. The permutation s carries over from the
            // scheduling loop above.
            j = 0
            val output = ByteArray(input.size)

            // Each output byte is the input byte XOR one keystream byte, so the output has the
            // same length as the input and calling again with the same key restores the input.
            // Empty input gives an empty array.
            for (index in input.indices) {
                i = (i + 1) and PIXEL_MASK
                j = (j + s[i]) and PIXEL_MASK

                // 交换S盒的位置
                val temp = s[i]
                s[i] = s[j]
                s[j] = temp

                // 生成密钥流并进行异或运算
                val keyIndex = (s[i] + s[j]) and PIXEL_MASK
                // s values are 0..255, and toByte keeps the low 8 bits, so the XOR result fits the
                // output byte exactly.
                val keyByte = s[keyIndex].toByte()
                output[index] = (input[index].toInt() xor keyByte.toInt()).toByte()
            }

            return output
        }

        // 解密函数
        @JvmStatic
        fun decryptBuffer(encrypted: ByteArray): ByteArray {
            // 将Base64编码的密钥解码为原始字节数组
            val keyString = "MDNhOTc2NTExZTJjYmUzYTdmMjY4MDhmYjdhZjNjMDU="
            // The key is decoded from the constant on every call, and the bytes are passed
            // straight to rc4Transform.
            val keyBytes = Base64.decode(keyString, Base64.DEFAULT)

            // 使用解码后的密钥进行RC4解密
            return rc4Transform(encrypted, keyBytes)
        }

        // 解密函数
        @JvmStatic
        fun decryptPayload(encrypted: ByteArray): ByteArray {
            // 将Base64编码的密钥解码为原始字节数组
            val keyString = "MDNhOTc2NTExZTJjYmUzYTdmMjY4MDhmYjdhZjNjMDU="
            // Same key and same transform as decryptBuffer, so both functions return identical
            // bytes for the same input.
            val keyBytes = Base64.decode(keyString, Base64.DEFAULT)

            // 使用解码后的密钥进行RC4解密
            return rc4Transform(encrypted, keyBytes)
        }

        /**
         * Returns null when z6.a_2.b is true for this class or when anything throws. Only
         * CUSTOM_APP_EVENTS adds custom_events, and an empty event array makes the whole result
         * null. A null array from buildCustomEventsArray fails the !! below and is also caught as
         * null.
         */
        @JvmStatic
        fun buildEventBundle(eventType: q6.e_2.a_2, appId: String?, permittedEvents: List<h6.d_2>?
        ): Bundle? {
            if (z6.a_2.b(ShareBundles::class.java)) {
                return null
            }
            try {
                val bundle = Bundle()
                bundle.putString("event", eventType.toString())
                bundle.putString("app_id", appId)
                if (q6.e_2.a_2.CUSTOM_APP_EVENTS == eventType) {
                    val eventsJsonArray = eventsInstance.buildCustomEventsArray(permittedEvents, appId)
                    if (eventsJsonArray!!.length() == 0) {
                        return null
                    }
                    bundle.putString("custom_events", eventsJsonArray.toString())
                }
                return bundle
            } catch (e: Throwable) {
                z6.a_2.a(e, ShareBundles::class.java)
                return null
            }
        }

        @JvmStatic
        fun isSupportedMode(i: Int): Boolean {
            // True only for 1 and 2.
            return i == 1 || i == 2
        }

        @JvmStatic
        fun hasInputType(text: EditText): Boolean {
             // True for every input type except TYPE_NULL.
             return text.getInputType() != InputType.TYPE_NULL
         }

        @JvmStatic
        fun drainQueue(q: yf.g_2, a: io.reactivex.Observer, dispose: io.reactivex.disposables.Disposable?, state: zf.r_2) {
            // sk is the amount passed, negated, to state.f after each full pass. The outer loop
            // ends only when state.f returns 0.
            var sk = 1

            while (true) {
                // Checks for cancellation, error or completion before polling begins.
                if (handleTerminal(state.i, q.isEmpty(), a, q, dispose, state)) {
                    return
                }
                while (true) {
                    // state.i is read before polling, so the done flag given to handleTerminal was
                    // taken no later than the emptiness it is paired with.
                    val v = state.i
                    val o = q.poll()

                    val empty = o == null

                    if (handleTerminal(v, empty, a, q, dispose, state)) {
                        return
                    }
                    if (empty) {
                        break
                    }
                    // Each polled item is handed to state.a together with the observer, in queue
                    // order.
                    state.a(a, o)
                }
                // If more work was signalled during the pass, the outer loop runs again with the
                // returned value.
                sk = state.f(-sk)
                if (sk == 0) {
                    return
                }
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun completeWithResult(result: lh.g0_2<*>, cont: kotlin.coroutines.Continuation<*>, atomic: Boolean) {
            // The exception is derived from the value. When it is non-null, the continuation
            // receives com.google.firebase.a_2.l(exception) instead of result.f(value).
            val value = result.h()
            val exception = result.e(value)

            val resultValue: Any? = if (exception != null) {
                com.google.firebase.a_2.l(exception)
            } else {
                result.f(value)
            }

            if (atomic) {
                // Atomic mode needs cont to be an oh.c_2, otherwise this cast throws
                // ClassCastException. Its inner continuation i is the one resumed.
                val contWrapper = cont as oh.c_2<Any?>
                val continuation = contWrapper.i
                val cause = contWrapper.k
                val context = continuation.context
                // The value from oh.p_2.b is kept so the finally block can pass it back to
                // oh.p_2.a with the same context, even if resumption throws.
                val countOrElement = oh.p_2.b(context, cause)
                val undispatchedCompletion = if (countOrElement !== oh.p_2.a_5) {
                    ch.i_2.o(continuation, context)
                } else {
                    null
                }
                try {
                    contWrapper.i.c(resultValue)
                } finally {
                    if (undispatchedCompletion != null) {
                        throw NullPointerException()
                    }
                    oh.p_2.a(context, countOrElement)
                }
            } else {
                (cont as kotlin.coroutines.Continuation<Any?>).c(resultValue)
            }
        }

        /**
         * Returns true when draining must stop. state.h is checked first and clears the queue
         * whether or not the source is done.
         */
        @JvmStatic
        fun handleTerminal(done: Boolean, empty: Boolean, a: io.reactivex.Observer, q: yf.h_2,
            dispose: io.reactivex.disposables.Disposable?, state: zf.r_2): Boolean {
             if (state.h) {
                 q.clear()
                 dispose!!.dispose()
                 return true
            }
            // With an error, queued items are dropped and onError is sent at once. Without one,
            // onComplete waits until the queue is empty: done=true and empty=false returns false,
            // so polling continues.
            if (done) {
                val e = state.j
                if (e != null) {
                    q.clear()
                    dispose?.dispose()
                    a.onError(e)
                    return true
                } else if (empty) {
                    dispose?.dispose()
                    a.onComplete()
                    return true
                }
            }
            return false
         }

        @JvmStatic
        fun joinWithColons(first: String, second: String?, third: String?): String {
            // String concatenation turns null parts into the text null, so ("a", null, "c") gives
            // "a:null:c".
            return ((first + ":") + second) + ":" + third
        }

        @JvmStatic
        fun joinWithColon(first: String, second: String?): String {
            // ("a", null) gives "a:null".
            return first + ":" + second
        }

        @JvmStatic
        fun rethrowFatal(t: Throwable) {
            // Only VirtualMachineError, ThreadDeath and LinkageError are rethrown. Any other
            // throwable returns normally for the caller to handle.
            when (t) {
                is VirtualMachineError -> throw t
                is ThreadDeath -> throw t
                is LinkageError -> throw t
            }
        }

        /**
         * Branches are tried in order by the runtime type of shareContent, and a type matching
         * none of them returns null. Attachment branches collect u6.l0_2.a_2 objects, pass the
         * list to u6.l0_2.a, and omit their key if that step fails. JSON failures are rethrown as
         * g6.u_2 with the message appended.
         */
        @JvmStatic
        fun buildShareParams(
            callId: UUID,
            shareContent: j7.d_2<*, *>,
            shouldFailOnDataError: Boolean
        ): Bundle? {
            u6.u0_2.h(shareContent, "shareContent")
            u6.u0_2.h(callId, "callId")
            var bundle: Bundle? = null
            if (shareContent is j7.f) {
                bundle = buildCommonParams(shareContent, shouldFailOnDataError)
                s0_2.T(bundle, "TITLE", shareContent.l)
                s0_2.T(bundle, "DESCRIPTION", shareContent.k)
                s0_2.U(bundle, "IMAGE", shareContent.m)
                s0_2.T(bundle, "QUOTE", shareContent.n)
                s0_2.U(bundle, "MESSENGER_LINK", shareContent.e)
                s0_2.U(bundle, "TARGET_DISPLAY", shareContent.e)
            } else if (shareContent is j7.t_2) {
                val photoContent = shareContent
                // Image URIs come from i7.c0_2.d keyed by callId and are copied into an ArrayList,
                // as putStringArrayList requires.
                val imageUris = i7.c0_2.d(photoContent, callId)
                bundle = buildCommonParams(photoContent, shouldFailOnDataError)
                bundle.putStringArrayList("PHOTOS", ArrayList(imageUris))
            } else if (shareContent is j7.w_2) {
                val videoContent = shareContent
                // Stays null when the content has no video or the attachment step fails. Title and
                // description are still written.
                var videoUrl: String? = null
                if (!z6.a_2.b(i7.c0_2::class.java)) {
                    try {
                        val video: j7.v_2? = videoContent.n
                        if (video != null) {
                            val attachmentsDirectory: File? = u6.l0_2.a
                            val attachment: u6.l0_2.a_2 =
                               u6.l0_2.a_2(callId, null, video.f)
                            val attachments: MutableList<u6.l0_2.a_2> =
                                ArrayList(1)
                            attachments.add(attachment)
                            u6.l0_2.a(attachments)
                            videoUrl = attachment.a
                        }
                    } catch (e: Throwable) {
                        z6.a_2.a(e, i7.c0_2::class.java)
                    }
                }
                bundle = buildCommonParams(videoContent, shouldFailOnDataError)
                s0_2.T(bundle, "TITLE", videoContent.l)
                s0_2.T(bundle, "DESCRIPTION", videoContent.k)
                s0_2.T(bundle, "VIDEO", videoUrl)
            } else if (shareContent is j7.p_2) {
                val openGraphContent = shareContent
                try {
                    // The action JSON is built before any bundle exists, so a JSONException here
                    // leaves no partial result.
                    val actionJson =
                        i7.c0_2.n(i7.c0_2.o(callId, openGraphContent), false
                        )
                    bundle = buildCommonParams(openGraphContent, shouldFailOnDataError)
                    val key = i7.c0_2.c(openGraphContent.l)
                    s0_2.T(bundle, "PREVIEW_PROPERTY_NAME", key.second as String?)
                    s0_2.T(bundle, "ACTION_TYPE", openGraphContent.k.c())
                    s0_2.T(bundle, "ACTION", actionJson.toString())
                } catch (e: org.json.JSONException) {
                    throw g6.u_2(
                        "Unable to create a JSON Object from the provided ShareOpenGraphContent: " + e.message)
                }
            } else if (shareContent is j7.h_2) {
                val mediaContent = shareContent
                var attachments: List<Bundle>? = null
                if (!z6.a_2.b(i7.c0_2::class.java)) {
                    try {
                        val media = mediaContent.k
                        if (media != null) {
                            val mediaAttachments: MutableList<u6.l0_2.a_2> = ArrayList()
                            // mediaAttachments is handed to i7.d0_2 for the mapping and then to
                            // u6.l0_2.a. MEDIA is set only when this whole step succeeds.
                            val attachmentUris = s0_2.N(media, i7.d0_2(callId, mediaAttachments))
                            u6.l0_2.a(mediaAttachments)
                            attachments = attachmentUris
                        }
                    } catch (e: Throwable) {
                        z6.a_2.a(e, i7.c0_2::class.java)
                    }
                }
                bundle = buildCommonParams(mediaContent, shouldFailOnDataError)
                if (attachments != null) {
                    bundle.putParcelableArrayList("MEDIA", ArrayList(attachments))
                }
            } else if (shareContent is j7.c_2) {
                val cameraEffectContent = shareContent
                var arguments: Bundle? = null
                if (!z6.a_2.b(i7.c0_2::class.java)) {
                    try {
                        val textures = cameraEffectContent.m
                        if (textures != null) {
                            val bitmapContainers = Bundle()
                            val cameraEffectBitmaps: MutableList<u6.l0_2.a_2> = ArrayList()
                            // Each texture value is cast to both Uri and Bitmap, and the cast that
                            // does not match gives null. The result is stored under the same key,
                            // so key "tex" maps to that attachment's a string.
                            for (key in textures.e.keySet()) {
                                val attachment =
                                   i7.c0_2.b(callId, textures.e.get(key) as? Uri, textures.e.get(key) as? Bitmap)
                                cameraEffectBitmaps.add(attachment)
                                bitmapContainers.putString(key, attachment.a)
                            }
                            u6.l0_2.a(cameraEffectBitmaps)
                            arguments = bitmapContainers
                        }
                    } catch (e: Throwable) {
                        z6.a_2.a(e, i7.c0_2::class.java)
                    }
                }
                bundle = buildCommonParams(cameraEffectContent, shouldFailOnDataError)
                s0_2.T(bundle, "effect_id", cameraEffectContent.k)
                if (arguments != null) {
                    bundle.putBundle("effect_textures", arguments)
                }
                try {
                    // effect_arguments is written only when i7.b_2.a returns non-null.
                    val effectArguments =
                        i7.b_2.a(cameraEffectContent.l)
                    if (effectArguments != null) {
                        s0_2.T(bundle, "effect_arguments", effectArguments.toString())
                    }
                } catch (e: org.json.JSONException) {
                    throw g6.u_2(
                        "Unable to create a JSON Object from the provided CameraEffectArguments: " + e.message)
                }
            } else if (shareContent is j7.j_2) {
                val content = shareContent
                bundle = buildCommonParams(content, shouldFailOnDataError)
                try {
                    val pattern: Pattern = i7.t_2.a_5
                    val pageId = content.m
                    // When the check is true, the bundle keeps only the common params. Errors in
                    // the page-id or MESSENGER_PLATFORM_CONTENT step are reported, and what was
                    // already added stays in the bundle.
                    if (z6.a_2.b(i7.t_2::class.java)) {
                        // ok to ignore
                    } else {
                        try {
                            i7.t_2.b(bundle, pageId)
                            s0_2.S(bundle, "MESSENGER_PLATFORM_CONTENT", i7.t_2.i(content))
                        } catch (e: Throwable) {
                            z6.a_2.a(e, i7.t_2::class.java)
                        }
                    }
                } catch (e: org.json.JSONException) {
                    throw g6.u_2(
                        "Unable to create a JSON Object from the provided ShareMessengerGenericTemplateContent: " + e.message)
                }
            } else if (shareContent is j7.m_2) {
                bundle = buildCommonParams(shareContent, shouldFailOnDataError)
                try {
                   // i7.t_2.d writes into the bundle directly. Its JSONException is rethrown as
                   // g6.u_2.
                   i7.t_2.d(bundle, shareContent)
                } catch (e: org.json.JSONException) {
                    throw g6.u_2(
                        "Unable to create a JSON Object from the provided ShareMessengerOpenGraphMusicTemplateContent: " + e.message)
                }
            } else if (shareContent is j7.l_2) {
                val content = shareContent
                bundle = buildCommonParams(content, shouldFailOnDataError)
                try {
                    val pattern: Pattern = i7.t_2.a_5
                    // Same guard-and-report pattern as the generic template branch, using i7.t_2.c
                    // and i7.t_2.k.
                    if (z6.a_2.b(i7.t_2::class.java)) {
                        // ok to ignore
                    } else {
                        try {
                            i7.t_2.c(bundle, content)
                            s0_2.S(bundle, "MESSENGER_PLATFORM_CONTENT", i7.t_2.k(content))
                        } catch (e: Throwable) {
                            z6.a_2.a(e, i7.t_2::class.java)
                        }
                    }
                } catch (e: org.json.JSONException) {
                    throw g6.u_2(
                        "Unable to create a JSON Object from the provided ShareMessengerMediaTemplateContent: " + e.message)
                }
            } else if (shareContent is j7.u_2) {
                val storyContent = shareContent
                // The single background asset is mapped as a one-element list and the first result
                // is cast to Bundle. A null asset, a failure, or a true z6 check leaves out
                // bg_asset.
                val backgroundAssetBundle: Bundle? = if (z6.a_2.b(i7.c0_2::class.java))
                    null else {
                    try {
                        if (storyContent.k == null) null else {
                            val backgroundAsset: MutableList<Any?> = ArrayList()
                            backgroundAsset.add(storyContent.k)
                            val storyBackgroundMedia: MutableList<u6.l0_2.a_2> = ArrayList()
                            val backgroundAssets = s0_2.N(backgroundAsset, i7.a0_2(callId, storyBackgroundMedia))
                            u6.l0_2.a(storyBackgroundMedia)
                            backgroundAssets[0] as Bundle
                        }
                    } catch (e: Throwable) {
                        z6.a_2.a(e, i7.c0_2::class.java)
                        null
                    }
                }

                val interactiveAssetBundle: Bundle? = if(z6.a_2.b(i7.c0_2::class.java)) {
                    null }  else {
                    try {
                        if (storyContent.l == null)
                            null
                        else {
                            val interactiveAssetList: MutableList<Any?> = mutableListOf()
                            interactiveAssetList.add(storyContent.l)
                            // The interactive asset is mapped twice: first with i7.e0_2(callId),
                            // whose result goes to u6.l0_2.a, then with i7.z(), whose first
                            // element becomes interactive_asset_uri.
                            val interactiveAsset = s0_2.N(interactiveAssetList, i7.e0_2(callId))
                            val interactiveAssetUri = s0_2.N(interactiveAsset, i7.z())
                            u6.l0_2.a(interactiveAsset)
                            interactiveAssetUri[0] as Bundle
                        }
                    } catch (e: Throwable) {
                        z6.a_2.a(e, i7.c0_2::class.java)
                        null
                    }
                }

                bundle = buildCommonParams(storyContent, shouldFailOnDataError)
                if (backgroundAssetBundle != null) {
                    bundle.putParcelable("bg_asset", backgroundAssetBundle)
                }
                if (interactiveAssetBundle != null) {
                    bundle.putParcelable("interactive_asset_uri", interactiveAssetBundle)
                }

                val tmpBGColors = storyContent.m
                // A read-only view of the colours. It is copied into an ArrayList only when s0_2.I
                // returns false.
                val bgColors = tmpBGColors?.let { Collections.unmodifiableList(it) }

                if (!s0_2.I(bgColors)) {
                    bundle.putStringArrayList("top_background_color_list", ArrayList(bgColors!!))
                }

                s0_2.T(bundle, "content_url", storyContent.n)
            }

            return bundle
        }

       @JvmStatic
       fun buildCommonParams(content: j7.d_2<*, *>,
           shouldFailOnDataError: Boolean): Bundle {
            // LINK, PLACE, PAGE, REF and DATA_FAILURES_FATAL are written for every content type.
            // FRIENDS is added only when s0_2.I(peopleIds) is false, and HASHTAG only when a
            // hashtag object exists, using its e value.
            val params = Bundle()
            s0_2.U(params, "LINK", content.e)
            s0_2.T(params, "PLACE", content.g)
            s0_2.T(params, "PAGE", content.h)
            s0_2.T(params, "REF", content.i)
            params.putBoolean("DATA_FAILURES_FATAL", shouldFailOnDataError)
            val peopleIds = content.f
            if (!s0_2.I(peopleIds)) {
                params.putStringArrayList("FRIENDS", ArrayList(peopleIds))
            }
            val hashtag = content.j
            if (hashtag != null) {
                s0_2.T(params, "HASHTAG", hashtag.e)
            }
            return params
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(appendable: Appendable, value: Any?, transform: kotlin.jvm.functions.Function1<Any?, *>?) {
            // A transform always wins, even for a null value, and its result must be a
            // CharSequence or null or the cast fails. Without one, null and CharSequence values go
            // through append(CharSequence), Char as a char, and anything else by toString, so 42
            // appends "42". IOException from the appendable propagates.
            when {
                transform != null -> appendable.append(transform.invoke(value) as CharSequence?)
                value == null || value is CharSequence -> appendable.append(value as CharSequence?)
                value is Char -> appendable.append(value)
                else -> appendable.append(value.toString())
            }
        }
    }
}
