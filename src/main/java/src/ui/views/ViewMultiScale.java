package src.ui.views;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import src.ui.ObjetCellRendererImagesList;
import src.ui.views.interfaces.Viewable;

/**
 * View of a list of image according to different processes of multiscale
 *
 */
public class ViewMultiScale extends JPanel implements Viewable {

	/**
	* Action command ACTION_COMMAND_CLOSE_VIEW_MULTI_SCALE
	*/
	public static final String ACTION_COMMAND_CLOSE_VIEW_MULTI_SCALE = "CLOSE_VIEW_MULTI_SCALE";
	
	/**
	* Action command ACTION_COMMAND_AVERAGE
	*/
	public static final String ACTION_COMMAND_AVERAGE = "AVERAGE";
	
	/**
	* Action command ACTION_COMMAND_MULTI
	*/
	public static final String ACTION_COMMAND_MULTI = "MULTI";
	
	/**
	* Action command ACTION_COMMAND_MULTI_LOG
	*/
	public static final String ACTION_COMMAND_MULTI_LOG = "MULTI_LOG";
	
    private JRadioButton average;
    private JPanel bottomPanel;
    private ButtonGroup buttonGroup;
    private JPanel centerPanel;
    private JRadioButton multi;
    private JRadioButton multiLog;
    
    /**
     * Instance of ViewImages
     */
    private ViewImages viewImages;
    
    /**
     * Creates new form ViewMultiScale
     */
    public ViewMultiScale() {
        // centerPanel is created in initComponents, so viewImages can only be added after that
        // call.
        initComponents();
        this.viewImages= new ViewImages();
        this.centerPanel.add(viewImages,BorderLayout.CENTER);
    }

    /**
     * Returns average
     * @return average
     */
    public JRadioButton getAverage() {
        return this.average;
    }

    /**
     * Returns multi
     * @return multi
     */
    public JRadioButton getMulti() {
        return this.multi;
    }

    /**
     * Returns multiLog
     * @return multiLog
     */
    public JRadioButton getMultiLog() {
        return this.multiLog;
    }

    /**
     * Returns viewImages
     * @return viewImages
     */
    public ViewImages getViewImages(){
    	return this.viewImages; 	
    }

    /**
     * Changes the model and the type of image card of the viewImages' list
     * @param models
     * @param type
     */
    @Override
    public void changed(DefaultListModel models,String type) {
    	this.viewImages.changed(models,type);
    	// The renderer changes after the model so the cards match the type of the new contents.
    	this.setObjectCellRenderer(models,type);
    	
    	if(models!=null){
    		// The selected image is loaded only for a non-null model; a null model just clears the
    		// list.
    		this.viewImages.loadImageSelected(type);
    	}
    }

	/**
	 * Changes the type of image card of the viewImages' list
	 * @param model
	 * @param type
	 */
	@Override
	public void setObjectCellRenderer(DefaultListModel model, String type) {
		if(model!=null){
			// When the model is null the previous renderer stays installed.
			this.viewImages.setCellRenderer(new ObjetCellRendererImagesList(type));
		}	
	}

	/**
	 * Add a listener to the different part
	 * @param listener
	 */
	public void addActionListener(ActionListener listener){
		// The three radio buttons share one listener and are told apart only by these commands, so
		// the command strings must stay distinct. Calling this again adds the listener a second
		// time.
		this.average.setActionCommand(ACTION_COMMAND_AVERAGE);
		this.average.addActionListener(listener);
		this.multi.setActionCommand(ACTION_COMMAND_MULTI);
		this.multi.addActionListener(listener);
		this.multiLog.setActionCommand(ACTION_COMMAND_MULTI_LOG);
		this.multiLog.addActionListener(listener);
		
		
		// This uses the close button of viewImages, so it needs viewImages to exist, which the
		// constructor guarantees.
		this.viewImages.getCloseButton().setActionCommand(ACTION_COMMAND_CLOSE_VIEW_MULTI_SCALE);
		this.viewImages.getCloseButton().addActionListener(listener);
	}
	
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        buttonGroup = new ButtonGroup();
        centerPanel = new javax.swing.JPanel();
        bottomPanel = new javax.swing.JPanel();
        average = new javax.swing.JRadioButton();
        multi = new javax.swing.JRadioButton();
        multiLog = new javax.swing.JRadioButton();

        setLayout(new java.awt.BorderLayout());

        centerPanel.setLayout(new java.awt.BorderLayout());
        add(centerPanel, BorderLayout.CENTER);

        this.buttonGroup.add(this.average);
        // average is the default choice; with the button group, exactly one of the three options
        // stays selected.
        this.average.setSelected(true);
        // The bundle must provide the keys average, multiplication and multiplicationLog, or
        // getString throws MissingResourceException.
        ResourceBundle labels = ResourceBundle.getBundle("src/ui/views/resources/ViewMultiScaleResources");
        this.average.setText(labels.getString("average"));
        this.average.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.average);

        this.buttonGroup.add(this.multi);
        // The key is multiplication, not multi, even though the field and the action command are
        // named multi.
        this.multi.setText(labels.getString("multiplication"));
        this.multi.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.multi);

        this.buttonGroup.add(this.multiLog);
        this.multiLog.setText(labels.getString("multiplicationLog"));
        this.multiLog.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.multiLog);
        
        add(bottomPanel, BorderLayout.PAGE_END);
    }//GEN-END:initComponents
}
