/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 * A paired-data line is an x value and one y value per curve.
 */
package hec.heclib.dss;

import hec.io.PairedDataContainer;

import java.util.List;
import java.util.Vector;

public class HecPairedData extends DssFile {

    /**
     * Replaces the contents of paths with the pathnames whose parts equal each non-empty
     * argument; an empty argument matches any part.
     */
    public int searchDSSCatalog(String a, String b, String c, String d, String e, String f,
            Vector paths) {
        String[] want = {a, b, c, d, e, f};
        paths.clear();
        for (String path : records.keySet()) {
            String[] have = parts(path);
            boolean match = true;
            for (int i = 0; i < want.length; ++i) {
                if (!want[i].isEmpty() && !want[i].equals(have[i])) match = false;
            }
            if (match) paths.add(path);
        }
        return 0;
    }

    /** Reads the record named by the current pathname: 0, or -2 when there is no such record. */
    public int read(PairedDataContainer container) {
        List<String[]> lines = records.get(pathname());
        if (lines == null) return -2;
        int curves = lines.isEmpty() ? 0 : lines.get(0).length - 1;
        container.xOrdinates = new double[lines.size()];
        container.yOrdinates = new double[curves][lines.size()];
        for (int i = 0; i < lines.size(); ++i) {
            container.xOrdinates[i] = Double.parseDouble(lines.get(i)[0]);
            for (int j = 0; j < curves; ++j) {
                container.yOrdinates[j][i] = Double.parseDouble(lines.get(i)[j + 1]);
            }
        }
        return 0;
    }
}
