/*
 * Opens a credits window as a JFrame: a title, a version line, a read-only text pane listing
 * contributors by role, and a footer label. All construction happens in initComponents, which also
 * packs, centers and shows the frame, so creating an instance displays it immediately. No close
 * operation is set, so the JFrame default applies and closing only hides the window.
 */
package src.ui;

import java.awt.Font;
import java.awt.Label;
import java.awt.ScrollPane;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FenetreAPropos extends JFrame {
/**
 * Fixes the serialization identity of the class, so serialized forms stay compatible while this
 * value is unchanged.
 */
private static final long serialVersionUID = -5801890716364757201L;
private JLabel jLabel0;
private JLabel jLabel1;
private JLabel jLabel2;
private JPanel jPanel1;
private JPanel jPanel2;
private JScrollPane jScrollPane1;
private JTextPane jTextPane1;
private Label label1;
private ScrollPane scrollPane1;

    /** Creates new form FenetreAPropos */
    public FenetreAPropos() {
        // Creating an instance is enough to display the window, because initComponents ends with
        // setVisible(true).
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        scrollPane1 = new ScrollPane();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        label1 = new Label();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();


    
        // Fixed credits text: a heading for each role, followed by tab-indented names, with blank
        // lines between the groups.
        jTextPane1.setText("Conception, algorithmes et calculs\n" +
        "	\n" +
        "	- Alice Martin\n" +
        "	- Bruno Petit\n" +
        "	- Camille Durand\n" +
        "	- Denis Moreau\n" +
        "\n" +
        "Développement de l'interface graphique\n" +
        "	\n" +
        "	- Etienne Roux\n" +
        "	- Fabien Girard\n" +
        "	- Hugo Lambert\n" +
        "	- Ines Fontaine\n" +
        "	- Julien Mercier\n" +
        "\n" +
        "Tuteurs du projet\n" +
        "	\n" +
        "	- Karine Blanc\n" +
        "	- Louis Garnier");
        // Read-only, so the credits cannot be edited in place.
        jTextPane1.setEditable(false);
        jScrollPane1.setViewportView(jTextPane1);
        
        // The text pane's Swing scroll pane is nested inside the AWT ScrollPane. The layouts below
        // position only the outer AWT ScrollPane.
        scrollPane1.add(jScrollPane1);
        
        // label1 is an AWT Label, centered and drawn in a plain 11-point font.
        label1.setAlignment(Label.CENTER);
        label1.setFont(new Font("Tahoma", 0, 11));
        label1.setText("L3 Informatique 2006-2007, Université Montpellier II");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Version 1.0.0  (05/07)");
        // Style 1 is Font.BOLD: an 18-point bold title centered in its label.
        jLabel2.setFont(new Font("Tahoma", 1, 18));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Logiciel de traitement d'images");
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);

        // The horizontal layout is parallel rows. The scroll pane has a preferred width of 326 and
        // can stretch. The version label is fixed at 123 wide, with 112 of space after it. jPanel2
        // sits 110 from the left with at least 111 after it. The title and the full-width footer
        // (346) stretch.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(scrollPane1, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                        .addGap(112, 112, 112))))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(110, 110, 110)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(111, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE))
            .addComponent(label1, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
        );
        // Top to bottom: jPanel2, title, version line, scroll pane and footer. Only the scroll
        // pane (preferred height 206) grows vertically.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane1, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The content pane holds jPanel1, stretched horizontally between container gaps and kept
        // at its preferred height vertically.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Packing comes before centering, because setLocationRelativeTo uses the packed size. A
        // frame without a parent has getParent() null, so the window is centered on the screen.
        pack();
        setTitle("A propos");
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
