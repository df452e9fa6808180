// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

/** One realtime affective result derived from the EEG band powers. */
public class RealtimeAffectiveData {
    private RealtimeAttentionData realtimeAttentionData;
    private RealtimeRelaxationData realtimeRelaxationData;

    public RealtimeAttentionData getRealtimeAttentionData() { return realtimeAttentionData; }
    public void setRealtimeAttentionData(RealtimeAttentionData data) { this.realtimeAttentionData = data; }
    public RealtimeRelaxationData getRealtimeRelaxationData() { return realtimeRelaxationData; }
    public void setRealtimeRelaxationData(RealtimeRelaxationData data) { this.realtimeRelaxationData = data; }
}
