package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.WholeProcessController;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Итог поверки: надпись ГОДЕН/НЕ ГОДЕН, протокол и переход к следующей поверке. Надпись и
 * протокол заполняет WholeProcessController.
 */
public class PanelReport extends JPanel {

    private static final Logger LOG = Logger.getLogger(PanelReport.class.getName());

    public PanelReport(WholeProcessController processController) {
        initComponents();
    }

    /**
     * Shows the saved HTML protocol read-only in jPanel3. Swing's HTML knows neither
     * display:none nor del, so the hidden TS2 section is left out and del is shown as strike.
     */
    public void loadContent(File file) {
        try {
            // Reads the file as UTF-8.
            Document doc = Jsoup.parse(file, "UTF-8");
            // The match is on the literal text, so a style written as "display: none" with a space
            // is not removed.
            doc.select("[style*=display:none]").remove();
            // Only the tag name changes; the text inside is kept and shown struck through.
            doc.select("del").tagName("strike");
            JEditorPane editorPane = new JEditorPane();
            editorPane.setEditable(false);
            editorPane.setContentType("text/html");
            // the text is already decoded, the charset in its meta tag must not restart the read
            editorPane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            editorPane.setText(doc.html());
            // Moves the caret back to the start so the view opens at the top of the protocol.
            editorPane.setCaretPosition(0);
            // Each call adds a new scroll pane to the CENTER of jPanel3.
            jPanel3.add(new JScrollPane(editorPane), java.awt.BorderLayout.CENTER);
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
            // On a read error the message takes the protocol's place, so the panel is never left
            // empty.
            jPanel3.add(new JLabel("Ошибка открытия отчета! " + ex.getMessage()), java.awt.BorderLayout.CENTER);
        }
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jButtonNextVerification = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Результат поверки"));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Прибор:");
        jPanel1.add(jLabel1);

        jTextField1.setEditable(false);
        jTextField1.setColumns(10);
        jTextField1.setFont(jTextField1.getFont().deriveFont(java.awt.Font.BOLD, 18f));
        jTextField1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jPanel1.add(jTextField1);

        jButtonNextVerification.setText("Следующая поверка");
        jButtonNextVerification.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextVerificationActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonNextVerification);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Протокол поверки"));
        jPanel3.setLayout(new java.awt.BorderLayout());
        add(jPanel3, java.awt.BorderLayout.CENTER);
    }

    private void jButtonNextVerificationActionPerformed(java.awt.event.ActionEvent evt) {
        // Starts the next verification from the beginning.
        Blogic.reset();
    }

    // Variables declaration - do not modify
    public javax.swing.JButton jButtonNextVerification;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    public javax.swing.JPanel jPanel3;
    public javax.swing.JTextField jTextField1;
    // End of variables declaration
}
