/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.heclib.util;

/**
 * The times a time series read hands back, as minutes since 01JAN1900 00:00.
 */
public class HecTimeArray {

    private int[] minutes = new int[0];

    /** Filled by HecTimeSeries.read. */
    public void set(HecTime[] times) {
        minutes = new int[times.length];
        for (int i = 0; i < times.length; ++i) minutes[i] = times[i].minutes;
    }

    /** One entry per time read. */
    public int[] getIntArray() {
        return minutes;
    }

    public HecTime element(int i) {
        return new HecTime(minutes[i]);
    }
}
