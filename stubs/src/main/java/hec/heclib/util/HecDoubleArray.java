/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.heclib.util;

import java.util.Arrays;

/**
 * A fixed number of values. Average, maximum and minimum of no values are NaN.
 */
public class HecDoubleArray {

    private double[] values;

    public HecDoubleArray(int size) {
        values = new double[size];
    }

    public void set(int i, double v) {
        values[i] = v;
    }

    /** Gives n values, all 0, as a new array has. */
    public void setSize(int n) {
        values = new double[n];
    }

    public HecDouble element(int i) {
        return new HecDouble(values[i]);
    }

    public HecDouble average() {
        return new HecDouble(Arrays.stream(values).average().orElse(Double.NaN));
    }

    public HecDouble maximum() {
        return new HecDouble(Arrays.stream(values).max().orElse(Double.NaN));
    }

    public HecDouble minimum() {
        return new HecDouble(Arrays.stream(values).min().orElse(Double.NaN));
    }
}
