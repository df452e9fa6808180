/*
 * Bundles small helpers behind several interface implementations: z submits a task to an executor,
 * zza reads a value through s7_2, and a delegates to TransportRegistrar. The companion adds a
 * formatter that turns a comma-separated day list into a label, plus helpers that look up classes
 * and public methods and invoke methods by reflection. Each reflection helper returns null when
 * z6.a_2.b answers true for CommonUtils. Otherwise a missing class or method gives null, and any
 * other Throwable goes to z6.a_2.a before null is returned, so callers must check every result.
 */
package app.util2

import ab.e_2
import ab.f
import b9.s7_2
import b9.v7_2
import com.google.firebase.datatransport.TransportRegistrar
import app.data.v2_2
import g6.y_2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import u6.r_2

class CommonUtils : f, v2_2, r_2.a_2, p8.a_2 {
    /**
     * Does nothing when disabled or when z6.a_2.b reports true for i6.b_2; otherwise it queues
     * i6.a_2.e on the executor from y_2.d().
     */
    override fun z(enabled: Boolean) {
        if (enabled) {
            val flag = i6.b_2.e
            if (!z6.a_2.b(i6.b_2::class.java)) {
                try {
                    try {
                        y_2.d().execute(i6.a_2.e)
                    } catch (e: Exception) {
                        val activeSet = y_2.a
                    }
                } catch (th: Throwable) {
                    z6.a_2.a(th, i6.b_2::class.java)
                }
            }
        }
    }

    override fun zza(): Any? {
        val entries = d9.r_2.a
        // Casts the object from s7_2.f.zza() to v7_2 and returns its l(); any other type throws
        // ClassCastException.
        return (s7_2.f.zza() as v7_2).l()
    }

    override fun a(container: e_2): Any? = TransportRegistrar.`_lambda$getComponents$0`(container)

    fun getCurrentTime(): Long = System.currentTimeMillis()


    companion object {
        @JvmField
        var DAY_NAMES = arrayOf("Mon", "Tues", "Wed", "Thur", "Fri", "Sat",
            "Sun")

        @JvmField
        val DEFAULT_INSTANCE: CommonUtils = CommonUtils()
        @JvmField
        val SHARED_INSTANCE: CommonUtils = CommonUtils()

        @JvmField
        val LOCAL_INSTANCE: CommonUtils = CommonUtils()
        @JvmField
        val ALT_INSTANCE: CommonUtils = CommonUtils()

        /** Returns a short label for a comma-separated list of day numbers. */
        @JvmStatic
        fun formatDays(numDays: String): String {
            val list = numDays.split(",")
            val label: String
            // Weekday means exactly five items with neither 6 nor 7 among them.
            if (list.size == 5 && !list.contains("6") && !list.contains("7")) {
                label = "Weekday"
            } else if (list.size == 2 && list.contains("6") && list.contains("7")) {
                label = "Weekend"
            } else if (list.size == 7) {
                label = "Every day"
            } else {
                if (list.size > 1) {
                    (list as ArrayList<String>).sort()
                }

                var joined = ""

                for (i in 0..<list.size) {
                    // Maps day number n to DAY_NAMES[n - 1], so 1 is Mon and 7 is Sun; a
                    // non-numeric item, including the single empty item from an empty input,
                    // throws NumberFormatException.
                    joined = joined + "," + DAY_NAMES[list[i].toInt() - 1]
                }

                // Drops the leading comma, so "3,1" sorts to 1,3, builds ",Mon,Wed" and returns
                // "Mon,Wed".
                label = joined.substring(1, joined.length)
            }
            return label
        }

        @JvmStatic
        fun findClass(className: String?): Class<*>? {
            if (z6.a_2.b(CommonUtils::class.java)) {
                return null
            }
            return try {
                Class.forName(className)
            } catch (ignored: ClassNotFoundException) {
                null
            } catch (th: Throwable) {
                z6.a_2.a(th, CommonUtils::class.java)
                null
            }
        }

        @JvmStatic
        fun getPublicMethod(
            clazz: Class<*>,
            methodName: String?,
            vararg parameterTypes: Class<*>?
        ): Method? {
            if (z6.a_2.b(CommonUtils::class.java)) {
                return null
            }

            return try {
                clazz.getMethod(methodName, *parameterTypes)
            } catch (ignored: NoSuchMethodException) {
                null
            } catch (th: Throwable) {
                z6.a_2.a(th, CommonUtils::class.java)
                null
            }
        }


        @JvmStatic
        fun invokeMethod(clazz: Class<*>, method: Method, instance: Any?, vararg args: Any?): Any? {
            var instance = instance
            if (z6.a_2.b(CommonUtils::class.java)) {
                return null
            }

            try {
                if (instance != null) {
                    // An instance of the wrong type fails with ClassCastException and is reported
                    // through z6.a_2.a; a null instance is passed as is for static methods.
                    instance = clazz.cast(instance)
                }
                try {
                    // Access failures and exceptions thrown by the target are swallowed and give
                    // null, the same as a target that returns null.
                    return method.invoke(instance, *args)
                } catch (ignored: IllegalAccessException) {
                } catch (ignored: InvocationTargetException) {
                }
            } catch (th: Throwable) {
                z6.a_2.a(th, CommonUtils::class.java)
            }
            return null
        }

    }


}
