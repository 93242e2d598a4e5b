/*
 * Reads stage time series and stage-area paired-data curves from a DSS file, and for each year in
 * a chosen range computes spawning, rearing and total areas over a seasonal window, then writes
 * and shows a tab-separated report. Settings come from Preferences in init, and initComponents
 * builds the widgets from them. Opening a file runs loadDSSFile, which fills the stage table.
 * Selecting a stage row builds currentPath and fills the area table, and selecting an area row
 * points pd at a curve. Run copies field edits into the settings and calls runRange, which sets
 * ts's pathname and time window for each year and calls getYearAverages; that method fills the
 * daily arrays and the shared sAvg/rMax/tMin-style fields, which runRange copies into the per-year
 * arrays. displayResults then formats those arrays into the .evf report, and the daily buffer when
 * recordDaily is set.
 */
package brivorio;

import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.PairedDataContainer;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

/**
 * The frame holds both the Swing widgets and all computation state, so the computing methods talk
 * through fields instead of parameters and return values, and they must run in the order runRange
 * sets.
 */
public class MainWindow extends JFrame {
    /**
     * The widget fields below are all created in initComponents; the numbered panels and labels
     * are spacers and captions that none of the computing methods read.
     */
    private JMenuItem jAboutItem;
    private JTable jAreaTable;
    private javax.swing.JButton jButton1;
    private javax.swing.JCheckBox jCalcDailyCBox;
    private javax.swing.JButton jCatagoriesButton;
    private javax.swing.JPanel jControls1Panel;
    private javax.swing.JPanel jControls2Panel;
    private javax.swing.JPanel jCurvePathPanel;
    private javax.swing.JTextField jDSSFilename;
    private javax.swing.JCheckBox jDeepNestsCBox;
    private javax.swing.JButton jDssFileBrowseButton;
    private javax.swing.JFormattedTextField jDurField;
    private javax.swing.JMenu jFileMenu;
    private javax.swing.JPanel jFilePanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JFormattedTextField jMaxDepthText;
    private javax.swing.JFormattedTextField jMaxRearingDepthText;
    private javax.swing.JMenuBar jMenuBar;
    private javax.swing.JFormattedTextField jMinDepthText;
    private javax.swing.JFormattedTextField jMinRearingDepthText;
    private javax.swing.JMenuItem jOpenMenuItem;
    private javax.swing.JCheckBox jOrphanedNestsCBox;
    private javax.swing.JButton jOutputPathButton;
    private javax.swing.JTextField jOutputPathField;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel23;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JMenuItem jPrefsItems;
    private javax.swing.JCheckBox jRetainPeriodCBox;
    private javax.swing.JButton jRunButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField jSeasonField;
    private javax.swing.JPanel jSeasonPanel;
    private javax.swing.JPanel jSpacer1;
    private javax.swing.JPanel jSpacer2;
    private javax.swing.JPanel jSpawningPanel;
    private javax.swing.JPanel jStagePathPanel;
    private javax.swing.JTable jStageTable;
    private javax.swing.JFormattedTextField jStartText;
    private javax.swing.JFormattedTextField jStopText;

    /** File last opened */
    private File lastFile;
    /** Flags that a file has been loaded */
    private boolean fileLoaded;
    /** Handle to the time series object */
    private HecTimeSeries ts;
    /** Handle to the paired data object */
    private HecPairedData pd;
    /** the stage area curve used to compute the  area for a stage */
    private PairedDataContainer stageAreaCurve;
    /** DSS path of the loaded stage elevation time series */
    private String currentPath;
    /** The years in the computed range */
    private intArrayContainer years;
    /** Spawning Area */
    private HecDoubleArray yearSpawningArea;
    /** Rearing Area */
    private HecDoubleArray yearRearingArea;
    /** Total Area */
    private HecDoubleArray yearTotalArea;
    /** stage */
    private HecDoubleArray yearAvgStage;

    /**
     * Per-year maxima, indexed like yearSpawningArea by offset from the first year of the run; a
     * year whose read returns -2 or -3 holds -1 in every slot.
     */
    private HecDoubleArray yearMaxSpawningArea;
    /** Rearing Area */
    private HecDoubleArray yearMaxRearingArea;
    /** Total Area */
    private HecDoubleArray yearMaxTotalArea;
    /** stage */
    private HecDoubleArray yearMaxStage;

    /**
     * Per-year minima, indexed and marked with -1 the same way as the maxima.
     */
    private HecDoubleArray yearMinSpawningArea;
    /** Rearing Area */
    private HecDoubleArray yearMinRearingArea;
    /** Total Area */
    private HecDoubleArray yearMinTotalArea;
    /** stage */
    private HecDoubleArray yearMinStage;

    /** Spawning average for current year */
    private double sAvg;
    /** Rearing average for current year */
    private double rAvg;
    /** Total average for current year */
    private double tAvg;
    /** Stage average for current year */
    private double stageAvg;

    /** Spawning maximum for current year */
    private double sMax;
    /** Rearing maximum for current year */
    private double rMax;
    /** Total maximum for current year */
    private double tMax;
    /** Stage maximum for current year */
    private double stageMax;

    /** Spawning minimum for current year */
    private double sMin;
    /** Rearing minimum for current year */
    private double rMin;
    /** Total minimum for current year */
    private double tMin;
    /** Stage minimum for current year */
    private double stageMin;

    /** The duration in days */
    private int periodDays;

    /** Data formatters */
    NumberFormatter df, df2, df3, df4, df5;
    /**
     * Four-digit masks for the start and stop year fields; if a mask pattern fails to parse, an
     * unmasked MaskFormatter is used instead.
     */
    MaskFormatter yf1, yf2;

    /** model for stage path list */
    DefaultTableModel stagePathsModel;
    /** model for area path list */
    DefaultTableModel areaPathsModel;

    /**
     * Per-user preference node for this package; each setting change is written here at once so
     * init restores it on the next start.
     */
    private Preferences prefs;
    private String stageDataStrings; // list of stage data path string: elevation, stage
    private String stageAreaStrings;  // list of stage area path string: stage_area
    /**
     * stageDataStrings split on ':' into C-part names, e.g. "ELEV:STAGE" becomes {"ELEV","STAGE"};
     * loadDSSFile keeps only catalog records whose C part equals one of them.
     */
    private String[] stageDataStr;
    /**
     * Re-split from stageAreaStrings on each stage-row selection; each entry is searched as the C
     * part of paired-data records sharing the selected row's B part.
     */
    private String[] stageAreaStr;
    /**
     * Directory the .evf report is written into; it is joined to the file name with a '/' in
     * displayResults.
     */
    private String outputDirPath;

    // window period
    private int seasonStartDay;
    /**
     * Season bounds as month (1 to 12) and day; getWindowBeginStr and getWindowEndStr turn them
     * into day-month text such as "01MAR", and runRange appends each year to that text.
     */
    private int seasonStopDay;
    private int seasonStartMonth;
    private int seasonStopMonth;
    /**
     * Spawning depth limits in stage units; getMaxSpawningStage subtracts minDepth and
     * getMinSpawningStage subtracts maxDepth.
     */
    private double maxDepth;
    private double minDepth;
    /**
     * Rearing depth limits: getMaxRearingStage subtracts minRearingDepth and getMinRearingStage
     * subtracts maxRearingDepth from a day's stage.
     */
    private double minRearingDepth;
    private double maxRearingDepth;
    /**
     * These two flags change how the spawning stage bounds are taken over each period, and they
     * add "o" and "d" to the report file name.
     */
    private boolean orphanedNests;
    private boolean deepNests;
    /**
     * When set, runRange appends the stage-area curve to the daily buffer and displayResults goes
     * on to write and show daily_results.txt.
     */
    private boolean recordDaily;
    /**
     * The category window supplies the names and amounts used to scale each area column in the
     * report.
     */
    CatagoryWindow catagoryWindow;
    AboutWindow aboutWindow;
    /**
     * Daily arrays for the year being processed: dailyTime comes from ts.read, updateDailyArrays
     * resizes the other four to its length, and the *Average2 methods fill them.
     */
    private HecTimeArray dailyTime;
    private HecDoubleArray dailyStage;
    private HecDoubleArray dailyRearing;
    private HecDoubleArray dailySpawning;
    private HecDoubleArray dailyTotal;
    /**
     * The daily report text, built across every year of a run; initYearBuffer replaces it on the
     * first year, so a new run starts a new buffer.
     */
    private StringBuffer dBuffer;
    private FileWriter dWriter;

    /**
     * Builds and shows the window on the Swing event thread.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainWindow().setVisible(true);
            }
        });
    }

    /** Creates new form MainWindow */
    public MainWindow() {
        // init must come first, because initComponents seeds widgets from the season, depth, flag
        // and output-directory fields that init loads from preferences.
        init();
        initComponents();
    }

    /**
     * Releases the DSS handles when the frame is finalized; closeDSSFile also empties the stage
     * table model, which initComponents has created by then.
     */
    public void finalize() throws Throwable {
        closeDSSFile();
        super.finalize();
    }

    /**
     * Loads every setting from preferences, falling back to defaults: an 8-day duration, spawning
     * depths 1 to 10, rearing depths 0 to 2, a season of 3/1 to 6/30, deep nests on, and orphaned
     * nests and daily output off.
     */
    private void init() {
        catagoryWindow = new CatagoryWindow();
        aboutWindow = new AboutWindow();
        lastFile = null;
        fileLoaded = false;
        prefs = Preferences.userNodeForPackage(MainWindow.class);
        stageDataStrings = prefs.get("Stage Data Strings","ELEV");
        stageAreaStrings = prefs.get("Stage Area Strings","ELEV-AREA");
        String tmp = prefs.get("Last DSS File Opened","");
        // An empty stored path means no file was opened before, so lastFile stays null and the
        // file chooser starts in its default directory.
        if (!tmp.equals("")) lastFile = new File(tmp);
        outputDirPath = prefs.get("Output Directory","");
        periodDays =  prefs.getInt("Duration", 8);
        maxDepth = prefs.getDouble("Max Depth", 10);
        minDepth = prefs.getDouble("Min Depth", 1);
        maxRearingDepth = prefs.getDouble("Max Rearing Depth", 2);
        minRearingDepth = prefs.getDouble("Min Rearing Depth", 0);

        seasonStartMonth =  prefs.getInt("Season Start Month", 3);
        seasonStopMonth =  prefs.getInt("Season Stop Month", 6);
        seasonStartDay =  prefs.getInt("Season Start Day", 1);
        seasonStopDay =  prefs.getInt("Season Stop Day", 30);
        orphanedNests = prefs.getBoolean("Orphaned Nests", false);
        deepNests = prefs.getBoolean("Deep Nests", true);
        recordDaily = prefs.getBoolean("Record Daily", false);

        // Only the stage-data list is split here; stageAreaStr is split afresh each time a stage
        // row is selected.
        stageDataStr = stageDataStrings.split(":");

        if (fileLoaded) loadDSSFile();
    }

    /**
     * Restores the defaults, writes them to preferences and pushes them into the widgets, so it
     * must not run before initComponents; the output directory and last file are left as they are.
     */
    void resetPrefs() {
        stageDataStrings = "ELEV";
        stageAreaStrings = "ELEV-AREA";
        maxDepth = 10;
        minDepth = 1;
        periodDays = 8;
        maxRearingDepth = 2;
        minRearingDepth = 0;

        seasonStartMonth =  3;
        seasonStopMonth =  6;
        seasonStartDay =  1;
        seasonStopDay =  30;
        orphanedNests = false;
        deepNests = true;
        recordDaily = false;

        // reset prefs
        prefs.put("Stage Data Strings",stageDataStrings);
        prefs.put("Stage Area Strings",stageAreaStrings);
        prefs.putInt("Duration", periodDays);
        prefs.putDouble("Max Depth", maxDepth);
        prefs.putDouble("Min Depth", minDepth);
        prefs.putDouble("Max Rearing Depth", maxRearingDepth);
        prefs.putDouble("Min Rearing Depth", minRearingDepth);

        prefs.putInt("Season Start Month", seasonStartMonth);
        prefs.putInt("Season Stop Month", seasonStopMonth);
        prefs.putInt("Season Start Day", seasonStartDay);
        prefs.putInt("Season Stop Day", seasonStopDay);
        prefs.putBoolean("Orphaned Nests", orphanedNests);
        prefs.putBoolean("Deep Nests", deepNests);
        prefs.putBoolean("Record Daily", recordDaily);

        // update comonets
        jMaxDepthText.setValue(maxDepth);
        jMinDepthText.setValue(minDepth);
        jMaxRearingDepthText.setValue(maxRearingDepth);
        jMinRearingDepthText.setValue(minRearingDepth);
        jDurField.setValue(periodDays);
        jSeasonField.setText("" + seasonStartMonth + "/" + seasonStartDay + " - " + seasonStopMonth + "/" + seasonStopDay);
        jOrphanedNestsCBox.setSelected(orphanedNests);
        jDeepNestsCBox.setSelected(deepNests);
        jCalcDailyCBox.setSelected(recordDaily);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the widgets and stacks them top to bottom: the file and output rows, the stage
        // path table, the area path table, the spawning and season controls, then the rearing
        // controls, checkboxes and Run button.
        jFilePanel = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jDSSFilename = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jDssFileBrowseButton = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jPanel12 = new javax.swing.JPanel();
        jOutputPathField = new javax.swing.JTextField();
        jPanel13 = new javax.swing.JPanel();
        jOutputPathButton = new javax.swing.JButton();
        jPanel14 = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        jStagePathPanel = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jStageTable = new javax.swing.JTable();
        // Stage row selection drives the rest of the setup: the handler builds currentPath, may
        // fill the year fields, and refills the area table.
        jStageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jStageTableValueChanged(e);
            }
        });
        jPanel17 = new javax.swing.JPanel();
        jSpacer1 = new javax.swing.JPanel();
        jCurvePathPanel = new javax.swing.JPanel();
        jPanel18 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jAreaTable = new javax.swing.JTable();
        jPanel19 = new javax.swing.JPanel();
        jSpacer2 = new javax.swing.JPanel();
        jControls1Panel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jSpawningPanel = new javax.swing.JPanel();
        // With setAllowsInvalid(false) the field rejects keystrokes that would make the text
        // unparsable, and the Double value class makes getValue return the Double that the
        // handlers test with instanceof.
        df3 = new NumberFormatter(new DecimalFormat("#.0###"));
        df3.setAllowsInvalid(false);
        df3.setValueClass(Double.class);
        jMinDepthText = new javax.swing.JFormattedTextField(df3);
        jLabel7 = new javax.swing.JLabel();
        df2 = new NumberFormatter(new DecimalFormat("#.0###"));
        df2.setAllowsInvalid(false);
        df2.setValueClass(Double.class);
        jMaxDepthText = new javax.swing.JFormattedTextField(df2);
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        // The duration field uses a default NumberFormatter with an Integer value class, so its
        // handlers expect an Integer from getValue.
        df = new NumberFormatter();
        df.setAllowsInvalid(false);
        df.setValueClass(Integer.class);
        jDurField = new javax.swing.JFormattedTextField(df);
        jPanel3 = new javax.swing.JPanel();
        jSeasonPanel = new javax.swing.JPanel();
        // A MaskFormatter that commits on each valid edit updates the value as soon as all four
        // digits are typed.
        try {
            yf1 = new MaskFormatter("####");
            yf1.setCommitsOnValidEdit(true);
        } catch (ParseException pe) {
            yf1 = new MaskFormatter();
        }
        jStartText = new javax.swing.JFormattedTextField(yf1);
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        try {
            yf2 = new MaskFormatter("####");
            yf2.setCommitsOnValidEdit(true);
        } catch (ParseException pe) {
            yf2 = new MaskFormatter();
        }
        jStopText = new javax.swing.JFormattedTextField(yf2);
        jButton1 = new javax.swing.JButton();
        jSeasonField = new javax.swing.JTextField();
        // The season text is read-only and is rebuilt from the four season fields whenever the
        // date dialog or resetPrefs changes them.
        jSeasonField.setText("" + seasonStartMonth + "/" + seasonStartDay + " - " + seasonStopMonth + "/" + seasonStopDay);
        jLabel4 = new javax.swing.JLabel();
        jPanel20 = new javax.swing.JPanel();
        jCatagoriesButton = new javax.swing.JButton();
        jControls2Panel = new javax.swing.JPanel();
        jPanel21 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        df4 = new NumberFormatter(new DecimalFormat("#.0###"));
        df4.setAllowsInvalid(false);
        df4.setValueClass(Double.class);
        jMinRearingDepthText = new javax.swing.JFormattedTextField(df4);
        jLabel9 = new javax.swing.JLabel();
        df5 = new NumberFormatter(new DecimalFormat("#.0###"));
        df5.setAllowsInvalid(false);
        df5.setValueClass(Double.class);
        jMaxRearingDepthText = new javax.swing.JFormattedTextField(df5);
        jLabel10 = new javax.swing.JLabel();
        jPanel22 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jOrphanedNestsCBox = new javax.swing.JCheckBox();
        jDeepNestsCBox = new javax.swing.JCheckBox();
        jCalcDailyCBox = new javax.swing.JCheckBox();
        // Checkbox states are seeded from the loaded settings; each checkbox handler writes the
        // new state back to its field and to preferences.
        jCalcDailyCBox.getModel().setSelected(recordDaily);
        jRetainPeriodCBox = new javax.swing.JCheckBox();
        jRunButton = new javax.swing.JButton();
        jPanel23 = new javax.swing.JPanel();
        jMenuBar = new javax.swing.JMenuBar();
        jFileMenu = new javax.swing.JMenu();
        jOpenMenuItem = new javax.swing.JMenuItem();
        jPrefsItems = new javax.swing.JMenuItem();
        jAboutItem = new javax.swing.JMenuItem();

        // The content pane uses a vertical BoxLayout, so each row panel's maximum height decides
        // how spare height is shared; the two table panels allow 32000 and take most of it.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Enviro Fish");
        jFilePanel.setLayout(new javax.swing.BoxLayout(jFilePanel, javax.swing.BoxLayout.Y_AXIS));

        jFilePanel.setMaximumSize(new java.awt.Dimension(32767, 90));
        jFilePanel.setMinimumSize(new java.awt.Dimension(640, 90));
        jFilePanel.setPreferredSize(new java.awt.Dimension(640, 90));
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.X_AXIS));

        jPanel5.add(jPanel6);

        jLabel1.setText("DSS File");
        jLabel1.setMaximumSize(new java.awt.Dimension(70, 14));
        jLabel1.setMinimumSize(new java.awt.Dimension(70, 14));
        jLabel1.setPreferredSize(new java.awt.Dimension(70, 14));
        jPanel5.add(jLabel1);

        jLabel1.getAccessibleContext().setAccessibleName("");
        jPanel5.add(jPanel7);

        jDSSFilename.setToolTipText("The path to the DSS File");
        // An effectively unbounded maximum width lets BoxLayout stretch the text field across the
        // row.
        jDSSFilename.setMaximumSize(new java.awt.Dimension(2147483647, 19));
        jPanel5.add(jDSSFilename);

        jPanel5.add(jPanel8);

        jDssFileBrowseButton.setText("Browse ...");
        jDssFileBrowseButton.setToolTipText("Select a DSS file");
        jDssFileBrowseButton.setMaximumSize(new java.awt.Dimension(90, 23));
        jDssFileBrowseButton.setMinimumSize(new java.awt.Dimension(90, 23));
        jDssFileBrowseButton.setPreferredSize(new java.awt.Dimension(90, 23));
        // Both this button and the Open menu item call the shared actionPerformed, which tells
        // them apart by event source.
        jDssFileBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MainWindow.this.actionPerformed(evt);
            }
        });

        jPanel5.add(jDssFileBrowseButton);

        jPanel5.add(jPanel9);

        jFilePanel.add(jPanel5);

        jPanel10.setLayout(new javax.swing.BoxLayout(jPanel10, javax.swing.BoxLayout.X_AXIS));

        jPanel10.add(jPanel11);

        jLabel8.setText("Output Path");
        jLabel8.setMaximumSize(new java.awt.Dimension(70, 14));
        jLabel8.setMinimumSize(new java.awt.Dimension(70, 14));
        jLabel8.setPreferredSize(new java.awt.Dimension(70, 14));
        jPanel10.add(jLabel8);

        jPanel10.add(jPanel12);

        jOutputPathField.setMaximumSize(new java.awt.Dimension(2147483647, 19));
        // Restores the saved output directory; typed changes are stored when Enter fires the
        // field's action listener.
        if (!outputDirPath.equals("")) jOutputPathField.setText(outputDirPath);
        jOutputPathField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOutputPathFieldActionPerformed(evt);
            }
        });

        jPanel10.add(jOutputPathField);

        jPanel10.add(jPanel13);

        jOutputPathButton.setText("Browse ...");
        jOutputPathButton.setMaximumSize(new java.awt.Dimension(90, 23));
        jOutputPathButton.setMinimumSize(new java.awt.Dimension(90, 23));
        jOutputPathButton.setPreferredSize(new java.awt.Dimension(90, 23));
        jOutputPathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOutputPathButtonActionPerformed(evt);
            }
        });

        jPanel10.add(jOutputPathButton);

        jPanel10.add(jPanel14);

        jFilePanel.add(jPanel10);

        jPanel15.setMaximumSize(new java.awt.Dimension(32767, 10));
        jFilePanel.add(jPanel15);

        getContentPane().add(jFilePanel);

        jStagePathPanel.setLayout(new javax.swing.BoxLayout(jStagePathPanel, javax.swing.BoxLayout.X_AXIS));

        jStagePathPanel.setMaximumSize(new java.awt.Dimension(32000, 32000));
        jStagePathPanel.setMinimumSize(new java.awt.Dimension(640, 140));
        jStagePathPanel.setPreferredSize(new java.awt.Dimension(640, 140));
        jPanel16.setMaximumSize(new java.awt.Dimension(10, 32767));
        jStagePathPanel.add(jPanel16);

        // Six read-only columns, one per DSS pathname part A to F; in the stage table the D column
        // holds a "first - last" range of D parts rather than a single part.
        jStageTable.setModel(new DefaultTableModel(
            new Object[][] {},
            new String [] {
                "A Part", "B Part", "C Part", "D Part", "E Part", "F Part"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        }
        );
        // The model reference is kept so loadDSSFile and the selection handlers can add and read
        // rows directly.
        stagePathsModel = (DefaultTableModel)jStageTable.getModel();
        jScrollPane1.setViewportView(jStageTable);

        jStagePathPanel.add(jScrollPane1);

        jPanel17.setMaximumSize(new java.awt.Dimension(10, 32767));
        jStagePathPanel.add(jPanel17);

        getContentPane().add(jStagePathPanel);

        jSpacer1.setMaximumSize(new java.awt.Dimension(32767, 10));
        getContentPane().add(jSpacer1);

        jCurvePathPanel.setLayout(new javax.swing.BoxLayout(jCurvePathPanel, javax.swing.BoxLayout.X_AXIS));

        jCurvePathPanel.setMaximumSize(new java.awt.Dimension(32000, 32000));
        jCurvePathPanel.setMinimumSize(new java.awt.Dimension(640, 150));
        jCurvePathPanel.setPreferredSize(new java.awt.Dimension(640, 150));
        jPanel18.setMaximumSize(new java.awt.Dimension(10, 32767));
        jCurvePathPanel.add(jPanel18);

        jAreaTable.setModel(new DefaultTableModel(
            new Object[][] {},
            new String [] {
                "A Part", "B Part", "C Part", "D Part", "E Part", "F Part"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        }
        );
        areaPathsModel = (DefaultTableModel)jAreaTable.getModel();
        jAreaTable.setOpaque(false);
        // Single selection keeps one curve path set on pd at a time; the stage table keeps its
        // default model, and its handler uses the lowest selected index.
        DefaultListSelectionModel sm = new DefaultListSelectionModel();
        sm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jAreaTable.setSelectionModel(sm);
        jAreaTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jAreaTableValueChanged(e);
            }
        });
        jScrollPane2.setViewportView(jAreaTable);

        jCurvePathPanel.add(jScrollPane2);

        jPanel19.setMaximumSize(new java.awt.Dimension(10, 32767));
        jCurvePathPanel.add(jPanel19);

        getContentPane().add(jCurvePathPanel);

        jSpacer2.setMaximumSize(new java.awt.Dimension(32767, 10));
        getContentPane().add(jSpacer2);

        jControls1Panel.setLayout(new javax.swing.BoxLayout(jControls1Panel, javax.swing.BoxLayout.X_AXIS));

        jControls1Panel.setMaximumSize(new java.awt.Dimension(32000, 80));
        jControls1Panel.setMinimumSize(new java.awt.Dimension(640, 80));
        jControls1Panel.setPreferredSize(new java.awt.Dimension(640, 80));
        jPanel1.setMaximumSize(new java.awt.Dimension(10, 32767));
        jControls1Panel.add(jPanel1);

        // With a null layout each child is placed by its setBounds call, made after it is added.
        jSpawningPanel.setLayout(null);

        jSpawningPanel.setBorder(BorderFactory.createTitledBorder(null, "Spawing Constrants", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        jSpawningPanel.setMaximumSize(new java.awt.Dimension(32000, 80));
        jSpawningPanel.setMinimumSize(new java.awt.Dimension(0, 80));
        jSpawningPanel.setPreferredSize(new java.awt.Dimension(0, 80));
        jMinDepthText.setValue(minDepth);
        jMinDepthText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMinDepthTextActionPerformed(evt);
            }
        });

        jSpawningPanel.add(jMinDepthText);

        jMinDepthText.setBounds(70, 20, 30, 20);

        jLabel7.setText("Max Depth");
        jSpawningPanel.add(jLabel7);

        jLabel7.setBounds(120, 20, 70, 14);

        jMaxDepthText.setValue(maxDepth);
        jMaxDepthText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMaxDepthTextActionPerformed(evt);
            }
        });

        jSpawningPanel.add(jMaxDepthText);

        jMaxDepthText.setBounds(180, 20, 30, 20);

        jLabel5.setText("Min Depth");
        jSpawningPanel.add(jLabel5);

        jLabel5.setBounds(10, 20, 60, 14);

        jLabel6.setText("Days");
        jSpawningPanel.add(jLabel6);

        jLabel6.setBounds(20, 60, 40, 10);

        jDurField.setToolTipText("");
        jDurField.setValue(periodDays);
        jDurField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDurFieldActionPerformed(evt);
            }
        });

        jDurField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jDurFieldFocusGained(evt);
            }
        });
        // The verifier parses the text when focus tries to leave and stores it at once, separately
        // from the formatter's own commit.
        jDurField.setInputVerifier(new DurationVerifier());

        jSpawningPanel.add(jDurField);

        jDurField.setBounds(70, 50, 30, 20);

        jControls1Panel.add(jSpawningPanel);

        jPanel3.setMaximumSize(new java.awt.Dimension(10, 32767));
        jControls1Panel.add(jPanel3);

        jSeasonPanel.setLayout(null);

        jSeasonPanel.setBorder(BorderFactory.createTitledBorder(null, "Season Constrants", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        jSeasonPanel.setMaximumSize(new java.awt.Dimension(32000, 80));
        jSeasonPanel.setMinimumSize(new java.awt.Dimension(0, 80));
        jSeasonPanel.setPreferredSize(new java.awt.Dimension(0, 80));
        jStartText.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jStartTextFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                jStartTextFocusLost(evt);
            }
        });

        jSeasonPanel.add(jStartText);

        jStartText.setBounds(60, 20, 50, 20);

        jLabel2.setText("Period");
        jSeasonPanel.add(jLabel2);

        jLabel2.setBounds(10, 20, 40, 14);

        jLabel3.setText("to ");
        jSeasonPanel.add(jLabel3);

        jLabel3.setBounds(120, 20, 20, 14);

        jStopText.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jStopTextFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                jStopTextFocusLost(evt);
            }
        });

        jSeasonPanel.add(jStopText);

        jStopText.setBounds(150, 20, 50, 20);

        jButton1.setText("Edit..");
        jButton1.setToolTipText("");
        jButton1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jSeasonPanel.add(jButton1);

        jButton1.setBounds(150, 50, 50, 23);

        jSeasonField.setEditable(false);
        jSeasonField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jSeasonPanel.add(jSeasonField);

        jSeasonField.setBounds(60, 50, 80, 20);

        jLabel4.setText("Season");
        jSeasonPanel.add(jLabel4);

        jLabel4.setBounds(10, 50, 60, 14);

        jControls1Panel.add(jSeasonPanel);

        jPanel20.setLayout(null);

        jPanel20.setMaximumSize(new java.awt.Dimension(16000, 32767));
        jCatagoriesButton.setText("Catagories");
        jCatagoriesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCatagoriesButtonActionPerformed(evt);
            }
        });

        jPanel20.add(jCatagoriesButton);

        jCatagoriesButton.setBounds(10, 10, 90, 23);

        jControls1Panel.add(jPanel20);

        getContentPane().add(jControls1Panel);

        jControls2Panel.setLayout(new javax.swing.BoxLayout(jControls2Panel, javax.swing.BoxLayout.X_AXIS));

        jControls2Panel.setMaximumSize(new java.awt.Dimension(32000, 70));
        jControls2Panel.setMinimumSize(new java.awt.Dimension(640, 70));
        jControls2Panel.setPreferredSize(new java.awt.Dimension(640, 70));
        jPanel21.setMaximumSize(new java.awt.Dimension(10, 32767));
        jControls2Panel.add(jPanel21);

        jPanel4.setLayout(null);

        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Rearing Constrants", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        jPanel4.setMaximumSize(new java.awt.Dimension(32767, 70));
        jPanel4.setPreferredSize(new java.awt.Dimension(0, 70));
        jMinRearingDepthText.setValue(minRearingDepth);
        jMinRearingDepthText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMinRearingDepthTextActionPerformed(evt);
            }
        });

        jPanel4.add(jMinRearingDepthText);

        jMinRearingDepthText.setBounds(70, 20, 30, 20);

        jLabel9.setText("Max Depth");
        jPanel4.add(jLabel9);

        jLabel9.setBounds(120, 20, 70, 14);

        jMaxRearingDepthText.setValue(maxRearingDepth);
        jMaxRearingDepthText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMaxRearingDepthTextActionPerformed(evt);
            }
        });

        jPanel4.add(jMaxRearingDepthText);

        jMaxRearingDepthText.setBounds(180, 20, 30, 20);

        jLabel10.setText("Min Depth");
        jPanel4.add(jLabel10);

        jLabel10.setBounds(10, 20, 60, 14);

        jControls2Panel.add(jPanel4);

        jPanel22.setMaximumSize(new java.awt.Dimension(10, 32767));
        jControls2Panel.add(jPanel22);

        jPanel2.setLayout(null);

        jOrphanedNestsCBox.setText("Orphaned Nests");
        jOrphanedNestsCBox.getModel().setSelected(orphanedNests);
        jOrphanedNestsCBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOrphanedNestsCBoxActionPerformed(evt);
            }
        });

        jPanel2.add(jOrphanedNestsCBox);

        jOrphanedNestsCBox.setBounds(0, 10, 120, 23);

        jDeepNestsCBox.setText("Deep Nests");
        jDeepNestsCBox.getModel().setSelected(deepNests);
        jDeepNestsCBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeepNestsCBoxActionPerformed(evt);
            }
        });

        jPanel2.add(jDeepNestsCBox);

        jDeepNestsCBox.setBounds(0, 30, 100, 23);

        jCalcDailyCBox.setText("Calc Daily");
        jCalcDailyCBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCalcDailyCBoxActionPerformed(evt);
            }
        });

        jPanel2.add(jCalcDailyCBox);

        jCalcDailyCBox.setBounds(130, 30, 90, 23);

        jRetainPeriodCBox.setText("Static Period");
        jPanel2.add(jRetainPeriodCBox);

        jRetainPeriodCBox.setBounds(130, 10, 100, 23);

        jControls2Panel.add(jPanel2);

        jRunButton.setText("Run");
        jRunButton.setToolTipText("Calculate fish acres for the selected are and time period.");
        // Run starts disabled and is enabled by the stage selection handler, because runRange
        // needs currentPath, and pd needs a curve path for its read.
        jRunButton.setEnabled(false);
        jRunButton.setMaximumSize(new java.awt.Dimension(90, 23));
        jRunButton.setMinimumSize(new java.awt.Dimension(90, 23));
        jRunButton.setPreferredSize(new java.awt.Dimension(90, 23));
        jRunButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRunButtonActionPerformed(evt);
            }
        });

        jControls2Panel.add(jRunButton);

        jPanel23.setMaximumSize(new java.awt.Dimension(20, 32767));
        jPanel23.setMinimumSize(new java.awt.Dimension(20, 10));
        jPanel23.setPreferredSize(new java.awt.Dimension(20, 10));
        jControls2Panel.add(jPanel23);

        getContentPane().add(jControls2Panel);

        jFileMenu.setText("File");
        jOpenMenuItem.setText("Open");
        jOpenMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MainWindow.this.actionPerformed(evt);
            }
        });

        jFileMenu.add(jOpenMenuItem);

        jPrefsItems.setText("Preferences ...");
        jPrefsItems.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrefsItemsActionPerformed(evt);
            }
        });

        jFileMenu.add(jPrefsItems);

        jAboutItem.setText("About");
        jAboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAboutItemActionPerformed(evt);
            }
        });

        jFileMenu.add(jAboutItem);

        jMenuBar.add(jFileMenu);

        setJMenuBar(jMenuBar);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 647 by 602 window; e.g. on a 1280 by 1024 screen the corner is at (316, 211).
        setBounds((screenSize.width-647)/2, (screenSize.height-602)/2, 647, 602);
    }//GEN-END:initComponents

    private void jAboutItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAboutItemActionPerformed
        aboutWindow.setVisible(true);
    }//GEN-LAST:event_jAboutItemActionPerformed

    private void jCatagoriesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCatagoriesButtonActionPerformed
        catagoryWindow.setVisible(true);
    }//GEN-LAST:event_jCatagoriesButtonActionPerformed

    /**
     * Saves the typed output directory when Enter is pressed in the field.
     */
    private void jOutputPathFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jOutputPathFieldActionPerformed
        outputDirPath = jOutputPathField.getText();
        prefs.put("Output Directory", outputDirPath);
    }//GEN-LAST:event_jOutputPathFieldActionPerformed

    private void jCalcDailyCBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCalcDailyCBoxActionPerformed
        recordDaily = jCalcDailyCBox.getModel().isSelected();
        prefs.putBoolean("Record Daily", recordDaily);
    }//GEN-LAST:event_jCalcDailyCBoxActionPerformed

    /**
     * instanceof is false for a null value, so an empty field keeps the previous depth; the
     * preference is written either way and then stores that previous value again.
     */
    private void jMaxRearingDepthTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMaxRearingDepthTextActionPerformed
        if (jMaxRearingDepthText.getValue() instanceof Double) {
            Double d = (Double)jMaxRearingDepthText.getValue();
            maxRearingDepth = d.doubleValue();
        }
        prefs.putDouble("Max Rearing Depth", maxRearingDepth);
    }//GEN-LAST:event_jMaxRearingDepthTextActionPerformed

    private void jMinRearingDepthTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMinRearingDepthTextActionPerformed
        if (jMinRearingDepthText.getValue() instanceof Double) {
            Double d = (Double)jMinRearingDepthText.getValue();
            minRearingDepth = d.doubleValue();
        }
        prefs.putDouble("Min Rearing Depth", minRearingDepth);
    }//GEN-LAST:event_jMinRearingDepthTextActionPerformed

    private void jDeepNestsCBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeepNestsCBoxActionPerformed
        deepNests = jDeepNestsCBox.getModel().isSelected();
        prefs.putBoolean("Deep Nests", deepNests);
    }//GEN-LAST:event_jDeepNestsCBoxActionPerformed

    private void jOrphanedNestsCBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jOrphanedNestsCBoxActionPerformed
        orphanedNests = jOrphanedNestsCBox.getModel().isSelected();
        prefs.putBoolean("Orphaned Nests", orphanedNests);
    }//GEN-LAST:event_jOrphanedNestsCBoxActionPerformed

    /**
     * The chooser opens at the saved output directory and picks directories only; results other
     * than approve leave the directory unchanged.
     */
    private void jOutputPathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jOutputPathButtonActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setCurrentDirectory(new File(outputDirPath));
        int rval = fc.showOpenDialog(this);
        if (rval == JFileChooser.CANCEL_OPTION) return;
        if (rval == JFileChooser.APPROVE_OPTION) {
            outputDirPath = fc.getSelectedFile().getAbsolutePath();
            jOutputPathField.setText(outputDirPath);
            prefs.put("Output Directory", outputDirPath);
        }
    }//GEN-LAST:event_jOutputPathButtonActionPerformed

    /**
     * Copies of the old path strings are kept so that, after setVisible returns, a change to
     * either list can be detected.
     */
    private void jPrefsItemsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPrefsItemsActionPerformed
        PrefDialog prefDialog = new PrefDialog(this, true);
        prefDialog.setDataList(stageDataStrings);
        prefDialog.setAreaList(stageAreaStrings);
        String s1 = new String(stageDataStrings);
        String s2 = new String(stageAreaStrings);

        prefDialog.setVisible(true);
        if (!prefDialog.cancel()) {
            stageDataStrings = prefDialog.getDataList();
            stageAreaStrings = prefDialog.getAreaList();
            prefs.put("Stage Data Strings",stageDataStrings);
            prefs.put("Stage Area Strings",stageAreaStrings);
        }
        // A changed stage-data list is re-split and the file reloaded, which rebuilds the stage
        // table and reselects row 0, so the area table is refilled as well.
        if (!s1.equals(stageDataStrings)) {
            stageDataStr = stageDataStrings.split(":");
            if (lastFile != null) loadDSSFile();
        } else if (!s2.equals(stageAreaStrings)) {
            // When only the area list changed, clearing and re-adding the current stage row fires
            // the stage handler again, and it searches the catalog with the new area strings.
            int pos =  jStageTable.getSelectedRow();
            if (jStageTable.getRowCount() > 0 
                    && pos != -1) {
                jStageTable.clearSelection();
                jStageTable.addRowSelectionInterval(pos,pos);
            }
        }
    }
//GEN-LAST:event_jPrefsItemsActionPerformed

    private void jMinDepthTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMinDepthTextActionPerformed
        // Same rule as the other depth fields: a non-Double value keeps the old minDepth, and the
        // preference is rewritten.
        if (jMinDepthText.getValue() instanceof Double) {
            Double d = (Double)jMinDepthText.getValue();
            minDepth = d;
        }
        prefs.putDouble("Min Depth", minDepth);
    }//GEN-LAST:event_jMinDepthTextActionPerformed

    private void jMaxDepthTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMaxDepthTextActionPerformed
        if (jMaxDepthText.getValue() instanceof Double) {
            Double d = (Double)jMaxDepthText.getValue();
            maxDepth = d.doubleValue();
        }
        prefs.putDouble("Max Depth", maxDepth);
    }//GEN-LAST:event_jMaxDepthTextActionPerformed

    private void jStopTextFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jStopTextFocusLost
    }//GEN-LAST:event_jStopTextFocusLost

    private void jStartTextFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jStartTextFocusLost
    }//GEN-LAST:event_jStartTextFocusLost

    /**
     * Selecting all text on focus lets a typed year replace the old one inside the four-digit
     * mask.
     */
    private void jStopTextFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jStopTextFocusGained
        jStopText.selectAll();
    }//GEN-LAST:event_jStopTextFocusGained

    private void jStartTextFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jStartTextFocusGained
        jStartText.selectAll();
    }//GEN-LAST:event_jStartTextFocusGained

    private void jDurFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jDurFieldFocusGained
        jDurField.selectAll();
    }//GEN-LAST:event_jDurFieldFocusGained

    /**
     * A non-Integer value keeps the old periodDays; the stored duration is rewritten either way.
     */
    private void jDurFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDurFieldActionPerformed
        if (jDurField.getValue() instanceof Integer) {
            Integer i = (Integer)jDurField.getValue();
            periodDays = i;
        }
        prefs.putInt("Duration", periodDays);
    }//GEN-LAST:event_jDurFieldActionPerformed

    /**
     * The date dialog is centred over this window from the two rectangles' centres, e.g. a 200 by
     * 100 dialog over a window centred at (640, 512) is placed at (540, 462).
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        DateDialog dd = new DateDialog(this, true);
        Rectangle windowBounds = this.getBounds();
        Rectangle dialogBounds = dd.getBounds();
        dialogBounds.x = (int)(windowBounds.getCenterX() - dialogBounds.getWidth() / 2);
        dialogBounds.y = (int)(windowBounds.getCenterY() - dialogBounds.getHeight() / 2);
        dd.setBounds(dialogBounds);
        dd.setInitalMonth(seasonStartMonth);
        dd.setInitalDay(seasonStartDay);
        dd.setFinalMonth(seasonStopMonth);
        dd.setFinalDay(seasonStopDay);
        dd.setVisible(true);
        // The four season values are read back after setVisible returns, then saved and shown in
        // jSeasonField.
        seasonStartMonth = dd.getInitalMonth();
        seasonStartDay = dd.getInitalDay();
        seasonStopMonth = dd.getFinalMonth();
        seasonStopDay = dd.getFinalDay();
        prefs.putInt("Season Start Month", seasonStartMonth);
        prefs.putInt("Season Start Day", seasonStartDay);
        prefs.putInt("Season Stop Month", seasonStopMonth);
        prefs.putInt("Season Stop Day", seasonStopDay);
        jSeasonField.setText("" + seasonStartMonth + "/" + seasonStartDay + " - " + seasonStopMonth + "/" + seasonStopDay);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jRunButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRunButtonActionPerformed
        
        // update preferecne minDepth
        try {
            // commitEdit moves typed but uncommitted text into the field's value, so edits made
            // without pressing Enter still count; a ParseException leaves the previous value in
            // place.
            jMinDepthText.commitEdit();
        } catch (ParseException ex) {
        }
        if (jMinDepthText.getValue() instanceof Double) {
            Double d = (Double)jMinDepthText.getValue();
            minDepth = d.doubleValue();
        }
        prefs.putDouble("Min Depth", minDepth);

        // update preferecne maxDepth
        try {
            jMaxDepthText.commitEdit();
        } catch (ParseException ex) {
        }
        if (jMaxDepthText.getValue() instanceof Double) {
            Double d = (Double)jMaxDepthText.getValue();
            maxDepth = d.doubleValue();
        }
        prefs.putDouble("Max Depth", maxDepth);

        // update preferecne periodDays
        try {
            jDurField.commitEdit();
        } catch (ParseException ex) {
        }
        if (jDurField.getValue() instanceof Integer) {
            Integer i = (Integer)jDurField.getValue();
            periodDays = i;
        }
        prefs.putInt("Duration", periodDays);

        // update preferecne minRearingDepth
        try {
            jMinRearingDepthText.commitEdit();
        } catch (ParseException ex) {
        }
        if (jMinRearingDepthText.getValue() instanceof Double) {
            Double d = (Double)jMinRearingDepthText.getValue();
            minRearingDepth = d.doubleValue();
        }
        prefs.putDouble("Min Rearing Depth", minRearingDepth);

        // update preferecne maxRearingDepth
        try {
            jMaxRearingDepthText.commitEdit();
        } catch (ParseException ex) {
        }
        if (jMaxRearingDepthText.getValue() instanceof Double) {
            Double d = (Double)jMaxRearingDepthText.getValue();
            maxRearingDepth = d.doubleValue();
        }
        prefs.putDouble("Max Rearing Depth", maxRearingDepth);

        // Years come from the two year fields, which the stage handler fills from the selected
        // series' date range unless Static Period is checked.
        int firstYear = Integer.parseInt(jStartText.getText());
        int lastYear = Integer.parseInt(jStopText.getText());
        // With the default season the window strings are "01MAR" and "30JUN"; runRange appends
        // each year to them.
        runRange(firstYear,lastYear,getWindowBeginStr(),getWindowEndStr());
    }//GEN-LAST:event_jRunButtonActionPerformed

    /**
     * Skipping adjusting events makes the handler run once per finished selection; an empty
     * selection, as made by clearSelection, is ignored.
     */
    void jStageTableValueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
            int idx = jStageTable.getSelectionModel().getMinSelectionIndex();

            // The D column holds "first - last", so dRange[0] is the first D part and dRange[1]
            // the last; the path uses the first, and runRange replaces it for each year.
            String[] dRange = ((String)stagePathsModel.getValueAt(idx, 3)).split(" - ");
            StringBuffer path = new StringBuffer();
            path.append("/");
            path.append(stagePathsModel.getValueAt(idx, 0));  // A Part
            path.append("/");
            path.append(stagePathsModel.getValueAt(idx, 1)); // B Part
            path.append("/");
            path.append(stagePathsModel.getValueAt(idx, 2)); // C Part
            path.append("/");
            path.append(dRange[0]);  // D Part
            path.append("/");
            path.append(stagePathsModel.getValueAt(idx, 4)); // E Part
            path.append("/");
            path.append(stagePathsModel.getValueAt(idx, 5)); // F Part
            path.append("/");
            currentPath = path.toString();
            // Static Period keeps the years the user typed; otherwise substring(5) drops the first
            // five characters of each D part, leaving the year when it is written as day, month
            // and year, the same form getWindowBeginStr and runRange build.
            if (!jRetainPeriodCBox.isSelected()) {
                jStartText.setText(dRange[0].substring(5));
                jStopText.setText(dRange[1].substring(5));
            }

            // repopulate area path table
            areaPathsModel.setRowCount(0);
            Vector paths = new Vector();

            // get possible path for stage area curve
            stageAreaStr = stageAreaStrings.split(":");
            // Each area string is searched as the C part of records with the selected row's B
            // part; each found path has its leading '/' removed and is split into six parts for
            // one row.
            for (int k = 0; k < stageAreaStr.length; ++k) {
                pd.searchDSSCatalog("", (String)stagePathsModel.getValueAt(idx, 1), stageAreaStr[k], "", "", "", paths);

                for (int j = 0; j < paths.size(); ++j) {
                    String buffer = ((String)paths.elementAt(j)).substring(1);
                    String[] parts = buffer.split("/");
                    areaPathsModel.addRow(parts);
                }

                // Selecting row 0 fires jAreaTableValueChanged, which points pd at that curve.
                if (areaPathsModel.getRowCount() > 0) {
                    jAreaTable.clearSelection();
                    jAreaTable.addRowSelectionInterval(0,0);
                }
            }

            // Enabled only here, once a stage path and possibly an area path are in place.
            jRunButton.setEnabled(true);
        }
    }
    /**
     * Rebuilds the pathname from the six columns of the selected row and sets it on pd; runRange
     * reads whatever curve pd points at.
     */
    private void jAreaTableValueChanged(ListSelectionEvent e) {//GEN-FIRST:event_jAreaTableValueChanged
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
            int selectedRow = lsm.getMinSelectionIndex();
            pd.setPathname("/" + areaPathsModel.getValueAt(selectedRow, 0) +  // A part
                "/" + areaPathsModel.getValueAt(selectedRow, 1) +  // B part
                "/" + areaPathsModel.getValueAt(selectedRow, 2) +  // C part
                "/" + areaPathsModel.getValueAt(selectedRow, 3) +  // D part
                "/" + areaPathsModel.getValueAt(selectedRow, 4) +  // E part
                "/" + areaPathsModel.getValueAt(selectedRow, 5) +  // F part
                "/");
        }
    }//GEN-LAST:event_jAreaTableValueChanged

    /**
     * Shared handler for the Browse button and the Open menu item; other sources fall through and
     * do nothing.
     */
    private void actionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_actionPerformed
        if ((evt.getSource() == jDssFileBrowseButton) || (evt.getSource() == jOpenMenuItem)) {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setCurrentDirectory(lastFile);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileFilter(new FileFilter() {
                // Returns the lower-cased text after the last dot, e.g. "River.DSS" gives "dss"; a
                // name with no dot, a dot only in first place such as ".dss", or a trailing dot
                // gives null.
                private String getExtension(File f) {
                    String ext = null;
                    String s = f.getName();
                    int i = s.lastIndexOf('.');

                    if (i > 0 && i < s.length() - 1) {
                        ext = s.substring(i + 1).toLowerCase();
                    }
                    return ext;
                }

                // Directories are accepted so the user can move through folders; other files need
                // a "dss" extension.
                public boolean accept(File f) {
                    String ext = getExtension(f);
                    if (f.isDirectory()) return true;
                    if (ext == null) return false;
                    if (ext.equals("dss")) return true;
                    return false;
                }

                public String getDescription() {
                    return new String("DSS File filter");
                }
            });
            int rval = fc.showOpenDialog(this);
            if (rval == JFileChooser.CANCEL_OPTION) return;
            if (rval == JFileChooser.APPROVE_OPTION) {
                lastFile = fc.getSelectedFile();
                // The chosen file is saved to preferences before loading, so it is remembered even
                // if loading fails.
                fileLoaded = true;
                // update text box and save last file in preferences
                jDSSFilename.setText(lastFile.getAbsolutePath());
                prefs.put("Last DSS File Opened", lastFile.getAbsolutePath());
                loadDSSFile();
            }
        }
    }//GEN-LAST:event_actionPerformed

    /** Load contect from a DSS file. */
    public void loadDSSFile() {
        // Closing first releases old handles and empties the stage table, so opening a file again
        // does not pile up rows; ts and pd then open the same file.
        closeDSSFile();
        ts = new HecTimeSeries();
        pd = new HecPairedData();
        ts.setDSSFileName(lastFile.getAbsolutePath(),true);
        pd.setDSSFileName(lastFile.getAbsolutePath(),true);
        Vector paths = new Vector();
        ts.searchDSSCatalog("", paths);
        String selectedPath;
        String currentPath;
        String[] selectedParts;
        String[] currentParts;
        // Each catalog entry, with its leading '/' removed, splits into A to F at indexes 0 to 5;
        // entries whose C part (index 2) is not in stageDataStr are skipped.
        for (int i = 0; i < paths.size(); ++i) {
            boolean legal = false;
            selectedPath = (String)paths.elementAt(i);
            selectedParts = selectedPath.substring(1).split("/");

            for (int j = 0; j < stageDataStr.length; ++j) {
                if (stageDataStr[j].equals(selectedParts[2])) {
                    legal = true;
                    break;
                }
            }
            if (!legal) continue;

            // skip over the following records of the same series
            while (++i < paths.size()) {
                currentPath = (String)paths.elementAt(i);
                currentParts = currentPath.substring(1).split("/");
                if (selectedParts[0].equals(currentParts[0]) &&
                        selectedParts[1].equals(currentParts[1]) &&
                        selectedParts[2].equals(currentParts[2]) &&
                        selectedParts[4].equals(currentParts[4]) &&
                        selectedParts[5].equals(currentParts[5])) continue;
                break;
            }

            // back up on to the last correct sting and add to list model
            i--;
            currentPath = (String)paths.elementAt(i);
            currentParts = currentPath.substring(1).split("/");

            Vector path = new Vector();
            path.add(selectedParts[0]);
            path.add(selectedParts[1]);
            path.add(selectedParts[2]);
            // E.g. records with D parts 01JAN1990 through 01JAN1995 collapse into one row with D
            // "01JAN1990 - 01JAN1995".
            path.add(selectedParts[3] + " - " + currentParts[3]);
            path.add(selectedParts[4]);
            path.add(selectedParts[5]);
            stagePathsModel.addRow(path);
        }
        // Selecting row 0 fires jStageTableValueChanged, which fills the area table and enables
        // Run.
        jStageTable.clearSelection();
        if (jStageTable.getRowCount() > 0) {
            jStageTable.addRowSelectionInterval(0,0);
        }
    }

    /**
     * done is called before close for each handle, and both are then set to null; the null checks
     * let this run before any file is open.
     */
    private void closeDSSFile() {
        if (ts != null) {
            ts.done();
            ts.close();
            ts = null;
        }
        if (pd != null) {
            pd.done();
            pd.close();
            pd = null;
        }
        stagePathsModel.setRowCount(0);
    }

    /**
     * Processes size = stopYear - startYear + 1 years, e.g. 1990 to 1995 gives 6, and reads the
     * curve first so a bad curve stops the run before any per-year arrays are replaced.
     */
    private void runRange(int startYear, int stopYear, String startDate, String stopDate) {
        StringBuffer buffer = new StringBuffer();
        int size = stopYear - startYear + 1;

        // read stagea area curve
        stageAreaCurve = new PairedDataContainer();
        int rv = pd.read(stageAreaCurve);
        // A read result of -2 is reported as missing data and any other non-zero result as a
        // failed read; either way the run stops.
        if (rv == -2) {
            JOptionPane.showMessageDialog(this, "No dat found in Stage Area Curve", "Missing Data", JOptionPane.ERROR_MESSAGE);
            return;
        } else if (rv != 0) {
            JOptionPane.showMessageDialog(this, "Could not read Stage Area Curve", "Corrupt DSS File", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // buffer the path so we can manipulate it
        buffer.setLength(0);
        buffer.append(currentPath);

        // allocate the per year results
        years = new intArrayContainer(size);
        yearSpawningArea = new HecDoubleArray(size);
        yearRearingArea = new HecDoubleArray(size);
        yearTotalArea = new HecDoubleArray(size);
        yearAvgStage = new HecDoubleArray(size);

        yearMaxSpawningArea = new HecDoubleArray(size);
        yearMaxRearingArea = new HecDoubleArray(size);
        yearMaxTotalArea = new HecDoubleArray(size);
        yearMaxStage = new HecDoubleArray(size);

        yearMinSpawningArea = new HecDoubleArray(size);
        yearMinRearingArea = new HecDoubleArray(size);
        yearMinTotalArea = new HecDoubleArray(size);
        yearMinStage = new HecDoubleArray(size);

        for (int i = 0; i < size; ++i) {
            // update path and time window to current year
            int pos1 = buffer.indexOf("/",1);
            pos1 = buffer.indexOf("/",pos1 + 1);
            pos1 = buffer.indexOf("/",pos1 + 1);
            int pos2 = buffer.indexOf("/", pos1 + 1);
            String tmp = startDate + (startYear + i);
            buffer.replace(pos1 + 1,pos2,tmp);

            // set the time window
            HecTime startTime = new HecTime(tmp);
            startTime.add(3);

            tmp = stopDate + (startYear + i);
            HecTime stopTime = new HecTime(tmp);
            stopTime.add(3);
            // When compareTimes reports the stop before the start, the season wraps past year end,
            // so the stop moves to next year: a season from 11/1 to 2/28 for 1990 stops at
            // 28FEB1991.
            if (stopTime.compareTimes(startTime) == -1) {
                tmp = stopDate + (startYear + i + 1);
                stopTime = new HecTime(tmp);
                stopTime.add(3);
            }
            tmp = buffer.toString();
            ts.setPathname(tmp);
            ts.setTimeWindow(startTime, stopTime);

            // initalize daily buffer
            if (i == 0) initYearBuffer();

            // reset values for year
            sAvg = 0;
            rAvg = 0;
            tAvg = 0;
            stageAvg = 0;

            sMax = 0;
            rMax = 0;
            tMax = 0;
            stageMax = 0;

            sMin = 0;
            rMin = 0;
            tMax = 0;
            stageMin = 0;

            // record years values
            getYearAverages();
            years.array[i] = startYear + i;
            yearSpawningArea.set(i, sAvg);
            yearRearingArea.set(i, rAvg);
            yearTotalArea.set(i, tAvg);
            yearAvgStage.set(i, stageAvg);

            yearMaxSpawningArea.set(i, sMax);
            yearMaxRearingArea.set(i, rMax);
            yearMaxTotalArea.set(i, tMax);
            yearMaxStage.set(i, stageMax);

            yearMinSpawningArea.set(i, sMin);
            yearMinRearingArea.set(i, rMin);
            yearMinTotalArea.set(i, tMin);
            yearMinStage.set(i, stageMin);
        }

        // The stage-area curve is appended once, after every year's daily lines.
        if (recordDaily) {
            dWriter = null;
            bufferStageAreaCurves();
        }
        displayResults();
    }

    /**
     * Reads the daily values in ts's time window, then sizes the daily arrays to the number of
     * times read; results of -2 or -3 set all twelve values to -1 and buffer no daily lines for
     * that year.
     */
    private void getYearAverages() {
        // get daily values for years
        doubleArrayContainer vals = new doubleArrayContainer();
        dailyTime = new HecTimeArray();
        int rv = ts.read(dailyTime, vals);
        updateDailyArrays();
        if (rv == -2 || rv == -3) {
            rAvg = -1;
            sAvg = -1;
            tAvg = -1;

            rMax = -1;
            sMax = -1;
            tMax = -1;

            rMin = -1;
            sMin = -1;
            tMin = -1;

            stageAvg = -1;
            stageMax = -1;
            stageMin = -1;
            return;
        }

        // compute average for year
        // call these function so we compute all values at once.
        rAvg = getYearRearingAverage2(vals);
        sAvg = getYearSpawningAverage2(vals);
        tAvg = getYearTotalAverage2(vals);
        stageAvg = getYearStageAverage2(vals);

        // Depends on the average calls above having filled the daily arrays for this year. Only
        // the first num rearing and spawning days start a full period, so only they count.
        int num = vals.array.length - periodDays + 1;
        rMax = rMin = dailyRearing.element(0).value();
        sMax = sMin = dailySpawning.element(0).value();
        for (int i = 1; i < num; ++i) {
            rMax = Math.max(rMax, dailyRearing.element(i).value());
            sMax = Math.max(sMax, dailySpawning.element(i).value());
            rMin = Math.min(rMin, dailyRearing.element(i).value());
            sMin = Math.min(sMin, dailySpawning.element(i).value());
        }
        // Total and stage extremes come from their arrays' own maximum and minimum, which cover
        // every day read.
        tMax = dailyTotal.maximum().value();
        stageMax = dailyStage.maximum().value();

        tMin = dailyTotal.minimum().value();
        stageMin = dailyStage.minimum().value();
        // Appends this year's daily lines to dBuffer, which initYearBuffer must already have
        // created.
        bufferYearData();
    }

    /**
     * Pads single-digit days, e.g. day 5 of April gives "05APR", while day 30 of June gives
     * "30JUN".
     */
    private String getWindowBeginStr() {
        StringBuffer buffer = new StringBuffer();
        if (seasonStartDay < 10) buffer.append("0");
        buffer.append(seasonStartDay);
        buffer.append(getMonthName(seasonStartMonth));
        return buffer.toString();
    }

    private String getWindowEndStr() {
        StringBuffer buffer = new StringBuffer();
        if (seasonStopDay < 10) buffer.append("0");
        buffer.append(seasonStopDay);
        buffer.append(getMonthName(seasonStopMonth));
        return buffer.toString();
    }

    /**
     * Maps 1 to 12 to upper-case three-letter month names; any other value falls back to "JAN".
     */
    private String getMonthName(int m) {
        switch (m) {
            case 1:
                return "JAN";
            case 2:
                return "FEB";
            case 3:
                return "MAR";
            case 4:
                return "APR";
            case 5:
                return "MAY";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AUG";
            case 9:
                return "SEP";
            case 10:
                return "OCT";
            case 11:
                return "NOV";
            case 12:
                return "DEC";
        }
        return "JAN";
    }

    /**
     * Computes the same mean as getYearSpawningAverage2 but does not record each period's value.
     */
    private double getYearSpawningAverage(doubleArrayContainer vals) {
        double hs, ls;
        double hVal, lVal;
        double total = 0;

        // number of full periods that fit in the record
        int num = vals.array.length - periodDays + 1;

        for (int i = 0; i < num; ++i) {
            hs = getMaxSpawningStage(vals,i);
            ls = getMinSpawningStage(vals,i);

            // get areas
            hVal = getAreaForStage(hs,1);
            lVal = getAreaForStage(ls,1);

            // add total for floating period
            total += hVal > lVal ? hVal - lVal : 0;

        }

        // get average
        total /= num;

        return total;
    }
    /**
     * For each period start the area at the high spawning stage minus the area at the low one
     * counts when positive, else 0, and is stored in dailySpawning; e.g. areas 400 and 250 store
     * 150. Column 1 of the curve is used, or column 0 if that is missing.
     */
    private double getYearSpawningAverage2(doubleArrayContainer vals) {
        double hs, ls;
        double hVal, lVal, val;
        double total = 0;

        // number of full periods that fit in the record
        int num = vals.array.length - periodDays + 1;

        for (int i = 0; i < num; ++i) {
            hs = getMaxSpawningStage(vals,i);
            ls = getMinSpawningStage(vals,i);

            // get areas
            hVal = getAreaForStage(hs,1);
            lVal = getAreaForStage(ls,1);

            // add total for floating period
            val = hVal > lVal ? hVal - lVal : 0;
            dailySpawning.set(i, val);
            total += val;
        }

        // get average
        total /= num;

        return total;
    }

    /**
     * Computes the same mean as getYearRearingAverage2 but does not record each day's value.
     */
    private double getYearRearingAverage(doubleArrayContainer vals) {
        double hs, ls;
        double hVal, lVal;
        double total = 0;

        // number of full periods that fit in the record
        int num = vals.array.length - periodDays + 1;

        for (int i = 0; i < num; ++i) {


            hs = getMaxRearingStage(vals,i);
            ls = getMinRearingStage(vals,i);

            // get areas
            hVal = getAreaForStage(hs,1);
            lVal = getAreaForStage(ls,1);

            // add total for floating period
            total += hVal > lVal ? hVal - lVal : 0;

        }

        // get average
        total /= num;

        return total;
    }
    /**
     * The rearing band is a single day: area at stage minus minRearingDepth less area at stage
     * minus maxRearingDepth, e.g. stage 100 with depths 0 and 2 gives area(100) minus area(98);
     * negative results count as 0.
     */
    private double getYearRearingAverage2(doubleArrayContainer vals) {
        double hs, ls;
        double hVal, lVal, val;
        double total = 0;

        // number of full periods that fit in the record
        int num = vals.array.length - periodDays + 1;

        for (int i = 0; i < num; ++i) {


            hs = getMaxRearingStage(vals,i);
            ls = getMinRearingStage(vals,i);

            // get areas
            hVal = getAreaForStage(hs,1);
            lVal = getAreaForStage(ls,1);
            val = hVal > lVal ? hVal - lVal : 0;
            dailyRearing.set(i,val);
            total += val;
        }

        // get average
        total /= num;

        return total;
    }

    /**
     * Computes the same mean as getYearTotalAverage2 but does not record each day's area.
     */
    private double getYearTotalAverage(doubleArrayContainer vals) {
        double total = 0;

        for (int i = 0; i < vals.array.length; ++i) {
            total += getAreaForStage(vals.array[i],0);
        }

        // get average
        total /= (vals.array.length);

        return total;
    }
    /**
     * Looks up column 0 of the curve at each day's stage, stores it in dailyTotal, and averages
     * over every day read.
     */
    private double getYearTotalAverage2(doubleArrayContainer vals) {
        double total = 0;
        double val;

        for (int i = 0; i < vals.array.length; ++i) {
            val = getAreaForStage(vals.array[i],0);
            dailyTotal.set(i, val);
            total += val;
        }

        // get average
        total /= (vals.array.length);

        return total;
    }

    /**
     * Computes the same mean as getYearStageAverage2 but does not copy the values.
     */
    private double getYearStageAverage(doubleArrayContainer vals) {
        double total = 0;

        for (int i = 0; i < vals.array.length; ++i) {
            total += vals.array[i];
        }

        // get average
        total /= (vals.array.length);
        return total;
    }
    /**
     * Copies each stage into dailyStage and returns their plain mean, e.g. 98, 100 and 102 give
     * 100.
     */
    private double getYearStageAverage2(doubleArrayContainer vals) {
        double total = 0;
        double val;

        for (int i = 0; i < vals.array.length; ++i) {
            val = vals.array[i];
            dailyStage.set(i, val);
            total += val;
        }

        // get average
        total /= (vals.array.length);
        return total;
    }

    /**
     * num selects a curve column of yOrdinates, with column 0 used when it is out of range;
     * binarySearch needs xOrdinates sorted ascending, and a whole-number stage missing from the
     * curve gives area 0.
     */
    private double getAreaForStage(double stage, int num) {
        // if num is out of bounds, set it to 0
        if (num >= stageAreaCurve.yOrdinates.length) num = 0;

        // if the stage is an interger, search for it directly and return the corrisponding area.
        if (stage == (int)stage) {
            int pos = Arrays.binarySearch(stageAreaCurve.xOrdinates, (int) stage);
            return pos >= 0 ? stageAreaCurve.yOrdinates[num][pos] : 0;
        } else {
            // Interpolation
            int pos1 = Arrays.binarySearch(stageAreaCurve.xOrdinates, (int) stage);
            int pos2 = Arrays.binarySearch(stageAreaCurve.xOrdinates, (int) stage + 1);
            if (pos1 >= 0 && pos2 >= 0) {
                double low_error = stage - stageAreaCurve.xOrdinates[pos1];
                double high_error = stageAreaCurve.xOrdinates[pos2] - stage;
                // E.g. ordinates 100, 100.5 and 101 with areas 10, 20 and 40 at stage 100.7: 100.5
                // is nearer below, so pos1 moves to it, scale = 0.2 / 0.5 = 0.4, and the result is
                // 0.6 × 20 + 0.4 × 40 = 28.
                for (int i = pos1 + 1; i < pos2; ++i) {
                    double val = stageAreaCurve.xOrdinates[i];
                    if (val < stage) {
                        double new_low_error = stage - val;
                        if (new_low_error < low_error) {
                            low_error = new_low_error;
                            pos1 = i;
                        }
                    } else if (val > stage) {
                        double new_high_error = val - stage;
                        if (new_high_error < high_error) {
                            high_error = new_high_error;
                            pos2 = i;
                        }
                    } else {
                        // An ordinate equal to the stage returns its area directly, without
                        // interpolating.
                        return stageAreaCurve.yOrdinates[num][i];
                    }
                }

                double low_stage = stageAreaCurve.xOrdinates[pos1];
                double high_stage = stageAreaCurve.xOrdinates[pos2];

                double val1 = stageAreaCurve.yOrdinates[num][pos1];
                double val2 = stageAreaCurve.yOrdinates[num][pos2];

                double l = high_stage - low_stage;
                double scale = (stage - low_stage) / l;
                double iscale = 1 - scale;
                return iscale * val1 + scale * val2;
            } else {
                // If only one of the whole-number neighbours is an ordinate its area is returned
                // as is; if neither is, the method falls through to 0.
                if (pos1 >= 0) {
                    return stageAreaCurve.yOrdinates[num][pos1];
                } else if (pos2 >= 0) {
                    return stageAreaCurve.yOrdinates[num][pos2];
                }
            }
        }
        return 0;
    }

    /**
     * Minimum of vals[idx] through vals[idx + window - 1]; callers keep idx + window within the
     * array by using idx below num.
     */
    private double getMinStage(doubleArrayContainer vals, int idx, int window) {
        double min = vals.array[idx];
        for (int i = idx; i < idx + window; ++i) {
            if (vals.array[i] < min) min = vals.array[i];
        }

        return min;
    }

    /**
     * Maximum over the same span as getMinStage, with the same bounds rule.
     */
    private double getMaxStage(doubleArrayContainer vals, int idx, int window) {
        double max = vals.array[idx];
        for (int i = idx; i < idx + window; ++i) {
            if (vals.array[i] > max) max = vals.array[i];
        }

        return max;
    }

    /**
     * A day's rearing bounds are simple offsets of that day's stage: the high bound subtracts the
     * smaller depth and the low bound subtracts the larger.
     */
    private double getMaxRearingStage(doubleArrayContainer vals, int i) {
        return vals.array[i] - minRearingDepth;
    }

    private double getMinRearingStage(doubleArrayContainer vals, int i) {
        return vals.array[i] - maxRearingDepth;
    }

    /**
     * E.g. period stages 100, 99 and 98.5 with minDepth 1: without orphaned nests hs is 98.5 - 1 =
     * 97.5; with them hs stays 98.5, because that is not above 100 - 1 = 99.
     */
    private double getMaxSpawningStage(doubleArrayContainer vals, int i) {
        double hs = getMinStage(vals,i,periodDays);

        // the high stage starts as the minimum stage over the period; when orphaned nests are
        // counted it is capped at the first day's stage less the min depth, otherwise the min depth is subtracted
        if (orphanedNests) {
            if (hs > vals.array[i] - minDepth) hs = vals.array[i] - minDepth;
        } else hs -= minDepth;
        return hs;
    }

    /**
     * E.g. maxDepth 10, first-day stage 100 and period maximum 101: with deep nests the low stage
     * is 90, otherwise 91.
     */
    private double getMinSpawningStage(doubleArrayContainer vals, int i) {
        // with deep nests counted the low stage is the first day's stage less the max depth,
        // otherwise it is the maximum stage over the period less the max depth
        if (deepNests) {
            return vals.array[i] - maxDepth;
        } else {
            return getMaxStage(vals,i,periodDays) - maxDepth;
        }
    }

    /**
     * Builds the summary report: a settings header, then for the average, maximum and minimum
     * groups the stage, total, restricted-rearing and spawning columns plus three columns per
     * category; a second header line adds "Rearing" under the total and restricted columns.
     */
    void displayResults() {
        ArrayList<EvfCatagory> catagory = catagoryWindow.getCatagories();
        DecimalFormat df1 = new DecimalFormat("#,##0.0");
        int numCatagories = catagory.size();

        // get report for entire file
        StringBuffer buffer = new StringBuffer();
        buffer.append("DSS File:\t"); buffer.append(ts.DSSFileName()); buffer.append("\n");
        buffer.append("Stage Elevatopn Path:\t"); buffer.append(ts.pathname()); buffer.append("\n");
        buffer.append("Stage Area Path:\t"); buffer.append(pd.pathname()); buffer.append("\n");
        buffer.append("Time Window:\t"); buffer.append(jSeasonField.getText() + "\n");
        buffer.append("Duration: " + periodDays + " Days\n");
        buffer.append("Min Spawning Depth: " + minDepth + " Feet\n");
        buffer.append("Max Spawning Depth: " + maxDepth + " Feet\n");
        buffer.append("Min Rearing Depth: " + minRearingDepth + " Feet\n");
        buffer.append("Max Rearing Depth: " + maxRearingDepth + " Feet\n");
        buffer.append("Count Orphaned Areas: " + Boolean.toString(orphanedNests));
        buffer.append("\nCount Deep Areas " + Boolean.toString(deepNests));
        buffer.append("\n\n");

        buffer.append("Year\tAvg Stage\tAvg Total\tAvg Restricted\tAvg Spawning\t");
        for (int i = 0; i < numCatagories; ++i) {
            buffer.append("Avg Total "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
            buffer.append("Avg Restricted "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
            buffer.append("Avg Spawning "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
        }

        buffer.append("Max Stage\tMax Total\tMax Restricted\tMax Spawning\t");
        for (int i = 0; i < numCatagories; ++i) {
            buffer.append("Max Total "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
            buffer.append("Max Restricted "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
            buffer.append("Max Spawning "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
        }

        buffer.append("Min Stage\tMin Total\tMin Restricted\tMin Spawning\t");
        for (int i = 0; i < numCatagories; ++i) {
            buffer.append("Min Total "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
            buffer.append("Min Restricted "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
            buffer.append("Min Spawning "); buffer.append(catagory.get(i).getName()); buffer.append("\t");
        }

        buffer.append("\n");
        buffer.append("\t\tRearing\tRearing\t\t");
        for (int i = 0; i < numCatagories; ++i)
            buffer.append("Rearing\tRearing\t\t");
        buffer.append("\tRearing\tRearing\t\t");
        for (int i = 0; i < numCatagories; ++i)
            buffer.append("Rearing\tRearing\t\t");
        buffer.append("\tRearing\tRearing\t\t");
        for (int i = 0; i < numCatagories; ++i)
            buffer.append("Rearing\tRearing\t\t");
        buffer.append("\n\n");
        // One line per year in run order; years marked -1 after a failed read show -1 in their
        // area columns.
        for (int i = 0; i < years.array.length; ++i) {
            buffer.append(years.array[i]);
            buffer.append("\t");
            buffer.append(yearAvgStage.element(i).string(1,true));
            buffer.append("\t");
            buffer.append(yearTotalArea.element(i).string(1,true));
            buffer.append("\t");
            buffer.append(yearRearingArea.element(i).string(1,true));
            buffer.append("\t");
            buffer.append(yearSpawningArea.element(i).string(1,true));
            buffer.append("\t");

            // add catagory data
            for (int j = 0; j < numCatagories; ++j) {
                // Category columns scale the year's area by the category amount and format it with
                // grouping and one decimal, e.g. 1234.56 × 0.5 gives "617.3".
                buffer.append(df1.format(yearTotalArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
                buffer.append(df1.format(yearRearingArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
                buffer.append(df1.format(yearSpawningArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
            }

            buffer.append(yearMaxStage.element(i).string(1, true));
            buffer.append("\t");
            buffer.append(yearMaxTotalArea.element(i).string(1, true));
            buffer.append("\t");
            buffer.append(yearMaxRearingArea.element(i).string(1, true));
            buffer.append("\t");
            buffer.append(yearMaxSpawningArea.element(i).string(1, true));
            buffer.append("\t");

            // add catagory data
            for (int j = 0; j < numCatagories; ++j) {
                buffer.append(df1.format(yearMaxTotalArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
                buffer.append(df1.format(yearMaxRearingArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
                buffer.append(df1.format(yearMaxSpawningArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
            }

            buffer.append(yearMinStage.element(i).string(1, true));
            buffer.append("\t");
            buffer.append(yearMinTotalArea.element(i).string(1, true));
            buffer.append("\t");
            buffer.append(yearMinRearingArea.element(i).string(1, true));
            buffer.append("\t");
            buffer.append(yearMinSpawningArea.element(i).string(1, true));
            buffer.append("\t");

            // add catagory data
            for (int j = 0; j < numCatagories; ++j) {
                buffer.append(df1.format(yearMinTotalArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
                buffer.append(df1.format(yearMinRearingArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
                buffer.append(df1.format(yearMinSpawningArea.element(i).value() * catagory.get(j).getAmount()));
                buffer.append("\t");
            }
            buffer.append("\n");
        }
        // Summary lines give the mean, lowest and highest seasonal average stage across the years
        // of the run.
        buffer.append("\nAverage Season Stage\t"); buffer.append(yearAvgStage.average()); buffer.append("\n");
        buffer.append("Min Average Season Stage\t"); buffer.append(yearAvgStage.minimum()); buffer.append("\n");
        buffer.append("Max Average Season Stage\t"); buffer.append(yearAvgStage.maximum()); buffer.append("\n\n");

        // The period block averages each per-year column over all years, with -1 markers included
        // in those averages.
        buffer.append("Period Averages\n");
        buffer.append("Avg Total\tAvg Restricted\tAvg Spawning\t");
        buffer.append("Max Total\tMax Restricted\tMax Spawning\t");
        buffer.append("Min Total\tMin Restricted\tMin Spawning\n");
        buffer.append("Rearing\tRearing\t\tRearing\tRearing\t\tRearing\tRearing\n");
        buffer.append(yearTotalArea.average().string(1,true)); buffer.append("\t");
        buffer.append(yearRearingArea.average().string(1,true)); buffer.append("\t");
        buffer.append(yearSpawningArea.average().string(1,true)); buffer.append("\t");

        buffer.append(yearMaxTotalArea.average().string(1, true)); buffer.append("\t");
        buffer.append(yearMaxRearingArea.average().string(1, true)); buffer.append("\t");
        buffer.append(yearMaxSpawningArea.average().string(1, true)); buffer.append("\t");

        buffer.append(yearMinTotalArea.average().string(1, true)); buffer.append("\t");
        buffer.append(yearMinRearingArea.average().string(1, true)); buffer.append("\t");
        buffer.append(yearMinSpawningArea.average().string(1, true)); buffer.append("\n");

        // write buffer to disk output directory.
        String fileName = ts.aPart() + "_" + ts.bPart() + "_" + ts.fPart();
        if (orphanedNests || deepNests) {
            fileName += "_";
            if (orphanedNests) fileName += "o";
            if (deepNests) fileName += "d";
        }
        fileName += ".evf";

        String filePath = outputDirPath + "/" + fileName;
        try {
            FileWriter writer = new FileWriter(filePath);
            writer.write(buffer.toString());
            writer.close();
        } catch (IOException io_excep) {
            // A failed write is reported, but the report window still opens with the same text.
            JOptionPane.showMessageDialog(this,"Error writing file " + filePath, "IOError", JOptionPane.ERROR_MESSAGE);
        }

        // show report to user.
        ReportDisplay rd = new ReportDisplay();
        rd.setText(buffer.toString());
        rd.setTitle(fileName);
        rd.setVisible(true);

        if (recordDaily) displayDailyResults();
    }

    /**
     * daily_results.txt is a relative name, so it lands in the process working directory rather
     * than outputDirPath.
     */
    private void displayDailyResults() {
        try {
            dWriter = new FileWriter( "daily_results.txt");
            dWriter.write(dBuffer.toString());
            dWriter.flush();
            dWriter.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this,"Error writing file daily_results.txt", "IOError", JOptionPane.ERROR_MESSAGE);
        }

        // show report to user
        ReportDisplay rd = new ReportDisplay();
        rd.setText(dBuffer.toString());
        rd.setTitle("daily_results.txt");
        rd.setVisible(true);
    }

    /**
     * Writes a header with one "Area n" per curve column, then one row per stage ordinate;
     * yOrdinates is indexed by column first and then by ordinate.
     */
    private void bufferStageAreaCurves() {
        dBuffer.append("\n\nStage Area Curves\n\n");
        dBuffer.append("Stage\t");
        int len = stageAreaCurve.yOrdinates.length;
        for (int i = 1; i <= len; ++i)
            dBuffer.append("Area " + i + "\t");
        dBuffer.append("\n");
        for (int i = 0; i < stageAreaCurve.xOrdinates.length; ++i) {
            dBuffer.append(stageAreaCurve.xOrdinates[i]);
            dBuffer.append("\t");
            for (int j = 0; j < len; ++j) {
                dBuffer.append(stageAreaCurve.yOrdinates[j][i]);
                dBuffer.append("\t");
            }
            dBuffer.append("\n");
        }
    }

    /**
     * Starts a new daily buffer with the same settings header as the summary report, followed by
     * its own column header.
     */
    private void initYearBuffer() {
        dBuffer = new StringBuffer();
        dBuffer.append("DSS File:\t"); dBuffer.append(ts.DSSFileName()); dBuffer.append("\n");
        dBuffer.append("Stage Elevatopn Path:\t"); dBuffer.append(ts.pathname()); dBuffer.append("\n");
        dBuffer.append("Stage Area Path:\t"); dBuffer.append(pd.pathname()); dBuffer.append("\n");
        dBuffer.append("Time Window:\t"); dBuffer.append(jSeasonField.getText() + "\n");
        dBuffer.append("Duration: " + periodDays + " Days\n");
        dBuffer.append("Min Spawning Depth: " + minDepth + " Feet\n");
        dBuffer.append("Max Spawning Depth: " + maxDepth + " Feet\n");
        dBuffer.append("Min Rearing Depth: " + minRearingDepth + " Feet\n");
        dBuffer.append("Max Rearing Depth: " + maxRearingDepth + " Feet\n");
        dBuffer.append("Count Orphaned Areas: " + Boolean.toString(orphanedNests));
        dBuffer.append("\nCount Deep Areas " + Boolean.toString(deepNests));
        dBuffer.append("\n\n");
        dBuffer.append("Year\tStage\tTotal\tRestricted\tSpawning\n");
        dBuffer.append("\t\tRearing\tRearing\n");
    }

    /**
     * One line per time read: a month/day/year date, then stage, total, rearing and spawning
     * values to one decimal place.
     */
    private void bufferYearData() {

        for (int i = 0; i < dailyTime.getIntArray().length; ++i) {
            dBuffer.append(dailyTime.element(i).month() + "/" + dailyTime.element(i).day() + "/" + dailyTime.element(i).year());
            dBuffer.append("\t");
            dBuffer.append(dailyStage.element(i).string(1,true));
            dBuffer.append("\t");
            dBuffer.append(dailyTotal.element(i).string(1,true));
            dBuffer.append("\t");
            dBuffer.append(dailyRearing.element(i).string(1,true));
            dBuffer.append("\t");
            dBuffer.append(dailySpawning.element(i).string(1,true));
            dBuffer.append("\n");
        }
    }

    /**
     * Sizes the daily arrays to this year's read length, creating them on first use and resizing
     * them in later years; this must happen before the *Average2 methods store values.
     */
    private void updateDailyArrays() {
        int size = dailyTime.getIntArray().length;
        if (dailyStage == null) dailyStage = new HecDoubleArray (size);
        else dailyStage.setSize(size);
        if (dailyTotal == null) dailyTotal = new HecDoubleArray(size);
        else dailyTotal.setSize(size);
        if (dailyRearing == null) dailyRearing = new HecDoubleArray(size);
        else dailyRearing.setSize(size);
        if (dailySpawning == null) dailySpawning = new HecDoubleArray(size);
        else dailySpawning.setSize(size);
    }

    /**
     * Returning false keeps focus in the duration field until its text parses as an integer; a
     * valid value goes straight to periodDays and to preferences.
     */
    class DurationVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
            JTextField tf = (JTextField)input;
            try {
                periodDays = Integer.parseInt(tf.getText());
                prefs.putInt("Duration", periodDays);
                return true;
            } catch (NumberFormatException excep) {
                return false;
            }
        }
    }
}
