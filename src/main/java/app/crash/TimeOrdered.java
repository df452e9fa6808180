/*
 * A plain record of two times, a tag, two flags and a count, which sorts by timestamp so that
 * records can be put in time order.
 */
package app.crash;

public final class TimeOrdered
    implements Comparable
{

    public long startTime;
    public long timestamp;
    public String tag;
    public boolean flagged;
    public boolean enabled;
    public int count;

    public TimeOrdered()
    {
        // -1 marks both times as not yet set, and every other field starts empty, false or zero.
        startTime = -1L;
        timestamp = -1L;
        tag = null;
        flagged = false;
        enabled = false;
        count = 0;
    }

    // Ordered by timestamp; a null other compares as smaller
    @Override
    public final int compareTo(Object obj)
    {
        TimeOrdered timeordered = (TimeOrdered)obj;
        // Casting null succeeds, so a null argument reaches this test and returns 1.
        if(timeordered == null || (timestamp - timeordered.timestamp) > 0L)
            return 1;
        // Example: timestamp 3 against 5 gives -2, so -1 is returned, while equal timestamps give
        // 0.
        return timestamp - timeordered.timestamp >= 0L ? 0 : -1;
    }
}
