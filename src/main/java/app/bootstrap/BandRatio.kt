/*
 * Plain mutable holder of five band shares; each stays at zero until a caller sets it.
 */
package app.bootstrap

/** Share of each EEG band (0..1) in the summed band power of one sample. */
class BandRatio {
    var gamma: Double = 0.0
    var beta: Double = 0.0
    var alpha: Double = 0.0
    var theta: Double = 0.0
    var delta: Double = 0.0
}
