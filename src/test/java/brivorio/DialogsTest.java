/*
 * JUnit tests for the season, preference and about dialogs as the main window uses them. Handlers
 * that open a modal dialog block until it closes. For that reason open() runs the handler on
 * another thread, keeps its Future in the handler field and returns the dialog once showing()
 * finds it. press() then clicks a button on the Swing thread and waits on that Future, so
 * assertions made right after a press see the handler's finished work in the window fields and the
 * preference node.
 */
package brivorio;

import static brivorio.TestSupport.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    /** The main window handler that waits for its modal dialog to close. */
    private Future<?> handler;

    /** Calls a main window handler that opens a modal dialog, and waits for the dialog. */
    private <T extends java.awt.Window> T open(MainWindow window, String name, Class<T> type) throws Exception {
        // The (Object) cast passes one null argument to the reflective varargs call.
        handler = later(() -> invoke(window, name, (Object) null));
        return showing(type);
    }

    /** Presses a button of the window, then waits for the handler that opened it to finish. */
    private void press(Object window, String button) throws Exception {
        edt(() -> {
            ((JButton) get(window, button)).doClick();
            return null;
        });
        // Waiting here lets callers assert straight after a press; the 20-second limit stops a
        // test whose handler never returns.
        if (handler != null) handler.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void theSeasonEditedInTheDialogEndsInTheFieldAndThePreferences() throws Exception {
        Preferences prefs = prefs();
        MainWindow window = start();
        DateDialog dialog = open(window, "jButton1ActionPerformed", DateDialog.class);
        // A start of 11/15 and an end of 2/28 make a season that crosses the new year.
        edt(() -> {
            ((JSpinner) get(dialog, "jInitalMonthSpinner")).setValue(11);
            ((JSpinner) get(dialog, "jInitalDaySpinner")).setValue(15);
            ((JSpinner) get(dialog, "jFinalMonthSpinner")).setValue(2);
            ((JSpinner) get(dialog, "jFinalDaySpinner")).setValue(28);
            return null;
        });
        press(dialog, "jOkButton");

        JTextField season = get(window, "jSeasonField");
        // The field joins the two month/day pairs with " - ", and the preferences get each number
        // under its own key.
        assertEquals("11/15 - 2/28", season.getText());
        assertEquals(11, prefs.getInt("Season Start Month", 0));
        assertEquals(28, prefs.getInt("Season Stop Day", 0));

        DateDialog cancelled = open(window, "jButton1ActionPerformed", DateDialog.class);
        edt(() -> {
            ((JSpinner) get(cancelled, "jInitalMonthSpinner")).setValue(5);
            return null;
        });
        // The cancelled dialog had its start month changed to 5, yet the field keeps the season
        // the OK press set.
        press(cancelled, "jCancelButton");
        assertEquals("11/15 - 2/28", season.getText());
    }

    @Test
    public void aChangedDataListRescansTheFileAndCancelKeepsBothLists() throws Exception {
        Preferences prefs = prefs();
        MainWindow window = start();
        PrefDialog beforeAnyFile = open(window, "jPrefsItemsActionPerformed", PrefDialog.class);
        edt(() -> {
            ((JTextField) get(beforeAnyFile, "jDataListField")).setText("ELEV:STAGE");
            return null;
        });
        press(beforeAnyFile, "jOkButton");
        // The class name is needed because this class's own open() hides the statically imported
        // TestSupport.open.
        TestSupport.open(window, write(folder.newFile("river.dss"),
                series("/RIVER/GAGE1/ELEV/01JAN1990/1DAY/OBS/", "02MAR1990", 12),
                series("/RIVER/GAGE2/STAGE/01JAN1990/1DAY/OBS/", "02MAR1990", 9)));
        JTable stageTable = get(window, "jStageTable");
        // The data list was stored before any file was open, so the first scan already matches
        // both GAGE1's ELEV series and GAGE2's STAGE series.
        assertEquals(2, stageTable.getRowCount());

        PrefDialog dialog = open(window, "jPrefsItemsActionPerformed", PrefDialog.class);
        assertEquals("ELEV:STAGE", ((JTextField) get(dialog, "jDataListField")).getText());
        edt(() -> {
            ((JTextField) get(dialog, "jDataListField")).setText("STAGE");
            return null;
        });
        press(dialog, "jOkButton");
        // Narrowing the list to STAGE leaves only GAGE2, so OK has to rescan the open file and not
        // just store the preference.
        assertEquals(1, stageTable.getRowCount());
        assertEquals("GAGE2", stageTable.getValueAt(0, 1));
        assertEquals("STAGE", prefs.get("Stage Data Strings", ""));

        PrefDialog cancelled = open(window, "jPrefsItemsActionPerformed", PrefDialog.class);
        edt(() -> {
            ((JTextField) get(cancelled, "jDataListField")).setText("ELEV");
            ((JTextField) get(cancelled, "jAreaListField")).setText("AREA");
            return null;
        });
        press(cancelled, "jCancelButton");
        assertEquals("GAGE2", stageTable.getValueAt(0, 1));
        assertEquals("STAGE", prefs.get("Stage Data Strings", ""));
        // The area list keeps its default, ELEV-AREA, because the cancelled change to AREA was
        // never stored.
        assertEquals("ELEV-AREA", prefs.get("Stage Area Strings", ""));
    }

    @Test
    public void theDefaultsButtonRestoresTheDefaultsInTheDialogAndTheWindow() throws Exception {
        Preferences prefs = prefs();
        // Every stored value differs from its default, so each assertion below passes only if
        // Defaults replaced it.
        prefs.put("Stage Data Strings", "STAGE");
        prefs.put("Stage Area Strings", "AREA");
        prefs.putDouble("Max Depth", 5);
        prefs.putInt("Duration", 3);
        prefs.putInt("Season Start Month", 11);
        MainWindow window = start();
        TestSupport.open(window, write(folder.newFile("river.dss"),
                series("/RIVER/GAGE1/ELEV/01JAN1990/1DAY/OBS/", "02MAR1990", 12)));

        PrefDialog dialog = open(window, "jPrefsItemsActionPerformed", PrefDialog.class);
        edt(() -> {
            ((JButton) get(dialog, "jDefaultsButton")).doClick();
            return null;
        });
        // The fields already show the defaults before OK, because the Defaults handler rereads the
        // preferences itself.
        assertEquals("ELEV", ((JTextField) get(dialog, "jDataListField")).getText());
        assertEquals("ELEV-AREA", ((JTextField) get(dialog, "jAreaListField")).getText());
        press(dialog, "jOkButton");

        // The defaults also reach the main window: max depth 10.0, duration 8 and the season 3/1 -
        // 6/30. The preferences hold them as text such as "10.0" and "3".
        assertEquals(10.0, ((JFormattedTextField) get(window, "jMaxDepthText")).getValue());
        assertEquals(8, ((JFormattedTextField) get(window, "jDurField")).getValue());
        assertEquals("3/1 - 6/30", ((JTextField) get(window, "jSeasonField")).getText());
        assertEquals(List.of("ELEV", "ELEV-AREA", "10.0", "3"), List.of(prefs.get("Stage Data Strings", ""),
                prefs.get("Stage Area Strings", ""), prefs.get("Max Depth", ""), prefs.get("Season Start Month", "")));
    }

    @Test
    public void aboutShowsTheProgramsNameAndCloseHidesIt() throws Exception {
        prefs();
        MainWindow window = start();
        call(window, "jAboutItemActionPerformed", (Object) null);
        AboutWindow about = showing(AboutWindow.class);
        // The label's text is compared with the main window's title, so the two must stay the
        // same.
        assertEquals(window.getTitle(), ((javax.swing.JLabel) get(about, "jNameLabel")).getText());

        press(about, "jCloseButton");
        // Close only hides the frame, so the instance still exists but is no longer visible.
        assertFalse(about.isVisible());
    }
}
