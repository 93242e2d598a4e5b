/*
 * Shows report text in a scrollable, editable text area centred on the screen, and prints that
 * text to the first plain-text print service when Ctrl+P is released inside it. Callers fill the
 * area through setText and read back its contents, user edits included, through getText.
 */
package brivorio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ReportDisplay extends JFrame {

    public ReportDisplay() {
        initComponents();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        jTextArea1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                jTextArea1KeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 600x500 frame; on a 1920x1080 screen that gives x = 660, y = 290.
        this.setBounds((screenSize.width - 600) / 2, (screenSize.height - 500) / 2, 600, 500);
    }

    private void jTextArea1KeyReleased(KeyEvent evt) {

        int code = evt.getKeyCode();

        switch(code) {

            case KeyEvent.VK_P:
                // Ctrl must be held with neither Meta nor Shift, and Alt is not checked.
                // Ctrl+Shift+P leaves the Shift bit in maskedMod, so it does not print.
                int onmask = KeyEvent.CTRL_DOWN_MASK;
                int offmask = KeyEvent.META_DOWN_MASK
                        | KeyEvent.SHIFT_DOWN_MASK;

                int mod = evt.getModifiersEx();
                int maskedMod = mod & (onmask | offmask);

                if(maskedMod == onmask) {
                    //look up the first print service for plain text
                    PrintService[] service =
                            PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.TEXT_PLAIN_HOST,
                            null);

                    // With no plain-text print service, the key does nothing and no message is
                    // shown.
                    if(service.length > 0) {
                        PrintService srv = service[0];
                        try {
                            // getBytes uses the platform default charset, which matches the host
                            // encoding that TEXT_PLAIN_HOST expects.
                            srv.createPrintJob().print(new SimpleDoc(new ByteArrayInputStream(getText().getBytes()),
                                    DocFlavor.INPUT_STREAM.TEXT_PLAIN_HOST, null), null);
                        } catch (PrintException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                
                break;

        } //end switch
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables

    public void setText(String txt) {

        //find all new lines
        int count = 0;
        // Counts newline characters rather than lines, so "a\nb\nc" gives 2 rows for three lines.
        // A null txt throws NullPointerException here.
        for(int pos = txt.indexOf("\n"); pos != -1; pos = txt.indexOf("\n", pos+1)) {
            count++;
        }

        jTextArea1.setRows(count);

        jTextArea1.setText(txt);
    }

    public String getText() {
        return jTextArea1.getText();
    }

}
