/*
 * Builds a localized menu bar with four menus (file, project, window, help), giving each item an
 * action command string. One controller registered through addActionListener receives events from
 * every item and tells them apart by command. The index constants locate menus and items for
 * setButtonEnabled; separators occupy item positions, so the item indexes skip them.
 */
package src.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu bar of the main application.
 */
public class MenuBar extends JMenuBar {

    /**
     * Menu indexes follow the order in which addItems adds the menus; the help menu is at index 3
     * and has no constant.
     */
    public static final int INDEX_MENU_FILE = 0;
    public static final int INDEX_MENU_PROJECT = 1;
    public static final int INDEX_MENU_FENETRE = 2;

    /**
     * File menu positions: the separator at 2 moves import to 3 and export to 4. For example,
     * setButtonEnabled(INDEX_MENU_FILE, INDEX_BUTTON_EXPORT, false) disables the export item.
     */
    public static final int INDEX_BUTTON_OPEN = 0;
    public static final int INDEX_BUTTON_CLOSE = 1;
    public static final int INDEX_BUTTON_IMPORT = 3;
    public static final int INDEX_BUTTON_EXPORT = 4;
    
    /**
     * The only item of the project menu.
     */
    public static final int INDEX_BUTTON_CALCULATE = 0;

    /**
     * The window menu has separators at indexes 2 and 4, so update is at 3 and welcome at 5.
     */
    public static final int INDEX_BUTTON_FRENCH = 0;
    public static final int INDEX_BUTTON_ENGLISH = 1;
    public static final int INDEX_BUTTON_UPDATE = 3;
    public static final int INDEX_BUTTON_WELCOME = 5;

    /**
     * OPEN, CLOSE, IMPORT, UPDATE and HELP hold the same strings as ToolBar's constants. CALCULATE
     * and EXPORT differ from ToolBar's "calc" and "save", so a listener serving both bars receives
     * two strings for each of those actions.
     */
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String IMPORT = "import";
    public static final String EXPORT = "export";
    public static final String QUIT = "quit";
    public static final String CALCULATE = "calculate";
    public static final String UPDATE = "update";
    public static final String WELCOME = "welcome";
    public static final String HELP = "help";
    public static final String ABOUT = "about";

    /**
     * Constructor of the main menu bar.
     */
    public MenuBar() {
        // addItems is public; calling it again appends a second set of four menus after the first.
        addItems();
    }

    /**
     * Adds the menu items.
     */
    public void addItems() 
    {
            // Every label is read by key from this bundle; a missing key throws
            // MissingResourceException.
            ResourceBundle bundle=ResourceBundle.getBundle("src/ui/resources/MenuBarResources");

            //MENU FICHIER
            JMenu fileMenu = new JMenu(bundle.getString("fileMenu"));

            JMenuItem openMenuItem = new JMenuItem(bundle.getString("openMenuItem"));
            openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            openMenuItem.setActionCommand(OPEN);
            fileMenu.add(openMenuItem);

            JMenuItem closeMenuItem = new JMenuItem(bundle.getString("closeMenuItem"));
            closeMenuItem.setActionCommand(CLOSE);
            fileMenu.add(closeMenuItem);

            fileMenu.addSeparator();

            JMenuItem importMenuItem = new JMenuItem(bundle.getString("importMenuItem"));
            importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
            importMenuItem.setActionCommand(IMPORT);
            fileMenu.add(importMenuItem);

            JMenuItem exportMenuItem = new JMenuItem(bundle.getString("exportMenuItem"));
            exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
            exportMenuItem.setActionCommand(EXPORT);
            fileMenu.add(exportMenuItem);

            fileMenu.addSeparator();

            JMenuItem quitMenuItem = new JMenuItem(bundle.getString("quitMenuItem"));
            // Alt+F4 quits.
            quitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
            quitMenuItem.setActionCommand(QUIT);
            fileMenu.add(quitMenuItem);

            add(fileMenu);

            JMenu projectMenu = new JMenu(bundle.getString("projectMenu"));

            JMenuItem calculateMenuItem = new JMenuItem(bundle.getString("calculateMenuItem"));
            // Ctrl+W starts the calculation.
            calculateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
            calculateMenuItem.setActionCommand(CALCULATE);
            projectMenu.add(calculateMenuItem);

            add(projectMenu);

            //MENU FENETRE
            JMenu windowMenu = new JMenu(bundle.getString("windowMenu"));

            JMenuItem frenchMenuItem = new JMenuItem(bundle.getString("frenchMenuItem"));
            // The command is the language code ("fr" here, "en" for English), so the controller
            // receives a locale code rather than one of the named constants.
            frenchMenuItem.setActionCommand(Locale.FRENCH.getLanguage());
            windowMenu.add(frenchMenuItem);
            JMenuItem englishMenuItem = new JMenuItem(bundle.getString("englishMenuItem"));
            englishMenuItem.setActionCommand(Locale.ENGLISH.getLanguage());
            windowMenu.add(englishMenuItem);

            windowMenu.addSeparator();

            //bouton de mise à jour
            JMenuItem updateMenuItem = new JMenuItem(bundle.getString("updateMenuItem"));
            // Uses ToolBar.UPDATE, which has the same value as this class's UPDATE.
            updateMenuItem.setActionCommand(ToolBar.UPDATE);
            windowMenu.add(updateMenuItem);

            windowMenu.addSeparator();

            JMenuItem welcomeMenuItem = new JMenuItem(bundle.getString("welcomeMenuItem"));
            welcomeMenuItem.setActionCommand(WELCOME);
            windowMenu.add(welcomeMenuItem);

            add(windowMenu);

            //MENU AIDE
            JMenu helpMenu = new JMenu(bundle.getString("helpMenu"));

            //bouton d'aide
            JMenuItem helpContentsMenuItem = new JMenuItem(bundle.getString("helpContentsMenuItem"), KeyEvent.VK_F1);
            // F1 is the accelerator; the VK_F1 passed to the constructor is set as the item's
            // mnemonic.
            helpContentsMenuItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
            // Uses ToolBar.HELP, which has the same value as this class's HELP.
            helpContentsMenuItem.setActionCommand(ToolBar.HELP);
            helpMenu.add(helpContentsMenuItem);

            helpMenu.addSeparator();

            JMenuItem aboutMenuItem = new JMenuItem(bundle.getString("aboutMenuItem"));
            aboutMenuItem.setActionCommand(ABOUT);
            helpMenu.add(aboutMenuItem);

            add(helpMenu);
    }

    /**
     * Set the status of the button.
     *
     * @param menu : Value of the menu to locate the button.
     * @param index : Value of the index to locate the button.
     * @param val : Value of the button.
     */
    public void setButtonEnabled(int menu, int index, boolean val)
    {
        ((JMenu) getComponent(menu)).getItem(index).setEnabled(val);
    }
    /**
     * Add a MainController action listener.
     *
     * @param controller : Action listener of the MainController.
     */
    public void addActionListener(ActionListener controller)
    {
        // Walks every menu on the bar. For a separator position, JMenu.getItem returns null, and
        // null fails the instanceof check below, so separators receive no listener. Each call
        // registers the controller again, so two calls deliver every event twice.
        for(int i=0;i<getComponents().length;i++)
        {
            if(getComponent(i) instanceof JMenu)
            {
                for(int j=0;j<((JMenu)getComponent(i)).getItemCount();j++)
                {
                    if(((JMenu)getComponent(i)).getItem(j) instanceof JMenuItem)
                        ((JMenu)getComponent(i)).getItem(j).addActionListener(controller);
                }
            }
        }
    }
}
