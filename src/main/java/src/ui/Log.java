/*
 * Keeps a read-only, line-wrapped text log inside a dialog. Callers add plain lines with append, a
 * time prefix with appendHeure, and task start and end summaries built from a list of Calcul. The
 * constructor centers the dialog but does not show it, so the caller must make it visible.
 */
package src.ui;

import java.awt.Frame;
import java.util.Calendar;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import src.model.Calcul;

public class Log extends JDialog {

    private JScrollPane scrollPane;
    private JTextArea textArea;

    public Log(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The dialog is only positioned here; it stays hidden until a caller invokes
        // setVisible(true).
        setLocationRelativeTo(getParent());
    }

    /**
     * Gives callers direct access to the area, for example to read or clear the accumulated text.
     */
    public JTextArea getTextArea(){
        return textArea;
    }

    public void append(String text){
        // Each call adds exactly one line, so a prefix written by appendHeure ends up on the same
        // line as this text.
        textArea.append(text+"\n");
    }

    public void appendHeure(){
        Calendar rightNow = Calendar.getInstance();
        // The hour is on the 24-hour clock and the values are not zero-padded, so 14:05:09 is
        // written as "14:5:9 : ".
        textArea.append(rightNow.get(Calendar.HOUR_OF_DAY)+":"
                +rightNow.get(Calendar.MINUTE)+":"
                +rightNow.get(Calendar.SECOND)+" : ");
    }

    /**
     * The calculs list must not be empty, because get(0) throws IndexOutOfBoundsException on an
     * empty list. The neutral-model count is read from the first Calcul only. A count of 1 gives
     * "modèle neutre" and 2 gives "modèles neutres"; with 3 calculs the next line reads "3
     * calculs:".
     */
    public void appendDebutTache(String imageAtraiter,List<Calcul> calculs){
        appendHeure();
        append("Tâche commencée sur "+imageAtraiter+
               " avec génération de "+calculs.get(0).getNbrModelNeutre()+
               (calculs.get(0).getNbrModelNeutre()>1?" modèles neutres":" modèle neutre"));
        append(calculs.size()+" calcul"+(calculs.size()>1?"s":"")+":");
        for(Calcul c : calculs){
            // One "* " line per Calcul, in list order, using its toString.
            append("* "+c.toString());
        }
    }

    public void appendFinTache(double time){
        appendHeure();
        // The time is printed with Java's default double formatting, so 2.5 appears as "2.5 sec".
        append("Tâche terminée en : "+time+" sec");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        scrollPane = new JScrollPane();
        textArea = new JTextArea();

        setTitle("Log");

        // These rows and columns only set the area's own size hint; the layout below gives the
        // scroll pane a preferred size of 529 by 210.
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setRows(5);

        scrollPane.setViewportView(textArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE)
                .addContainerGap())
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

}
