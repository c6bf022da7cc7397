/*
 * Builds a floatable toolbar of icon buttons with localized text under each icon; every button
 * carries an action command for a shared listener. Separators and a glue component sit among the
 * buttons. The glue pushes import, export and help to the far end of the bar. The index constants
 * count those fillers, because setButtonEnabled addresses components by position.
 */
package src.ui;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Toolbar of the main application.
 */
public class ToolBar extends JToolBar {

    /**
     * Positions: open 0, close 1, separator 2, calculate 3, log 4, separator 5, update 6, web 7,
     * separator 8, glue 9, import 10, export 11, separator 12, help 13.
     */
    public static final int INDEX_BUTTON_OPEN = 0;
    public static final int INDEX_BUTTON_CLOSE = 1;
    public static final int INDEX_BUTTON_CALCULATE = 3;
    public static final int INDEX_BUTTON_LOG = 4;
    public static final int INDEX_BUTTON_UPDATE = 6;
    public static final int INDEX_BUTTON_WEB = 7;
    public static final int INDEX_BUTTON_IMPORT = 10;
    public static final int INDEX_BUTTON_EXPORT = 11;
    public static final int INDEX_BUTTON_HELP = 13;

    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String CALCULATE = "calc";
    public static final String LOG = "log";
    public static final String IMPORT = "import";
    public static final String EXPORT = "save";
    public static final String HELP = "help";
    public static final String DEFAULT_LABEL = "Aucune action en cours.";
    public static final String UPDATE = "update";
    public static final String WEB = "web";

    /**
     * Constructor of the main toolbar.
     */
    public ToolBar() {
        // Floatable, so the user can drag the bar out of its place.
        setFloatable(true);
        addButtons();
    }

    /**
     * Add toolbar buttons.
     */
    protected void addButtons() {

        // Tooltips and button captions are read by key from this bundle.
        ResourceBundle bundle=ResourceBundle.getBundle("src/ui/resources/ToolBarResources");

        JButton button = null;
        button = makeNavigationButton("insert-image.png", OPEN, bundle.getString("OpenToolTip"),bundle.getString("Open"));
        add(button);
        button = makeNavigationButton("process-stop.png", CLOSE, bundle.getString("CloseToolTip"),bundle.getString("Close"));
        add(button);

        addSeparator();

        button = makeNavigationButton("accessories-calculator.png", CALCULATE, bundle.getString("CalculateToolTip"),bundle.getString("Calculate"));
        add(button);

        button = makeNavigationButton("utilities-system-monitor.png", LOG, bundle.getString("LogToolTip"), bundle.getString("Log"));
        add(button);

        addSeparator();

        button = makeNavigationButton("updating.png", UPDATE, bundle.getString("UpdateToolTip"),bundle.getString("Update"));
        add(button);

        button = makeNavigationButton("emblem-web.png", WEB, bundle.getString("WebToolTip"),bundle.getString("Web"));
        add(button);


        addSeparator();
        // The glue expands to take spare space, so the buttons added after it stay at the far end
        // of the bar.
        add(Box.createGlue());
        button = makeNavigationButton("package-x-generic.png", IMPORT, bundle.getString("ImportToolTip"),bundle.getString("Import"));
        add(button);

        button = makeNavigationButton("document-save-as.png", EXPORT, bundle.getString("ExportToolTip"),bundle.getString("Export"));
        add(button);

        addSeparator();

        button = makeNavigationButton("help-faq.png", HELP, bundle.getString("HelpToolTip"),bundle.getString("Help"));
        add(button);
    }

    /**
     * Create a button.
     *
     * @param imageName : Name of the image.
     * @param actionCommand : Action command of the button.
     * @param toolTipText : ToolTip of the button.
     * @param altText : Alternate text of the button.
     */
    private JButton makeNavigationButton(String imageName, String actionCommand, String toolTipText, String altText) {

        // The icon folder is read from a separate bundle; the icon path is that prefix followed by
        // imageName, resolved against the classpath.
        ResourceBundle bundle=ResourceBundle.getBundle("src/util/resources/UtilGeneralResources");

        String imgLocation = bundle.getString("imgToolBarLocation")+imageName;
        JButton button = new JButton();
        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);
        // The alternate text serves both as the icon description and, on the next line, as the
        // visible caption.
        button.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + imageName), altText));
        button.setText(altText);
        // The caption sits below the icon, centered horizontally.
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        // Without a painted border, the buttons show as flat icons with captions.
        button.setBorderPainted(false);

        return button;
    }

    /**
     * Set the status of the button.
     *
     * @param index : Value of the index.
     * @param val : Value of the button.
     */
    public void setButtonEnabled(int index, boolean val) {
        // The index counts separators and glue, so pass the INDEX_BUTTON constants rather than a
        // count of buttons.
        getComponentAtIndex(index).setEnabled(val);
    }

    /**
     * Add a MainController action listener.
     *
     * @param controller : Action listener of the MainController.
     */
    public void addActionListener(ActionListener controller) {
        // Only JButton components receive the listener, so separators and glue are skipped. Each
        // call registers the controller again on every button.
        for (int i = 0; i < getComponents().length; i++) {
            if (getComponent(i) instanceof JButton) {
                ((JButton) getComponent(i)).addActionListener(controller);
            }
        }
    }
}
