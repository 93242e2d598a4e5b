/*
 * Edits a list of categories, each a name with a numeric amount, in a Swing table, and reads and
 * writes that list as comma-separated text files. The window's list is handed to the table model
 * at construction. The add button and file loading append to that same list and then fire a
 * data-changed event so the table redraws. Load and save share one file chooser that
 * initComponents creates, so the window must be constructed before either runs. Other code reads
 * the current list through getCatagories, and closing only hides the window, so the list survives.
 */
package brivorio;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

public class CatagoryWindow extends JFrame {

    //Catagories
    private ArrayList<EvfCatagory> catagory = new ArrayList<EvfCatagory>();

    //The Catagory Table Model
    private EvfCatagoryTabelModel catagoryTableModel;

    //A file chooser
    private JFileChooser fc;


    public CatagoryWindow() {
        initComponents();
    }

    /**
     * Returns the window's own list, not a copy, so rows added here are seen by the caller and
     * changes made by the caller appear in the table after its next refresh.
     */
    public ArrayList<EvfCatagory> getCatagories() {
        return catagory;
    }

    /**
     * Only hides the frame without disposing it, so the rows stay in memory and setVisible(true)
     * shows them again; nothing is saved on close.
     */
    private void close() {
        this.setVisible(false);
    }

    /**
     * Appends a placeholder row named "New Catagory" with amount 0.0 for the user to edit in the
     * table; the data-changed event is what makes the table show the new row.
     */
    private void add() {
        catagory.add(new EvfCatagory("New Catagory", 0.0d));
        catagoryTableModel.fireTableDataChanged();
    }

    private void load() {

        // A new filter is installed on every call. It lists directories so the user can move
        // through folders, plus files whose names end in ".cat" exactly, so "a.CAT" is not shown.
        fc.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.getName().endsWith(".cat")
                        || f.isDirectory()) {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription() {
                return "Enviro Fish Catagory Files";
            }
        } //end FileFilter Initilizer
                );

        // Cancel or a dialog error returns another value, and nothing is loaded.
        int rval = fc.showOpenDialog(this);

        if(rval == JFileChooser.APPROVE_OPTION) {
            loadFile(fc.getSelectedFile());
        }

    }

    private void loadFile(File file) {
        // Try-with-resources closes the reader on every path. A missing file raises
        // FileNotFoundException, which is an IOException, and lands in the same handler below.
        try (BufferedReader b = new BufferedReader(new FileReader(file))) {

            // Clears the table before reading. Rows are then appended to the list directly, and
            // the table is notified once at the end rather than once per row.
            catagoryTableModel.clear();

            // stop at end of file or at the first empty line
            for (String line = b.readLine();
                    line != null && !line.isEmpty();
                    line = b.readLine()) {

                // Each line is "name,amount", for example "Trout,2.5" gives ["Trout", "2.5"].
                // Fields after the second are ignored. A line with no comma, or a second field
                // that is not a number, ends the load like a read error, with the rows read so
                // far kept. A name containing a comma does not survive a save and reload.
                String[] part = line.split(",");

                // part[0] is kept exactly as written, spaces included, so " Trout,2.5" gives a
                // name with a leading space.
                catagory.add(new EvfCatagory(part[0], Double.parseDouble(part[1])));
            }

            catagoryTableModel.fireTableDataChanged();
        } catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException ex) {
            ex.printStackTrace();
            // Refreshes the table even on failure so it shows the rows appended before the bad
            // line. printStackTrace only writes to standard error, so the dialog is the user's
            // notice.
            catagoryTableModel.fireTableDataChanged();
            JOptionPane.showMessageDialog(this, "Error reading file " + file, "IOError", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Uses the same chooser as load, so it opens in the folder last visited by either. The chosen
     * name is used as typed and no ".cat" is appended, so a file saved without that ending is
     * hidden by the filter when loading.
     */
    private void save() {
        fc.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.getName().endsWith(".cat")
                        || f.isDirectory()) {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription() {
                return "Enviro Fish Catagory Files";
            }
        } //end FileFilter Initilizer
                );

        int rval = fc.showSaveDialog(this);

        if(rval == JFileChooser.APPROVE_OPTION) {
            saveFile(fc.getSelectedFile());
        }
    }
    
    private void saveFile(File file) {
        // FileWriter replaces any existing file. Each row becomes one line: the name, a comma,
        // then Double.toString of the amount, so Trout with 2.5 becomes "Trout,2.5", the format
        // loadFile reads. An empty list writes an empty file, which loads as no rows.
        try (BufferedWriter w = new BufferedWriter(new FileWriter(file))) {
            
            for(int i = 0; i < catagory.size(); i++) {
                w.write(catagory.get(i).getName());
                w.write(",");
                w.write(Double.toString(catagory.get(i).getAmount()));
                w.newLine();
            }
        } catch (IOException ex) {
            // Try-with-resources has already closed the writer by the time this handler runs; the
            // dialog names the target file.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error writing file " + file, "IOError", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jAddButton;
    private JPanel jBottomBorderPanel;
    private JPanel jButtonPanel;
    private JPanel jCenterPanel;
    private JButton jCloseButton;
    private JPanel jContentPanel;
    private JPanel jLeftBorderPanel;
    private JButton jLoadButton;
    /**
     * jPanel1, jPanel5 and jPanel2 are empty spacer panels placed between the buttons in
     * initComponents.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jRightBorderPanel;
    private JButton jSaveButton;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JPanel jTablePanel;
    private JPanel jTopBorderPanel;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        // The chooser is created here, before any button can call load or save, and is reused for
        // the life of the window.
        fc = new JFileChooser();
        jTopBorderPanel = new JPanel();
        jCenterPanel = new JPanel();
        jLeftBorderPanel = new JPanel();
        jContentPanel = new JPanel();
        jTablePanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jButtonPanel = new JPanel();
        jAddButton = new JButton();
        jPanel1 = new JPanel();
        jLoadButton = new JButton();
        jPanel5 = new JPanel();
        jSaveButton = new JButton();
        jPanel2 = new JPanel();
        jCloseButton = new JButton();
        jRightBorderPanel = new JPanel();
        jBottomBorderPanel = new JPanel();

        // The content pane stacks a 10-pixel top strip, the center row and a 10-pixel bottom
        // strip. The center row puts 10-pixel strips left and right of a column that holds the
        // table above a 30-pixel button bar.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setTitle("Catagories Window");

        // A maximum width of 32767 lets the strip stretch with the window while its height stays
        // fixed at 10.
        jTopBorderPanel.setMaximumSize(new Dimension(32767, 10));
        jTopBorderPanel.setMinimumSize(new Dimension(0, 10));
        jTopBorderPanel.setPreferredSize(new Dimension(100, 10));

        GroupLayout jTopBorderPanelLayout = new GroupLayout(jTopBorderPanel);
        jTopBorderPanel.setLayout(jTopBorderPanelLayout);
        jTopBorderPanelLayout.setHorizontalGroup(
            jTopBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 458, Short.MAX_VALUE)
        );
        jTopBorderPanelLayout.setVerticalGroup(
            jTopBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );

        getContentPane().add(jTopBorderPanel);

        jCenterPanel.setLayout(new BoxLayout(jCenterPanel, BoxLayout.X_AXIS));

        jLeftBorderPanel.setMaximumSize(new Dimension(10, 32767));
        jLeftBorderPanel.setMinimumSize(new Dimension(10, 0));
        jLeftBorderPanel.setPreferredSize(new Dimension(10, 100));

        GroupLayout jLeftBorderPanelLayout = new GroupLayout(jLeftBorderPanel);
        jLeftBorderPanel.setLayout(jLeftBorderPanelLayout);
        jLeftBorderPanelLayout.setHorizontalGroup(
            jLeftBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jLeftBorderPanelLayout.setVerticalGroup(
            jLeftBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 316, Short.MAX_VALUE)
        );

        jCenterPanel.add(jLeftBorderPanel);

        jContentPanel.setLayout(new BoxLayout(jContentPanel, BoxLayout.Y_AXIS));

        jTablePanel.setLayout(new BoxLayout(jTablePanel, BoxLayout.X_AXIS));

        // The model must exist before setModel below. It is built over the same list that add and
        // loadFile append to.
        catagoryTableModel = new EvfCatagoryTabelModel(catagory);

        jTable1.setModel(catagoryTableModel);
        jScrollPane1.setViewportView(jTable1);

        jTablePanel.add(jScrollPane1);

        jContentPanel.add(jTablePanel);

        jButtonPanel.setLayout(new BoxLayout(jButtonPanel, BoxLayout.X_AXIS));

        // Fixing the bar at 30 pixels high lets the table take all extra height when the window
        // grows.
        jButtonPanel.setMaximumSize(new Dimension(32767, 30));
        jButtonPanel.setMinimumSize(new Dimension(0, 30));
        jButtonPanel.setPreferredSize(new Dimension(100, 30));

        jAddButton.setText("Add Cattgory");
        jAddButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jAddButtonActionPerformed(evt);
            }
        });
        jButtonPanel.add(jAddButton);

        jPanel1.setMaximumSize(new Dimension(10, 32767));
        jPanel1.setMinimumSize(new Dimension(10, 0));
        jPanel1.setPreferredSize(new Dimension(10, 100));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jButtonPanel.add(jPanel1);

        jLoadButton.setText("Load Catagories");
        jLoadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLoadButtonActionPerformed(evt);
            }
        });
        jButtonPanel.add(jLoadButton);

        jPanel5.setMaximumSize(new Dimension(10, 32767));
        jPanel5.setMinimumSize(new Dimension(10, 0));
        jPanel5.setPreferredSize(new Dimension(10, 100));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jButtonPanel.add(jPanel5);

        jSaveButton.setText("Save Catagories");
        jSaveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSaveButtonActionPerformed(evt);
            }
        });
        jButtonPanel.add(jSaveButton);

        // Unlike the other spacers, jPanel2 gets no explicit size limits, so its width comes from
        // this layout, preferring 40 pixels, and it sets Close apart from the other buttons.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 40, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jButtonPanel.add(jPanel2);

        jCloseButton.setText("Close");
        jCloseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCloseButtonActionPerformed(evt);
            }
        });
        jButtonPanel.add(jCloseButton);

        jContentPanel.add(jButtonPanel);

        jCenterPanel.add(jContentPanel);

        jRightBorderPanel.setMaximumSize(new Dimension(10, 32767));
        jRightBorderPanel.setMinimumSize(new Dimension(10, 0));
        jRightBorderPanel.setPreferredSize(new Dimension(10, 100));

        GroupLayout jRightBorderPanelLayout = new GroupLayout(jRightBorderPanel);
        jRightBorderPanel.setLayout(jRightBorderPanelLayout);
        jRightBorderPanelLayout.setHorizontalGroup(
            jRightBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jRightBorderPanelLayout.setVerticalGroup(
            jRightBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 316, Short.MAX_VALUE)
        );

        jCenterPanel.add(jRightBorderPanel);

        getContentPane().add(jCenterPanel);

        jBottomBorderPanel.setMaximumSize(new Dimension(32767, 10));
        jBottomBorderPanel.setMinimumSize(new Dimension(0, 10));
        jBottomBorderPanel.setPreferredSize(new Dimension(100, 10));

        GroupLayout jBottomBorderPanelLayout = new GroupLayout(jBottomBorderPanel);
        jBottomBorderPanel.setLayout(jBottomBorderPanelLayout);
        jBottomBorderPanelLayout.setHorizontalGroup(
            jBottomBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 458, Short.MAX_VALUE)
        );
        jBottomBorderPanelLayout.setVerticalGroup(
            jBottomBorderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );

        getContentPane().add(jBottomBorderPanel);

        // pack sizes the frame from the preferred sizes set above; no fixed bounds are given.
        pack();
    }

    private void jSaveButtonActionPerformed(ActionEvent evt) {
        save();
    }

    private void jLoadButtonActionPerformed(ActionEvent evt) {
        load();
    }

    private void jAddButtonActionPerformed(ActionEvent evt) {
        add();
    }

    private void jCloseButtonActionPerformed(ActionEvent evt) {
        close();
    }
}
