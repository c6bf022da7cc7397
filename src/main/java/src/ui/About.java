/*
 * Shows an AWT dialog with the application icon, a localized title, a version line, an HTML page
 * loaded from the classpath into a read-only editor pane, and a localized footer. The constructor
 * builds the widgets in initComponents, replaces the placeholder version text, loads the page,
 * packs again, centers the dialog on its parent and shows it. Closing the window hides and
 * disposes the dialog through the listener registered in initComponents.
 */
package src.ui;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class About extends Dialog {
    private JLabel appNameLabel;
    private JEditorPane editorPane;
    private JLabel facLabel;
    private JLabel iconLabel;
    private JScrollPane scrollPane;
    private JLabel versionLabel;

    /** Creates new form About */
    public About(Frame parent, boolean modal) {
        super(parent, modal);
        // Must run first, because it creates versionLabel and editorPane; the next lines would
        // throw NullPointerException without it.
        initComponents();

        // Overwrites the "Version..." placeholder that initComponents sets.
        versionLabel.setText("Version  2.1 (2)");

        // Affichage du fichier groupe.html
        try {
            // If the page cannot be read, the IOException is logged at SEVERE and the dialog still
            // opens with an empty pane.
            editorPane.setPage( getClass().getResource("/src/ui/resources/groupe/groupe.html") );
        } catch (IOException ex) {
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        }

        // Packs again after the label text has changed, so the size is recomputed before
        // centering, which uses the current size.
        pack();
        
        setLocationRelativeTo(getParent());
        
        // For a modal dialog this call blocks until the dialog is closed, so the constructor does
        // not return before then.
        setVisible(true);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        iconLabel = new JLabel();
        appNameLabel = new JLabel();
        versionLabel = new JLabel();
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        facLabel = new JLabel();

        // Labels come from this bundle by key; a key missing from the bundle makes getString throw
        // MissingResourceException.
        final ResourceBundle bundle=ResourceBundle.getBundle("src/ui/resources/AppResources");

        setTitle(bundle.getString("About"));
        // An AWT Dialog ignores its close button unless a listener acts on it, so this listener is
        // the only way the window closes.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        iconLabel.setIcon(new ImageIcon(
                getClass().getResource("/src/ui/resources/icon/MHM.png")));


        // Style 1 is Font.BOLD, so the title is bold at 18 points.
        appNameLabel.setFont(new java.awt.Font("Lucida Grande", 1, 18));
        appNameLabel.setText(bundle.getString("TitleFrame"));

        versionLabel.setText("Version...");

        editorPane.setEditable(false);
        scrollPane.setViewportView(editorPane);

        facLabel.setHorizontalAlignment(SwingConstants.CENTER);
        facLabel.setText(bundle.getString("Fac"));

        // Horizontally, the title, the icon-and-version row, the scroll pane and the footer share
        // one column between container gaps. Their preferred widths (508, and 402 for the version
        // label) have no upper bound, so they grow with the dialog.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING)
                    .addComponent(facLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(iconLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(versionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE))
                    .addComponent(appNameLabel, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the scroll pane is the only element with an unbounded maximum height, so it
        // takes any extra height beyond its preferred 316.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appNameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel)
                    .addComponent(versionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(facLabel)
                .addContainerGap())
        );

        // This first pack sizes the dialog while the version label still holds the placeholder;
        // the constructor packs again afterwards.
        pack();
    }
    
    /**
     * Closes the dialog
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Hides the window first, then releases its native resources through dispose.
        setVisible(false);
        dispose();
    }
}
