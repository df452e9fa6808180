/*
 * Plain holder for one decoded meditation report, filled by ReportLoader. Each average, hrMax,
 * hrMin and coherenceDuration comes from one five-byte scalar record, and each list comes from one
 * typed section of float values. Scalars that are never set stay 0, and a value stored as FFFFFFFF
 * arrives as -1. A list field stays null unless its section has at least one entry.
 */
package app.report;

import java.util.List;

public final class MeditationReportData {
    public float attentionAvg;
    public List<Double> attentionRec;
    public float relaxationAvg;
    public List<Double> relaxationRec;
    public float pressureAvg;
    public List<Double> pressureRec;
    public float pleasureAvg;
    public List<Double> pleasureRec;
    public List<Double> alphaCurve;
    public List<Double> betaCurve;
    public List<Double> thetaCurve;
    public List<Double> deltaCurve;
    public List<Double> gammaCurve;
    public float hrAvg;
    public float hrMax;
    public float hrMin;
    public float hrvAvg;
    public List<Double> hrRec;
    public List<Double> hrvRec;
    public float coherenceAvg;
    public List<Double> coherenceRec;
    /**
     * Filled from the section with type code FF, decoded the same way as the curve sections.
     */
    public List<Double> coherenceFlag;
    public float coherenceDuration;

    @Override
    public String toString() {
        // The label and the interruptTimeStamps and startTime entries are fixed text rather than
        // fields of this class, so they always print as null and 0.
        return "MeditationReportDataAnalyzed{" +
                "interruptTimeStamps=" + null +
                ", startTime=" + 0L +
                ", attentionAvg=" + attentionAvg +
                ", attentionRec=" + attentionRec +
                ", relaxationAvg=" + relaxationAvg +
                ", relaxationRec=" + relaxationRec +
                ", pressureAvg=" + pressureAvg +
                ", pressureRec=" + pressureRec +
                ", pleasureAvg=" + pleasureAvg +
                ", pleasureRec=" + pleasureRec +
                ", alphaCurve=" + alphaCurve +
                ", betaCurve=" + betaCurve +
                ", thetaCurve=" + thetaCurve +
                ", deltaCurve=" + deltaCurve +
                ", gammaCurve=" + gammaCurve +
                ", hrAvg=" + hrAvg +
                ", hrMax=" + hrMax +
                ", hrMin=" + hrMin +
                ", hrvAvg=" + hrvAvg +
                ", hrRec=" + hrRec +
                ", hrvRec=" + hrvRec +
                ", coherenceAvg=" + coherenceAvg +
                ", coherenceDuration=" + coherenceDuration +
                ", coherenceRec=" + coherenceRec +
                ", coherenceFlag=" + coherenceFlag +
                '}';
    }
}
