/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.heclib.util;

import java.text.NumberFormat;

public class HecDouble {

    private final double value;

    HecDouble(double value) {
        this.value = value;
    }

    public double value() {
        return value;
    }

    /** The value with exactly the given decimals, grouped by thousands when grouping is set. */
    public String string(int decimals, boolean grouping) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(decimals);
        nf.setMaximumFractionDigits(decimals);
        nf.setGroupingUsed(grouping);
        return nf.format(value);
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }
}
