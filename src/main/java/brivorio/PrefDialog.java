/*
 * Dialog for two colon-separated lists. The caller fills them through the setters before showing
 * the dialog and reads them back through the getters afterwards. The getters read the text fields
 * directly, so they return edited text even after Cancel; only the cancel flag tells OK apart from
 * Cancel or the close box. The Defaults button is the one path that reaches outside the dialog: it
 * asks its owner to reset the preferences, then reloads both fields from the package preference
 * node.
 */
package brivorio;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits the colon-separated C part lists: the stage data list, for example "ELEV:STAGE", and the
 * stage-area curve list, for example "ELEV-AREA". cancel() is true unless OK closed the dialog.
 */
public class PrefDialog extends JDialog {

    /**
     * Starts true, and only the OK handler clears it, so closing the dialog any other way reports
     * a cancel.
     */
    private boolean cancel = true;

    public PrefDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public void setDataList(String list) {
        jDataListField.setText(list);
    }

    public String getDataList() {
        return jDataListField.getText();
    }

    public void setAreaList(String list) {
        jAreaListField.setText(list);
    }

    public String getAreaList() {
        return jAreaListField.getText();
    }

    /**
     * Callers tell OK from Cancel by this flag, not by comparing the lists, because the fields
     * hold the edited text either way.
     */
    public boolean cancel() {
        return cancel;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField jAreaListField;
    private JButton jCancelButton;
    private JTextField jDataListField;
    private JButton jDefaultsButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton jOkButton;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        jLabel1 = new JLabel();
        jDataListField = new JTextField();
        jLabel2 = new JLabel();
        jAreaListField = new JTextField();
        jDefaultsButton = new JButton();
        jOkButton = new JButton();
        jCancelButton = new JButton();

        // The close box disposes without touching the flag, so it counts as a cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Preferences");
        // With the layout set to null, each component keeps the pixel bounds it is given below.
        getContentPane().setLayout(null);

        jLabel1.setText("Stage Data");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 10, 110, 14);

        jDataListField.setToolTipText("C parts of stage time series, separated by ':'");
        getContentPane().add(jDataListField);
        jDataListField.setBounds(120, 10, 200, 20);

        jLabel2.setText("Stage Area Curves");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(10, 40, 110, 14);

        jAreaListField.setToolTipText("C parts of stage-area curves, separated by ':'");
        getContentPane().add(jAreaListField);
        jAreaListField.setBounds(120, 40, 200, 20);

        jDefaultsButton.setText("Defaults");
        jDefaultsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jDefaultsButtonActionPerformed(evt);
            }
        });
        getContentPane().add(jDefaultsButton);
        jDefaultsButton.setBounds(10, 75, 90, 23);

        jOkButton.setText("OK");
        jOkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jOkButtonActionPerformed(evt);
            }
        });
        getContentPane().add(jOkButton);
        jOkButton.setBounds(160, 75, 75, 23);

        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });
        getContentPane().add(jCancelButton);
        jCancelButton.setBounds(245, 75, 75, 23);

        setSize(345, 145);
    }

    /**
     * Restores every default through the owner, then shows the lists it stored.
     */
    private void jDefaultsButtonActionPerformed(ActionEvent evt) {
        ((MainWindow)getOwner()).resetPrefs();
        // The owner cast needs a MainWindow parent; any other owner makes it throw
        // ClassCastException. The fields are reread from the same node and keys that MainWindow
        // uses, after resetPrefs has stored the defaults. An absent key shows as empty text.
        Preferences prefs = Preferences.userNodeForPackage(MainWindow.class);
        jDataListField.setText(prefs.get("Stage Data Strings", ""));
        jAreaListField.setText(prefs.get("Stage Area Strings", ""));
    }

    private void jOkButtonActionPerformed(ActionEvent evt) {
        // The flag is cleared before dispose, so it is already false when the caller's modal wait
        // ends.
        cancel = false;
        dispose();
    }

    private void jCancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }
}
