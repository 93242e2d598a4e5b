/*
 * JUnit tests for the category window, reached through the main window. Before each test, setUp
 * calls prefs() and start() from TestSupport, fires the categories handler by reflection and takes
 * the CatagoryWindow that appears. Table edits run on the Swing thread through edt. The
 * catagories() helper flattens the live list into name=amount strings, so one assertion checks
 * both names and amounts.
 */
package brivorio;

import static brivorio.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CatagoryWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CatagoryWindow catagoryWindow;

    @Before
    public void setUp() throws Exception {
        prefs();
        MainWindow window = start();
        // The (Object) cast passes null as the handler's single argument instead of as a null
        // varargs array.
        call(window, "jCatagoriesButtonActionPerformed", (Object) null);
        catagoryWindow = showing(CatagoryWindow.class);
    }

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    private List<String> catagories() {
        List<String> list = new ArrayList<String>();
        // Amounts print through Double, so 2.5 reads "2.5" and an amount of 1 reads "1.0".
        for (EvfCatagory c : catagoryWindow.getCatagories()) list.add(c.getName() + "=" + c.getAmount());
        return list;
    }

    @Test
    public void aRowAddedAndEditedInTheTableLandsInTheList() throws Exception {
        JTable table = get(catagoryWindow, "jTable1");
        edt(() -> {
            ((JButton) get(catagoryWindow, "jAddButton")).doClick();
            table.setValueAt("Trout", 0, 0);
            table.setValueAt(2.5, 0, 1);
            return null;
        });

        assertEquals(1, table.getRowCount());
        assertTrue(table.isCellEditable(0, 0) && table.isCellEditable(0, 1));
        assertEquals(List.of("Trout=2.5"), catagories());
    }

    @Test
    public void aSavedListLoadsBackInPlaceOfTheCurrentOne() throws Exception {
        File file = new File(folder.getRoot(), "fish.cat");
        catagoryWindow.getCatagories().add(new EvfCatagory("Trout", 2.5));
        catagoryWindow.getCatagories().add(new EvfCatagory("Salmon", 0.75));
        call(catagoryWindow, "saveFile", file);
        // The list is changed after saving: its first entry is replaced and a third is added. The
        // reload passes only if loadFile replaces the whole list instead of merging into it.
        catagoryWindow.getCatagories().set(0, new EvfCatagory("Carp", 1));
        catagoryWindow.getCatagories().add(new EvfCatagory("Pike", 3));

        call(catagoryWindow, "loadFile", file);
        assertEquals(List.of("Trout=2.5", "Salmon=0.75"), catagories());
        assertEquals(2, ((JTable) get(catagoryWindow, "jTable1")).getRowCount());

        // a line that is not "name,amount", and a file that cannot be written, are reported
        Files.write(file.toPath(), List.of("Carp,1.0", "Rain,bow,2.0", "Pike,3.0"));
        // loadFile shows a modal error here, so it runs on another thread through later(); dismiss
        // closes the message, and get waits at most 20 seconds for the call to return.
        Future<Object> load = later(() -> invoke(catagoryWindow, "loadFile", file));
        dismiss("IOError");
        load.get(20, TimeUnit.SECONDS);
        // Carp, read before the bad line, is kept and Pike, after it, is not, so loading stops at
        // the first line that is not name,amount.
        assertEquals(List.of("Carp=1.0"), catagories());
        assertEquals(1, ((JTable) get(catagoryWindow, "jTable1")).getRowCount());
        // The folder itself cannot be opened as a file for writing, which takes the same error
        // path as a bad load.
        Future<Object> save = later(() -> invoke(catagoryWindow, "saveFile", folder.getRoot()));
        dismiss("IOError");
        save.get(20, TimeUnit.SECONDS);
    }
}
