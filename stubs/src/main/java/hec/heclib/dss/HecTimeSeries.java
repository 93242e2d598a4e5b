/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 * A time-series data line is a ddMMMyyyy date and a value.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.doubleArrayContainer;

import java.util.TreeMap;
import java.util.Vector;

public class HecTimeSeries extends DssFile {

    private HecTime startTime;
    private HecTime endTime;

    /** Fills paths with every pathname, in file order. */
    public int searchDSSCatalog(String pathnameMask, Vector paths) {
        paths.addAll(records.keySet());
        return 0;
    }

    public String aPart() {
        return parts(pathname())[0];
    }

    public String bPart() {
        return parts(pathname())[1];
    }

    public String fPart() {
        return parts(pathname())[5];
    }

    public void setTimeWindow(HecTime startTime, HecTime endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Reads, in time order, the values inside the time window, ends included, of every record
     * whose pathname matches the current one but for the D part, which names a block: 0, or -2
     * when none fall inside.
     */
    public int read(HecTimeArray times, doubleArrayContainer values) {
        String[] want = parts(pathname());
        TreeMap<HecTime, Double> found = new TreeMap<HecTime, Double>((x, y) -> x.compareTimes(y));
        for (String path : records.keySet()) {
            String[] have = parts(path);
            boolean match = true;
            for (int i : new int[] {0, 1, 2, 4, 5}) {
                if (!have[i].equals(want[i])) match = false;
            }
            if (!match) continue;
            for (String[] line : records.get(path)) {
                HecTime t = new HecTime(line[0]);
                if (t.compareTimes(startTime) < 0 || t.compareTimes(endTime) > 0) continue;
                found.put(t, Double.parseDouble(line[1]));
            }
        }
        times.set(found.keySet().toArray(new HecTime[0]));
        values.array = found.values().stream().mapToDouble(Double::doubleValue).toArray();
        return found.isEmpty() ? -2 : 0;
    }
}
