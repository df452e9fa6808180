package util

/**
 * 1: the ordinary app mode, in which the journal offers the first-impression survey card until the
 * user closes it. Like the other build settings in [AppUtils], it is stored nowhere, so it is the
 * fixed value of this build. (Belongs in [AppUtils]; kept beside it until that file takes it.)
 */
fun AppUtils.getAppMode(): Int = 1
