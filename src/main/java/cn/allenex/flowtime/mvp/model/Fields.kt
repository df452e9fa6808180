package cn.allenex.flowtime.mvp.model

/**
 * Form fields to send with an upload to a presigned URL.
 */
class Fields : HashMap<String, String>()
