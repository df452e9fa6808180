package app.bootstrap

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
    }


    var thread: HandlerThread? = null
    var handler: Handler? = null

     /**
      * Each instance starts its own background thread named course_image; nothing here stops it.
      */
     init {
        thread = HandlerThread("course_image")
        // 必须调用start方法才能启动HandlerThread子线程
        thread?.start()
        // The looper is only available after start(), so this must follow it.
        handler = Handler(thread?.looper!!)
    }

}
