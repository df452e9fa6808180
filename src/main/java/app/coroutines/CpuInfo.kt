/*
 * Reads the JVM's available processor count once, when the object is first used.
 */
package app.coroutines

object CpuInfo {
  val processorCount = Runtime.getRuntime().availableProcessors()
}
