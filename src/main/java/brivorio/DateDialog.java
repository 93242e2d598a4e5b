/*
 * Dialog for a season given as a start month and day and an end month and day. Each setter stores
 * its value in a field and in the matching spinner, and the spinners are the only place the user
 * edits. The OK handler copies all four spinner values back into the fields before disposing,
 * while Cancel and the close box dispose without copying, so the getters then return what the
 * setters stored. Callers set all four values before showing the dialog and read the getters once
 * it closes; for a modal dialog, that is when setVisible returns.
 */
package brivorio;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the season: the start month and day and the end month and day. OK hands back the edited
 * values; Cancel or the close box hands back the values the dialog was given.
 */
public class DateDialog extends JDialog {

    /**
     * These four fields are what the getters report. They stay 0 until a setter or OK assigns
     * them, so a getter read before either returns 0, not the spinner's starting 1.
     */
    private int initalMonth;
    private int initalDay;
    private int finalMonth;
    private int finalDay;

    public DateDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Setting the field and the spinner together keeps them in step, so a cancelled dialog reports
     * this month back unchanged.
     */
    public void setInitalMonth(int month) {
        initalMonth = month;
        jInitalMonthSpinner.setValue(month);
    }

    public void setInitalDay(int day) {
        initalDay = day;
        jInitalDaySpinner.setValue(day);
    }

    public void setFinalMonth(int month) {
        finalMonth = month;
        jFinalMonthSpinner.setValue(month);
    }

    public void setFinalDay(int day) {
        finalDay = day;
        jFinalDaySpinner.setValue(day);
    }

    public int getInitalMonth() {
        return initalMonth;
    }

    public int getInitalDay() {
        return initalDay;
    }

    public int getFinalMonth() {
        return finalMonth;
    }

    public int getFinalDay() {
        return finalDay;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jCancelButton;
    private JSpinner jFinalDaySpinner;
    private JSpinner jFinalMonthSpinner;
    private JSpinner jInitalDaySpinner;
    private JSpinner jInitalMonthSpinner;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JButton jOkButton;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        // Months run from 1 to 12 and days from 1 to 31 for every month, each stepping by 1 and
        // starting at 1.
        jInitalMonthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        jInitalDaySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 31, 1));
        jFinalMonthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        jFinalDaySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 31, 1));
        jOkButton = new JButton();
        jCancelButton = new JButton();

        // Disposing on the close box takes the same path as Cancel: the fields keep the values the
        // setters gave.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Season");
        // With the layout set to null, every component below is placed only by its own setBounds
        // in pixels, so moving one means editing its coordinates.
        getContentPane().setLayout(null);

        jLabel1.setText("Month");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(60, 10, 50, 14);

        jLabel2.setText("Day");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(120, 10, 50, 14);

        jLabel3.setText("Start");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(10, 30, 40, 14);

        getContentPane().add(jInitalMonthSpinner);
        jInitalMonthSpinner.setBounds(60, 30, 50, 20);

        getContentPane().add(jInitalDaySpinner);
        jInitalDaySpinner.setBounds(120, 30, 50, 20);

        jLabel4.setText("End");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(10, 60, 40, 14);

        getContentPane().add(jFinalMonthSpinner);
        jFinalMonthSpinner.setBounds(60, 60, 50, 20);

        getContentPane().add(jFinalDaySpinner);
        jFinalDaySpinner.setBounds(120, 60, 50, 20);

        jOkButton.setText("OK");
        jOkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jOkButtonActionPerformed(evt);
            }
        });
        getContentPane().add(jOkButton);
        jOkButton.setBounds(10, 95, 75, 23);

        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });
        getContentPane().add(jCancelButton);
        jCancelButton.setBounds(95, 95, 75, 23);

        setSize(200, 165);
    }

    private void jOkButtonActionPerformed(ActionEvent evt) {
        // These casts hold because SpinnerNumberModel built from int arguments keeps Integer
        // values, and the setters pass ints that autobox to Integer.
        initalMonth = (Integer)jInitalMonthSpinner.getValue();
        initalDay = (Integer)jInitalDaySpinner.getValue();
        finalMonth = (Integer)jFinalMonthSpinner.getValue();
        finalDay = (Integer)jFinalDaySpinner.getValue();
        // Disposing ends a modal dialog's wait, so a caller blocked in setVisible reads the
        // getters only after these four assignments.
        dispose();
    }

    private void jCancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }
}
