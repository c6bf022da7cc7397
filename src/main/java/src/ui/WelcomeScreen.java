/*
 * Builds the startup dialog with three action buttons and a checkbox that says whether the dialog
 * should show at launch, the checkbox state being kept under one key in the application properties
 * file. The constructor builds the widgets, then updateUI replaces the welcome text and the
 * checkbox state with values from the resource bundle and that file. Clicks on the three buttons
 * go to an outside listener given to addActionListener, which tells them apart by their action
 * commands. Toggling the checkbox calls updateShow at once, which rereads the file and writes it
 * back with the new value.
 */
package src.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import src.util.UtilGeneral;
import src.util.Variables;

public class WelcomeScreen extends javax.swing.JDialog {

    /** Contantes de construction d'actions*/
    public static final String ACTION_COMMAND_WELCOME_OPEN = "openWelcome";
    public static final String ACTION_COMMAND_WELCOME_IMPORT = "importWelcome";
    public static final String ACTION_COMMAND_WELCOME_WEB = "webWelcome";
    
    
    /**C est le constructeur de la classe WelcomeScreen.*/
    public WelcomeScreen(Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run before updateUI, since updateUI writes to welcomeLabel and
        // showCheckBox, which are null until they are created there.
        initComponents();
        updateUI();
        //On positionne au centre
        this.setLocationRelativeTo(this.getParent());
    }
    
    /**Met à jour les textes et l'état de la case d'affichage depuis le fichier de propriétés.*/
    private void updateUI(){

        // The title set from this bundle is the same one initComponents already set, while the
        // welcome text below is replaced by the bundle text followed by the suffix " 2.1".
        ResourceBundle rb = ResourceBundle.getBundle("src/ui/resources/WelcomeScreenResources");
        this.setTitle(rb.getString("welcome"));
        
        this.welcomeLabel.setText(rb.getString("welcomeLabel") + " 2.1");
        Properties appProps = new Properties();
        try {
            File f = UtilGeneral.getAppPropertiesFile();
            // createNewFile returns true only when the file did not exist and has just been
            // created empty; in that case nothing is read and the checkbox keeps the selected
            // state from initComponents, so a first launch shows it checked. For an existing file
            // it returns false, and the file is loaded.
            if (!f.createNewFile()){
                FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile());
                appProps.load(in);
                in.close();
                // If the key is missing, the checkbox also stays selected. The test is exact and
                // case-sensitive: only "YES" selects it, so "yes" or "NO" both clear it.
                if (appProps.containsKey(Variables.KEY_PROPERTIE_WELCOME)){
                    String value = appProps.getProperty(Variables.KEY_PROPERTIE_WELCOME);
                    // setSelected fires no action event, so showCheckBoxActionPerformed does not
                    // run and the file is not rewritten while it is being read.
                    if (value.equals("YES"))
                        this.showCheckBox.setSelected(true);
                    else
                        this.showCheckBox.setSelected(false);
                }
            }
        }
        catch (IOException ex) {
            // On a create or read failure the error is only printed, and the dialog opens with
            // whatever checkbox state it already had.
            ex.printStackTrace();
        }
    }
    
    /**Enregistre dans le fichier de propriétés si l'écran d'accueil doit être affiché.
     * @param value est true si le bouton notifiant de l'affichage est select.*/
    public void updateShow(boolean value){
        // The current properties are loaded first so that keys other than the welcome key survive
        // the rewrite below; if the read fails, the set stays empty and the file is rewritten with
        // only this key.
        Properties defaultProps = new Properties();
        try {
            FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile());
            //Chargement du fichier conf
            defaultProps.load(in);
            in.close();
        }
        catch(FileNotFoundException ex){
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // true is stored as "YES" and false as "NO", the exact strings that updateUI checks for.
        if (value)
            defaultProps.setProperty(Variables.KEY_PROPERTIE_WELCOME, "YES");
        else
            defaultProps.setProperty(Variables.KEY_PROPERTIE_WELCOME, "NO");   
        try {
            // Opening the output stream truncates the file, then store writes every loaded key
            // plus the welcome key, after a header line with the given text and a timestamp line.
            FileOutputStream out = new FileOutputStream(UtilGeneral.getAppPropertiesFile());
            defaultProps.store(out, "---No Comment---");
            out.close();
           
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**Ajoute l'écouteur aux boutons de l'écran d'accueil.
     * @param actionListener est de type ActionListener.*/
    public void addActionListener(ActionListener actionListener){
        // Each button gets its own action command before the shared listener is added, so one
        // listener can branch on getActionCommand; calling this method twice adds the listener
        // twice, and each click is then delivered twice.
        this.openButton.setActionCommand(ACTION_COMMAND_WELCOME_OPEN);
        this.openButton.addActionListener(actionListener);

        this.importButton.setActionCommand(ACTION_COMMAND_WELCOME_IMPORT);
        this.importButton.addActionListener(actionListener);

        this.webButton.setActionCommand(ACTION_COMMAND_WELCOME_WEB);
        this.webButton.addActionListener(actionListener);
    }
    
    /*------------------------------------------------------------------------------------------------*/
    /*---GUI BUILDER CODE---*/ 

    /** Initialise les composants du formulaire.
    **/
    private void initComponents() {                          
        iconLabel = new javax.swing.JLabel();
        welcomeLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        openButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        importButton = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        webButton = new javax.swing.JButton();
        showCheckBox = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();

        ResourceBundle rb = ResourceBundle.getBundle("src/ui/resources/WelcomeScreenResources");
        setTitle(rb.getString("welcome"));
        setResizable(false);

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/icon/MHM.png"))); // NOI18N

        welcomeLabel.setFont(new java.awt.Font("Lucida Grande", 0, 18));
        // This text is replaced by updateUI right after construction.
        welcomeLabel.setText(rb.getString("welcomeLabel"));

        // jPanel1 stacks the three button panels in one column of three equal-height rows.
        jPanel1.setLayout(new java.awt.GridLayout(3, 1));

        jPanel2.setLayout(new java.awt.BorderLayout());

        openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/toolbar/gnome-icon-theme/32x32/insert-image.png"))); // NOI18N
        openButton.setText(rb.getString("openLabel"));

        jPanel2.add(openButton, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2);

        jPanel3.setLayout(new java.awt.BorderLayout());

        importButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/toolbar/gnome-icon-theme/32x32/package-x-generic.png"))); // NOI18N
        importButton.setText(rb.getString("importLabel"));

        // importButton sits at PAGE_END of its panel, so it keeps its preferred height at the
        // bottom of its grid cell, while the open and web buttons sit in CENTER and stretch to
        // fill theirs.
        jPanel3.add(importButton, java.awt.BorderLayout.PAGE_END);

        jPanel1.add(jPanel3);

        jPanel4.setLayout(new java.awt.BorderLayout());

        webButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/toolbar/gnome-icon-theme/32x32/emblem-web.png"))); // NOI18N
        webButton.setText(rb.getString("webButton"));

        jPanel4.add(webButton, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel4);

        // jPanel5 keeps the JPanel default FlowLayout, so jPanel1 stays at its preferred size and
        // is centred horizontally.
        jPanel5.add(jPanel1);

        // This default is what remains when the properties file is new or lacks the key.
        showCheckBox.setSelected(true);
        showCheckBox.setText(rb.getString("showCheckBox"));
        showCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The listener runs only on user toggles and saves each toggle immediately.
        showCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCheckBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(separator, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(iconLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(welcomeLabel))
                    .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                    .addComponent(showCheckBox))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(iconLabel))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addComponent(welcomeLabel)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showCheckBox)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // pack sizes the non-resizable dialog to the layout's preferred sizes; the constructor
        // centres it on its parent only after this.
        pack();
    }
    
    
    /*------------------------------------------------------------------------------------------------*/
    /*---EVENT LISTENERS---*/
    
    /**Cette méthode est appelle quand le button de notifications de l'affichage est modifié.*/    
    private void showCheckBoxActionPerformed(ActionEvent evt) {                                             
        // The value written is the selection after the click.
        this.updateShow(this.showCheckBox.isSelected());
    }                                            

    /*------------------------------------------------------------------------------------------------*/
    /*---VARIABLES DECLARATIONS---*/
    
    // Variables declaration - do not modify                     
    private javax.swing.JLabel iconLabel;
    /**
     * Of these widgets, only welcomeLabel, showCheckBox and the three buttons are used after
     * construction.
     */
    private javax.swing.JButton importButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JButton openButton;
    private javax.swing.JSeparator separator;
    private javax.swing.JCheckBox showCheckBox;
    private javax.swing.JButton webButton;
    private javax.swing.JLabel welcomeLabel;
    // End of variables declaration                   
    
}
