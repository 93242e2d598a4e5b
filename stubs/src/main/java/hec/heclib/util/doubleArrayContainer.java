/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.heclib.util;

/**
 * Holds the values that a time series read hands back.
 */
public class doubleArrayContainer {
    public double[] array;
}
