/*
 * Wraps a single File string in a one-field data class.
 */
package cn.allenex.flowtime.mvp.model

data class BioDataRecordPutEntity(val File: String)
