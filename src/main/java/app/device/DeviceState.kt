package app.device

import util.AppUtils

/** The user type that gates locked content (see AppUtils.getUserType); 1 means locks apply. */
fun getDeviceState(): Int = AppUtils.getUserType()
