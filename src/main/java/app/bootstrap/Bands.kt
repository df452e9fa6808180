/*
 * Same five shares as BandRatio under Per-suffixed names; every field starts at zero until set.
 */
package app.bootstrap

/** Share of each EEG band (0..1) in the summed band power of one sample of a session report. */
class Bands {
    var gammaPer: Double = 0.0
    var betaPer: Double = 0.0
    var alphaPer: Double = 0.0
    var thetaPer: Double = 0.0
    var deltaPer: Double = 0.0
}
