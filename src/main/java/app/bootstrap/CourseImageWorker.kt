/*
 * Writes course bitmaps to disk away from the caller's thread. A lazily created singleton starts
 * one HandlerThread, and its Handler queues every save, so saves run one at a time in posting
 * order. The imageDir path is built from the application's files directory, so
 * Application.instance must already be set when the companion first loads.
 */
package app.bootstrap

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import cn.allenex.flowtime.app.Application
import java.io.File

class CourseImageWorker {
    companion object{
        @JvmField
        var instance: CourseImageWorker? = null

        @Volatile
        @JvmField
        var imageDir: String = "${Application.instance!!.filesDir.path}${File.separator}courseImage/"

        /**
         * Double-checked locking: the second null test inside synchronized stops two racing
         * threads from each building a worker and thread.
         */
        fun getInstance(): CourseImageWorker =
            instance ?: synchronized(this) { instance ?: CourseImageWorker().also { instance = it } }
    }


    var thread: HandlerThread? = null
    var handler: Handler? = null

     init {
        thread = HandlerThread("course_image")
        // 必须调用start方法才能启动HandlerThread子线程
        thread?.start()
        handler = Handler(thread?.looper!!)
    }

    /** Saves a cropped course image as PNG in imageDir, named by course id and crop gravity, on the worker thread. */
    fun bitmapReady(courseId: Int, gravity: Int, bitmap: Bitmap) {
        handler?.post {
            val dir = File(imageDir)
            dir.mkdirs()
            // The file name is the course id and gravity joined by an underscore, such as
            // 42_3.png, so a later save for the same pair overwrites the file.
            File(dir, "${courseId}_$gravity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

}
