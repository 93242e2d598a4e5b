/*
 * Checks two window behaviours by driving Swing from the event thread. The report window prints
 * its text area's current contents when P is released with Ctrl held. The main window's days field
 * verifier stores an accepted day count in the program's preferences. A proxy print service,
 * registered once before any test runs, decodes each printed document into the shared list, which
 * the printing test empties first. Every window is disposed after each test.
 */
package brivorio;

import static brivorio.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportDisplayTest {

    /** What the test's print service was given to print. */
    private static final List<String> printed = new ArrayList<String>();

    /** Registers a plain-text print service that keeps what it is given. */
    @BeforeClass
    public static void registerPrintService() {
        // The job only keeps the data from print calls, decoded with the platform charset; any
        // other call gets null.
        DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(DocPrintJob.class.getClassLoader(),
                new Class<?>[] {DocPrintJob.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        printed.add(new String(((InputStream) ((Doc) args[0]).getPrintData()).readAllBytes()));
                    }
                    return null;
                });
        PrintService service = (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(),
                new Class<?>[] {PrintService.class}, (proxy, method, args) -> {
                    // Calls that return booleans or ints need an answer here, because a proxy
                    // handler returning null for a primitive return type throws
                    // NullPointerException.
                    switch (method.getName()) {
                        case "isDocFlavorSupported":
                            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_HOST.equals(args[0]);
                        case "createPrintJob":
                            return job;
                        case "getName":
                            return "test printer";
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return 0;
                        default:
                            return null;
                    }
                });
        // Registering makes the service visible to print-service lookups in this JVM.
        PrintServiceLookup.registerService(service);
    }

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    /**
     * Only a KEY_RELEASED event for P is sent, carrying the given modifier mask.
     */
    private static void release(JTextArea area, int modifiers) throws Exception {
        edt(() -> {
            area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, modifiers, KeyEvent.VK_P, 'p'));
            return null;
        });
    }

    @Test
    public void ctrlPPrintsTheCurrentTextWithTheEdits() throws Exception {
        printed.clear();
        ReportDisplay report = edt(() -> {
            ReportDisplay rd = new ReportDisplay();
            rd.setText("Year\tAvg Stage\n");
            rd.setVisible(true);
            return rd;
        });
        JTextArea area = get(report, "jTextArea1");
        edt(() -> {
            area.append("edited\n");
            return null;
        });

        // With no modifier, releasing P must print nothing.
        release(area, 0);
        assertEquals(List.of(), printed);
        release(area, KeyEvent.CTRL_DOWN_MASK);
        // Ctrl+P prints the set text plus the appended line, so printing uses the area's current
        // contents, edits included.
        assertEquals(List.of("Year\tAvg Stage\nedited\n"), printed);
    }

    @Test
    public void aDayCountVerifiedOnLeavingTheDaysFieldIsStored() throws Exception {
        // Emptying the node means Duration reads as the default 0 until the verifier stores it.
        prefs();
        MainWindow window = start();
        JFormattedTextField days = get(window, "jDurField");
        InputVerifier verifier = days.getInputVerifier();
        edt(() -> {
            days.setText("12");
            return null;
        });

        assertTrue(edt(() -> verifier.shouldYieldFocus(days, null)));
        assertEquals(12, Preferences.userNodeForPackage(MainWindow.class).getInt("Duration", 0));
        // A non-numeric text fails verification, and the stored 12 stays unchanged.
        assertFalse(edt(() -> verifier.verify(new JTextField("twelve"))));
        assertEquals(12, Preferences.userNodeForPackage(MainWindow.class).getInt("Duration", 0));
    }
}
