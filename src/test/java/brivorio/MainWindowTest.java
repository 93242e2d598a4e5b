/*
 * JUnit tests of MainWindow's catalog, curve lookup, spawning stages and report runs. Each test
 * sets values in the preference node, starts the window, opens a file built with TestSupport's
 * series() and curve(), and then drives handlers by reflection or on the Swing thread through edt.
 * Reports go to the temporary folder. Daily results go to daily_results.txt in the working
 * directory, which the tests that read it delete first. As the daily output shows, the curve()
 * curve gives 100 area per unit of stage in its first column and 10 in its second, which is where
 * the expected areas come from.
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
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    /** Two seasons of GAGE1 stages, with a value just outside each end of the 3/1 - 3/6 season. */
    private File gage1File() throws Exception {
        // GAGE1 ELEV has a 1990 block and a 1991 block. The 100s on 3/1 and 3/7 1990 sit just
        // outside the season and would raise every stage figure if they were read. The FLOW series
        // is not in the default ELEV data list, and GAGE2 has its own stage series and its own
        // curve.
        return write(folder.newFile("river.dss"),
                series("/RIVER/GAGE1/ELEV/01JAN1990/1DAY/OBS/", "01MAR1990", 100, "02MAR1990", 12,
                        "03MAR1990", 13, "04MAR1990", 12, "05MAR1990", 14, "06MAR1990", 15, "07MAR1990", 100),
                series("/RIVER/GAGE1/ELEV/01JAN1991/1DAY/OBS/", "02MAR1991", 15, "03MAR1991", 14,
                        "04MAR1991", 16, "05MAR1991", 15, "06MAR1991", 17),
                series("/RIVER/GAGE1/FLOW/01JAN1990/1DAY/OBS/", "02MAR1990", 500),
                series("/RIVER/GAGE2/ELEV/01JAN1990/1DAY/OBS/", "02MAR1990", 9),
                curve(),
                series("/RIVER/GAGE2/ELEV-AREA/01JAN1990/SURVEY/OBS/", 0, 0));
    }

    /** Starts the program on a 3/1 - 3/6 season of 2-day periods, writing reports to the folder. */
    private MainWindow startOnSeason() throws Exception {
        Preferences prefs = prefs();
        // Only the stop date and the duration are set, so the season starts on the default 3/1 and
        // runs to 3/6.
        prefs.put("Output Directory", folder.getRoot().getPath());
        prefs.putInt("Season Stop Month", 3);
        prefs.putInt("Season Stop Day", 6);
        prefs.putInt("Duration", 2);
        return start();
    }

    private static List<String> rows(JTable table) {
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r < table.getRowCount(); ++r) {
            StringBuilder row = new StringBuilder();
            // Each cell is followed by "/", so a row reads like its columns joined as a path and
            // ends in "/".
            for (int c = 0; c < table.getColumnCount(); ++c) row.append(table.getValueAt(r, c)).append("/");
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void openListsOneRowPerStageSeriesAndTheCurvesOfTheFirst() throws Exception {
        prefs();
        MainWindow window = start();
        open(window, gage1File());

        JTable stageTable = get(window, "jStageTable");
        // The 1990 and 1991 GAGE1 ELEV blocks share one row, whose date column spans 01JAN1990 -
        // 01JAN1991. The first row is selected, so its first and last years fill the start and
        // stop fields.
        assertEquals(List.of("RIVER/GAGE1/ELEV/01JAN1990 - 01JAN1991/1DAY/OBS/",
                "RIVER/GAGE2/ELEV/01JAN1990 - 01JAN1990/1DAY/OBS/"), rows(stageTable));
        assertEquals(0, stageTable.getSelectedRow());
        assertEquals("1990", ((JTextField) get(window, "jStartText")).getText());
        assertEquals("1991", ((JTextField) get(window, "jStopText")).getText());
        // Only the selected series' curve is listed, so GAGE2's curve does not appear here.
        assertEquals(List.of("RIVER/GAGE1/ELEV-AREA/01JAN1990/SURVEY/OBS/"), rows(get(window, "jAreaTable")));
        assertTrue(((JButton) get(window, "jRunButton")).isEnabled());
    }

    @Test
    public void selectingAnotherSeriesTakesItsYearsAndCurvesUnlessThePeriodIsStatic() throws Exception {
        prefs();
        MainWindow window = start();
        open(window, gage1File());
        JTable stageTable = get(window, "jStageTable");
        JTextField startText = get(window, "jStartText");
        JTextField stopText = get(window, "jStopText");

        edt(() -> {
            // Selecting GAGE2 replaces both years with those of its single 1990 block and replaces
            // the curve list with GAGE2's.
            stageTable.setRowSelectionInterval(1, 1);
            return null;
        });
        assertEquals("1990", startText.getText());
        assertEquals("1990", stopText.getText());
        assertEquals(List.of("RIVER/GAGE2/ELEV-AREA/01JAN1990/SURVEY/OBS/"), rows(get(window, "jAreaTable")));

        edt(() -> {
            ((JCheckBox) get(window, "jRetainPeriodCBox")).doClick();
            startText.setText("1985");
            stopText.setText("1995");
            stageTable.setRowSelectionInterval(0, 0);
            return null;
        });
        assertEquals("1985", startText.getText());
        assertEquals("1995", stopText.getText());
        assertEquals(List.of("RIVER/GAGE1/ELEV-AREA/01JAN1990/SURVEY/OBS/"), rows(get(window, "jAreaTable")));
    }

    @Test
    public void anOutputPathConfirmedWithEnterIsStoredAndTakesTheNextReport() throws Exception {
        MainWindow window = startOnSeason();
        open(window, gage1File());
        File reports = folder.newFolder("reports");
        JTextField outputPath = get(window, "jOutputPathField");
        edt(() -> {
            outputPath.setText(reports.getPath());
            outputPath.postActionEvent(); // what Enter in the field does
            return null;
        });
        assertEquals(reports.getPath(), Preferences.userNodeForPackage(MainWindow.class).get("Output Directory", ""));

        call(window, "jRunButtonActionPerformed", (Object) null);
        // The report name joins the A, B and F parts, RIVER, GAGE1 and OBS, with underscores and
        // adds _d.evf.
        assertTrue(new File(reports, "RIVER_GAGE1_OBS_d.evf").isFile());
        assertFalse(new File(folder.getRoot(), "RIVER_GAGE1_OBS_d.evf").exists());
    }

    @Test
    public void runWritesTheYearlyAreasWithCategoryColumns() throws Exception {
        MainWindow window = startOnSeason();
        window.catagoryWindow.getCatagories().add(new EvfCatagory("Trout", 2));
        open(window, gage1File());
        edt(() -> {
            ((JTextField) get(window, "jStopText")).setText("1992"); // a year the file lacks
            return null;
        });
        call(window, "jRunButtonActionPerformed", (Object) null);

        String report = Files.readString(new File(folder.getRoot(), "RIVER_GAGE1_OBS_d.evf").toPath());
        // The echoed path carries 01MAR of the stop year 1992, with the day being the default
        // season start.
        assertTrue(report, report.contains("Stage Elevatopn Path:\t/RIVER/GAGE1/ELEV/01MAR1992/1DAY/OBS/\n"));
        // In 1990 the in-season stages 12, 13, 12, 14 and 15 average 13.2, giving an area of
        // 1,320.0. The following groups hold the maximum 15 and the minimum 12, so the 100s were
        // left out. In each group the last three figures are the first three times Trout's amount
        // 2, for example 2,640.0 = 1,320.0 × 2. The year 1992 has no data, so every figure is
        // -1.0, doubled to -2.0.
        assertTrue(report, report.contains("\n1990\t13.2\t1,320.0\t20.0\t87.5\t2,640.0\t40.0\t175.0\t"
                + "15.0\t1,500.0\t20.0\t90.0\t3,000.0\t40.0\t180.0\t"
                + "12.0\t1,200.0\t20.0\t80.0\t2,400.0\t40.0\t160.0\t\n"
                + "1991\t15.4\t1,540.0\t20.0\t85.0\t3,080.0\t40.0\t170.0\t"
                + "17.0\t1,700.0\t20.0\t90.0\t3,400.0\t40.0\t180.0\t"
                + "14.0\t1,400.0\t20.0\t80.0\t2,800.0\t40.0\t160.0\t\n"
                + "1992\t-1.0\t-1.0\t-1.0\t-1.0\t-2.0\t-2.0\t-2.0\t-1.0\t-1.0\t-1.0\t-1.0\t-2.0\t-2.0\t-2.0\t"
                + "-1.0\t-1.0\t-1.0\t-1.0\t-2.0\t-2.0\t-2.0\t\n"));
    }

    @Test
    public void aRunWithNoStageAreaCurveSaysSoAndWritesNoReport() throws Exception {
        MainWindow window = startOnSeason();
        open(window, write(folder.newFile("nocurve.dss"), series("/RIVER/GAGE1/ELEV/01JAN1990/1DAY/OBS/", "02MAR1990", 12)));
        // The run shows a modal Missing Data message, so it goes through later() while dismiss
        // closes that message.
        Future<Object> run = later(() -> invoke(window, "jRunButtonActionPerformed", (Object) null));
        dismiss("Missing Data");
        run.get(20, TimeUnit.SECONDS);
        // Only the input file is left in the folder, so no report was written.
        assertArrayEquals(new String[] {"nocurve.dss"}, folder.getRoot().list());
    }

    private static List<String> dailyRows() throws Exception {
        List<String> rows = new ArrayList<String>();
        // Only lines that start with a month/day/year date and a tab count as rows, which skips
        // the headers and the curve table.
        for (String line : Files.readAllLines(new File("daily_results.txt").toPath())) {
            if (line.matches("\\d+/\\d+/\\d+\t.*")) rows.add(line);
        }
        return rows;
    }

    @Test
    public void calcDailyWritesOneRowPerDayThenTheCurve() throws Exception {
        // The file is deleted first so that rows from an earlier run cannot be counted.
        new File("daily_results.txt").delete();
        MainWindow window = startOnSeason();
        open(window, gage1File());
        edt(() -> {
            ((JCheckBox) get(window, "jCalcDailyCBox")).doClick();
            return null;
        });
        call(window, "jRunButtonActionPerformed", (Object) null);

        List<String> rows = dailyRows();
        // There are ten rows: the five days 3/2 to 3/6 in each of 1990 and 1991, with the season's
        // start day getting no row.
        assertEquals(10, rows.size());
        assertEquals("3/2/1990\t12.0\t1,200.0\t20.0\t90.0", rows.get(0));
        // The season's last day reports 0.0 in the last two columns, where 3/2/1990 reports 20.0
        // and 90.0.
        assertEquals("3/6/1991\t17.0\t1,700.0\t0.0\t0.0", rows.get(9));
        String daily = Files.readString(new File("daily_results.txt").toPath());
        // The curve table comes after the last daily row and ends at stage 20.0, with areas 2000.0
        // and 200.0.
        assertTrue(daily, daily.indexOf(rows.get(9)) < daily.indexOf("Stage Area Curves\n\nStage\tArea 1\tArea 2\t\n"
                + "0.0\t0.0\t0.0\t\n1.0\t100.0\t10.0\t\n"));
        assertTrue(daily, daily.endsWith("\n20.0\t2000.0\t200.0\t\n"));
    }

    @Test
    public void catalogGroupsOnlyAdjacentBlocksOfOneSeries() throws Exception {
        // Both STAGE and ELEV are listed, so GAGE2's STAGE block sits between GAGE1 blocks in the
        // catalog.
        prefs().put("Stage Data Strings", "STAGE:ELEV");
        MainWindow window = start();
        open(window, write(folder.newFile("blocks.dss"),
                series("/RIVER/GAGE1/ELEV/01JAN1990/1DAY/OBS/", "02MAR1990", 12),
                series("/RIVER/GAGE2/STAGE/01JAN1990/1DAY/OBS/", "02MAR1990", 9),
                series("/RIVER/GAGE1/ELEV/01JAN1991/1DAY/OBS/", "02MAR1991", 12),
                series("/RIVER/GAGE1/ELEV/01JAN1992/1DAY/OBS/", "02MAR1992", 12),
                series("/RIVER/GAGE1/ELEV/01JAN1993/1DAY/SIM/", "02MAR1993", 12)));

        // Blocks merge only when they are adjacent and equal apart from the D part. GAGE1 1990
        // stays alone because GAGE2 comes between, 1991 and 1992 merge, and 1993 stays apart
        // because its F part is SIM.
        assertEquals(List.of("RIVER/GAGE1/ELEV/01JAN1990 - 01JAN1990/1DAY/OBS/",
                "RIVER/GAGE2/STAGE/01JAN1990 - 01JAN1990/1DAY/OBS/",
                "RIVER/GAGE1/ELEV/01JAN1991 - 01JAN1992/1DAY/OBS/",
                "RIVER/GAGE1/ELEV/01JAN1993 - 01JAN1993/1DAY/SIM/"), rows(get(window, "jStageTable")));
    }

    @Test
    public void areaIsInterpolatedBetweenTheNearestCurvePoints() throws Exception {
        prefs();
        MainWindow window = start();
        // The curve is placed straight into the window's field, so the lookups below need no file.
        hec.io.PairedDataContainer curve = new hec.io.PairedDataContainer();
        curve.xOrdinates = new double[] {10, 10.5, 11, 12, 14};
        curve.yOrdinates = new double[][] {{100, 150, 300, 400, 600}};
        set(window, "stageAreaCurve", curve);

        assertEquals(400, (double) call(window, "getAreaForStage", 12.0, 0), 1e-9);
        // 10.7 lies between the points 10.5 and 11, so the area is 150 + (0.2 / 0.5) × 150 = 210;
        // interpolating between the whole stages 10 and 11 would give 240 instead.
        assertEquals(210, (double) call(window, "getAreaForStage", 10.7, 0), 1e-9);
        assertEquals(350, (double) call(window, "getAreaForStage", 11.5, 0), 1e-9);
        assertEquals(150, (double) call(window, "getAreaForStage", 10.5, 0), 1e-9);
        // one whole-number bound missing: the other one's area; a missing whole stage: none
        assertEquals(400, (double) call(window, "getAreaForStage", 12.5, 0), 1e-9);
        assertEquals(600, (double) call(window, "getAreaForStage", 13.5, 0), 1e-9);
        assertEquals(0, (double) call(window, "getAreaForStage", 13.0, 0), 1e-9);
        // a curve column that the curve lacks falls back to the first
        assertEquals(400, (double) call(window, "getAreaForStage", 12.0, 1), 1e-9);
    }

    @Test
    public void orphanedAndDeepNestsMoveTheSpawningStages() throws Exception {
        prefs().putInt("Duration", 3);
        MainWindow window = start();
        hec.heclib.util.doubleArrayContainer stages = new hec.heclib.util.doubleArrayContainer();
        stages.array = new double[] {20, 19, 21};

        // With the default settings, the stages 20, 19 and 21 give a maximum spawning stage of 18
        // and a minimum of 10.
        assertEquals(18, (double) call(window, "getMaxSpawningStage", stages, 0), 1e-9);
        assertEquals(10, (double) call(window, "getMinSpawningStage", stages, 0), 1e-9);
        edt(() -> {
            ((JCheckBox) get(window, "jOrphanedNestsCBox")).doClick();
            ((JCheckBox) get(window, "jDeepNestsCBox")).doClick();
            return null;
        });
        // Checking both boxes raises each result by 1 for the same stages.
        assertEquals(19, (double) call(window, "getMaxSpawningStage", stages, 0), 1e-9);
        assertEquals(11, (double) call(window, "getMinSpawningStage", stages, 0), 1e-9);
        // The fallback is true, so the assertion can pass only if the box click stored false.
        assertFalse(Preferences.userNodeForPackage(MainWindow.class).getBoolean("Deep Nests", true));
    }

    @Test
    public void aSeasonCrossingTheNewYearEndsInTheNextYear() throws Exception {
        new File("daily_results.txt").delete();
        Preferences prefs = prefs();
        prefs.put("Output Directory", folder.getRoot().getPath());
        // A season from 12/30 to 1/2 crosses the new year.
        prefs.putInt("Season Start Month", 12);
        prefs.putInt("Season Start Day", 30);
        prefs.putInt("Season Stop Month", 1);
        prefs.putInt("Season Stop Day", 2);
        prefs.putInt("Duration", 2);
        prefs.putBoolean("Record Daily", true);
        MainWindow window = start();
        open(window, write(folder.newFile("winter.dss"),
                series("/RIVER/GAGE1/ELEV/01JAN1990/1DAY/OBS/", "30DEC1990", 12, "31DEC1990", 13),
                series("/RIVER/GAGE1/ELEV/01JAN1991/1DAY/OBS/", "01JAN1991", 14, "02JAN1991", 15,
                        "03JAN1991", 16),
                curve()));
        edt(() -> {
            ((JTextField) get(window, "jStopText")).setText("1990");
            return null;
        });
        call(window, "jRunButtonActionPerformed", (Object) null);

        // The stop year is 1990, but the rows run into January 1991 from the next block. The start
        // day 12/30 gets no row, 1/3 at stage 16 lies outside the season, and the last day again
        // reports 0.0, 0.0.
        assertEquals(List.of("12/31/1990\t13.0\t1,300.0\t20.0\t90.0", "1/1/1991\t14.0\t1,400.0\t20.0\t90.0",
                "1/2/1991\t15.0\t1,500.0\t0.0\t0.0"), dailyRows());
    }
}
