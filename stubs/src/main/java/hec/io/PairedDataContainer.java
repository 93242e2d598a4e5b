/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.io;

/**
 * A stage-area record: one stage per point, and one area per curve and point.
 */
public class PairedDataContainer {
    public double[] xOrdinates;
    /** Indexed [curve][point]. */
    public double[][] yOrdinates;
}
