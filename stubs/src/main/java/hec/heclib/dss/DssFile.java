/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 * It reads a plain-text file instead of a DSS file. A record starts with its pathname line
 * /A/B/C/D/E/F/, its data lines follow, and a blank line or the end of the file ends it.
 */
package hec.heclib.dss;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The file handling that HecTimeSeries and HecPairedData share.
 */
public abstract class DssFile {

    private String fileName;
    private String pathname = "";
    /** Each record's data lines, split on white space, by pathname in file order. */
    LinkedHashMap<String, List<String[]>> records = new LinkedHashMap<String, List<String[]>>();

    /** Reads the whole file: 0 when it is read, -1 when it can't be. */
    public int setDSSFileName(String fileName, boolean mustExist) {
        this.fileName = fileName;
        records.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            List<String[]> data = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.isEmpty()) {
                    data = null;
                } else if (data == null) {
                    data = new ArrayList<String[]>();
                    records.put(line, data);
                } else {
                    data.add(line.split("\\s+"));
                }
            }
            return 0;
        } catch (IOException ex) {
            return -1;
        }
    }

    public String DSSFileName() {
        return fileName;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String pathname() {
        return pathname;
    }

    /** The A to F parts of a pathname, at indices 0 to 5. */
    static String[] parts(String pathname) {
        return pathname.substring(1).split("/", -1);
    }

    /** The stand-in keeps nothing to write back, so there is nothing to finish. */
    public void done() {
    }

    public void close() {
        records.clear();
    }
}
