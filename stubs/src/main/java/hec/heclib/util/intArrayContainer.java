/*
 * Stand-in for the DSS library, which no registry reachable here serves: only what brivorio calls.
 */
package hec.heclib.util;

public class intArrayContainer {
    public int[] array;

    public intArrayContainer(int size) {
        array = new int[size];
    }
}
