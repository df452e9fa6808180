// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

/** Attention score, 0-100. */
public class RealtimeAttentionData {
    private Double attention;

    public Double getAttention() { return attention; }
    public void setAttention(Double attention) { this.attention = attention; }
}
