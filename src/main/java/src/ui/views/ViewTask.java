/*
 * Shows the progress of a background calculation in a titled panel: a task label, an italic state
 * label, a progress bar and one pause/cancel button. initComponents builds and lays out these
 * widgets once, using texts from the ViewTaskResources bundle. A caller then passes the
 * SwingWorkerCalcul to changed, which rewrites the texts and the bar's range and value. Button
 * clicks reach whatever listener addActionListener registers, tagged with ACTION_COMMAND_BUTTON.
 */
package src.ui.views;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import src.Controller;
import src.model.Calcul;

public class ViewTask extends JPanel {

    /**
     * Action command set on the button, so a listener shared by several sources can tell this
     * pause/cancel button's clicks apart from the others.
     */
    public static final String ACTION_COMMAND_BUTTON = "button";
    private JButton button;
    private JLabel calculationsLabel;
    private JProgressBar progressBar;
    private JLabel stateLabel;

    public ViewTask() {
        initComponents();
    }

    public JButton getButton() {
        return button;
    }

    public JLabel getCalculationsLabel() {
        return calculationsLabel;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JLabel getStateLabel() {
        return stateLabel;
    }

    //Mise à jour des messages de la vue en fonction de l'avancée du calcul
    public void changed(Controller.SwingWorkerCalcul tache) {

        //Chargement de la langue du programme
        ResourceBundle bundle =
                ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources");

        //Actualisation uniquement si une tâche est présente
        if (tache != null) {

            //Changement du label de nbr de traitements en cours
            getCalculationsLabel().setText(bundle.getString("calculationsLabel") + tache);

            //Si le calcul est en cours
            if (tache.getState().equals(SwingWorker.StateValue.STARTED)) {
                // While the worker runs, the state text is the bundle prefix followed by the
                // task's own state string.
                getStateLabel().setText(bundle.getString("stateLabel") + tache.getStateCalcul());
                // One step per window size of the first calculation: 1 + (max - min) / step with
                // integer division, so min 3, max 15 and step 2 give 1 + 12 / 2 = 7 steps (3, 5,
                // ..., 15). This needs at least one calculation and a non-zero step.
                getProgressBar().setMaximum((1 + (tache.getCalculs().get(0).getTailleMaxFen().intValue() - tache.getCalculs().get(0).getTailleMinFen().intValue()) / tache.getCalculs().get(0).getPasCalcul().intValue()));
                getProgressBar().setValue(tache.getProgressValue());
                //Changement du boutong en pause
                button.setText(bundle.getString("pauseButton"));
            } else {
                // Any state other than STARTED, that is pending or done, shows the standby text
                // and empties the bar.
                getStateLabel().setText(bundle.getString("stateLabel") + bundle.getString("standby"));
                getProgressBar().setValue(0);
                //Changement du boutong en annulé
                button.setText(bundle.getString("cancelButton"));

            }
        }
    }

    //Ajout de l'observeur du button pauser/annuler dans le controller
    public void addActionListener(ActionListener actionListener) {
        // Each call adds one more listener, so calling it twice delivers every click twice.
        button.setActionCommand(ACTION_COMMAND_BUTTON);
        button.addActionListener(actionListener);
    }

    //Initialisation graphique
    private void initComponents() {

        // The widgets are created first because the text, font and layout steps below all refer to
        // them.
        calculationsLabel = new JLabel();
        progressBar = new JProgressBar();
        stateLabel = new JLabel();
        button = new JButton();

        //Chargement de la langue du programme
        ResourceBundle bundle =
                ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources");

        setBorder(BorderFactory.createTitledBorder(bundle.getString("titleBorder")));

        calculationsLabel.setText(bundle.getString("calculationsLabel"));

        // Style 2 is Font.ITALIC, at size 10.
        stateLabel.setFont(new Font("Dialog", 2, 10));
        stateLabel.setText(bundle.getString("stateLabel"));

        // Starts with the cancel text, which is the same text changed shows when the task is not
        // running.
        button.setText(bundle.getString("cancelButton"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the task label sits above a column holding the state label and the
        // progress bar, with the button to its right. The bar prefers 234 pixels and takes any
        // extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(calculationsLabel)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(stateLabel)
                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(button)))
                .addContainerGap()));
        // Vertically, the button sits at the top, while the stretchable gap after the state label
        // pushes the progress bar down to the bottom edge. Both columns are aligned at their
        // bottoms.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(button))
                .addGroup(layout.createSequentialGroup()
                .addComponent(calculationsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(stateLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));


    }
}
