package src.ui;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * Dialog that shows progress of a long task: a title, a read-only details pane, a progress bar and
 * a state line. Callers fill it through the getters below.
 */
public class WaitDialog extends JDialog {
    
    /**
     * Crée la boîte de dialogue d'attente.
     * @param parent la fenêtre parente
     * @param modal true si la boîte est modale
     * */
    public WaitDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Components must exist before centring, because the size set by pack() in initComponents
        // decides where the dialog lands.
        initComponents();
        
        //On positionne au centre
        this.setLocationRelativeTo(this.getParent());
    }
    
    /**Cette méthode permet de 
     * récuperer la l'obet de type JTextPane une fois initialisé.
     * @return detailsTextPane
     * */    
    public JTextPane getDetailsTextPane(){
        // Returns the live component, so text set by the caller shows directly in the dialog.
        return this.detailsTextPane;
    }
    
    /**Cette méthode permet de 
     * récuperer la l'obet de type JProgressBar une fois initialisé.
     * @return progressBar
     * */  
    public JProgressBar getProgressBar(){
        // The bar starts with JProgressBar defaults, 0 to 100, unless the caller changes them.
        return this.progressBar;
    }
    
    /**Cette méthode permet de 
     * récuperer la l'obet de type JLabel une fois initialisé.
     * @return stateLabel
     * */  
    public JLabel getStateLabel(){
        return this.stateLabel;
    }
    
     /**Cette méthode permet de 
     * récuperer la l'obet de type JLabel une fois initialisé.
     * @return titleLabel
     * */  
    public JLabel getTitleLabel(){
        return this.titleLabel;
    }
    
    
 //---------------------------------------------------------------------------------------------
    
    /** Cette méthode est appelée dans le constructeur
     * pour initialiser les composants.
     * */
    private void initComponents() {
        titleLabel = new JLabel();
        scrollPane = new JScrollPane();
        detailsTextPane = new JTextPane();
        progressBar = new JProgressBar();
        stateLabel = new JLabel();

        // The user cannot close the dialog from the window frame; only code that calls
        // setVisible(false) or dispose() ends it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Kept above other windows so it stays in view while work goes on behind it.
        setAlwaysOnTop(true);

        // Style 1 is Font.BOLD; the state label below uses 2, Font.ITALIC.
        titleLabel.setFont(new java.awt.Font("Lucida Grande", 1, 18));
        // getResource returns null if the image is not on the classpath, and ImageIcon then fails
        // while the dialog is built.
        titleLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/waitdialog/gnome-icon-theme/32x32/appointment-soon.png"))); // NOI18N
        // Placeholder text, meant to be replaced through getTitleLabel().
        titleLabel.setText("Title");

        detailsTextPane.setEditable(false);
        scrollPane.setViewportView(detailsTextPane);

        stateLabel.setFont(new java.awt.Font("Lucida Grande", 2, 13));
        stateLabel.setText("state");

        // Layout from top to bottom is title, details, progress bar, state. Only the details pane
        // grows in height (from 91), and only it and the bar grow in width (from 337).
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                    .addComponent(titleLabel, GroupLayout.Alignment.LEADING)
                    .addComponent(stateLabel, GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(stateLabel)
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout; the constructor centres it afterwards.
        pack();
    }
    
    
//-------------------------------------------------------------------------------------------------
//------------------------ATTRIBUTS PRIVÉS UTILE A L'UTILISATION DES MÉTHODES------------------------
//-------------------------------------------------------------------------------------------------
    
    private JTextPane detailsTextPane;
    private JProgressBar progressBar;
    private JScrollPane scrollPane;
    private JLabel stateLabel;
    private JLabel titleLabel;

}
