// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

/** Relaxation score, 0-100. */
public class RealtimeRelaxationData {
    private Double relaxation;

    public Double getRelaxation() { return relaxation; }
    public void setRelaxation(Double relaxation) { this.relaxation = relaxation; }
}
