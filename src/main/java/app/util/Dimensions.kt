package app.util

import android.content.res.Resources

/** This many dp in pixels at the system density, e.g. 8f.dp is 16f at density 2.0. */
val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
