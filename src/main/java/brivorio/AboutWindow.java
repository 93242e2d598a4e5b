/*
 * Builds a small frame with a centred name label above a Close button. Pressing Close goes through
 * the button handler to close(), which hides the frame without disposing it, so the same instance
 * can be shown again.
 */
package brivorio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The window File > About shows: the program's name and a Close button.
 */
public class AboutWindow extends JFrame {

    /**
     * Every component is built and placed here, so the frame is ready to show as soon as it is
     * constructed.
     */
    public AboutWindow() {
        initComponents();
    }

    /**
     * Only hides the window, as the category window does.
     */
    private void close() {
        this.setVisible(false);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jButtonPanel;
    private JButton jCloseButton;
    private JLabel jNameLabel;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        jNameLabel = new JLabel();
        jButtonPanel = new JPanel();
        jCloseButton = new JButton();

        setTitle("About");

        jNameLabel.setText("Enviro Fish");
        jNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The label takes the centre of the content pane's BorderLayout, so it fills whatever
        // space the button row below leaves.
        getContentPane().add(jNameLabel, BorderLayout.CENTER);

        jCloseButton.setText("Close");
        jCloseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCloseButtonActionPerformed(evt);
            }
        });
        jButtonPanel.add(jCloseButton);

        getContentPane().add(jButtonPanel, BorderLayout.SOUTH);

        // The size must be set before centring, because setLocationRelativeTo(null) centres the
        // frame on the screen using its current bounds.
        setBounds(0, 0, 250, 150);
        setLocationRelativeTo(null);
    }

    private void jCloseButtonActionPerformed(ActionEvent evt) {
        close();
    }
}
