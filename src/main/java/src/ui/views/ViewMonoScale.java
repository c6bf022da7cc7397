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
 * View of a list of image according to different processes of monoscale
 *
 */
public class ViewMonoScale extends JPanel implements Viewable {

	/**
	* Action command ACTION_COMMAND_CLOSE_VIEW_MONO_SCALE
	*/
	public static final String ACTION_COMMAND_CLOSE_VIEW_MONO_SCALE = "CLOSE_VIEW_MONO_SCALE";
	
	/**
	 * Action command ACTION_COMMAND_NOT_SAME_SCALE
	 */
	public static final String ACTION_COMMAND_NOT_SAME_SCALE = "NOT_SAME_SCALE";
	
	/**
	 * Action command ACTION_COMMAND_SAME_SCALE
	 */
	public static final String ACTION_COMMAND_SAME_SCALE = "SAME_SCALE";
	
    private ButtonGroup buttonGroup;
	
    private JPanel bottomPanel;
    private JPanel centerPanel;
    private JRadioButton notSameScale;
    private JRadioButton sameScale;
    
    /**
     * Instance of ViewImages
     */
    private ViewImages viewImages;
    
    /**
     * Creates new form ViewMonoScale
     */
    public ViewMonoScale() {
        // Components must exist before viewImages is added, because centerPanel is only created
        // inside initComponents; reversing these lines would throw a NullPointerException.
        initComponents();
        this.viewImages= new ViewImages();
        this.centerPanel.add(viewImages,BorderLayout.CENTER);
    }

    /**
     * Returns viewImages
     * @return viewImages
     */
    public ViewImages		getViewImages(){
    	return this.viewImages; 	
    }
    
    /**
     * Returns notSameScale
     * @return notSameScale
     */
    public JRadioButton getNotSameScale() {
        return this.notSameScale;
    }

    /**
     * Returns sameScale
     * @return sameScale
     */
    public JRadioButton getSameScale() {
        return this.sameScale;
    }

    /**
     * Changes the model and the type of image card of the viewImages' list
     * @param models
     * @param type
     */
    @Override
    public void changed(DefaultListModel models,String type) {
    	this.viewImages.changed(models,type);
    	// The renderer is replaced after the model has been handed to viewImages, so the new cell
    	// type applies to the new contents.
    	this.setObjectCellRenderer(models,type);
    	
    	if(models!=null){
    		// The selected image is loaded only when a model is present, so a null model clears
    		// the list without trying to load anything.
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
			// A new renderer is built for each call and the old one is kept when the model is
			// null, so clearing the view leaves the last card type in place.
			this.viewImages.setCellRenderer(new ObjetCellRendererImagesList(type));
		}
	}

	/**
	 * Add a listener to the different part
	 * @param listener
	 */
	public void addActionListener(ActionListener listener){
		// Each action command is set before its listener is attached, so the listener can tell the
		// two scale choices and the close button apart by command alone. Calling this twice
		// registers the listener twice, and each click is then delivered twice.
		this.notSameScale.setActionCommand(ACTION_COMMAND_NOT_SAME_SCALE);
		this.notSameScale.addActionListener(listener);
		this.sameScale.setActionCommand(ACTION_COMMAND_SAME_SCALE);
		this.sameScale.addActionListener(listener);
		
		// The close button is the one inside viewImages, so this must run after the constructor
		// has created viewImages.
		this.viewImages.getCloseButton().setActionCommand(ACTION_COMMAND_CLOSE_VIEW_MONO_SCALE);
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
        notSameScale = new javax.swing.JRadioButton();
        sameScale = new javax.swing.JRadioButton();

        setLayout(new java.awt.BorderLayout());

        centerPanel.setLayout(new java.awt.BorderLayout());
        add(centerPanel, BorderLayout.CENTER);

        this.buttonGroup.add(this.notSameScale);
        // notSameScale starts selected; the group keeps exactly one of the two buttons selected
        // from then on.
        this.notSameScale.setSelected(true);
        // The bundle is looked up by this path; a missing bundle or key throws
        // MissingResourceException and the view cannot be built.
        ResourceBundle labels = ResourceBundle.getBundle("src/ui/views/resources/ViewMonoScaleResources");
        this.notSameScale.setText(labels.getString("notSameScale"));
        this.notSameScale.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.notSameScale);

        this.buttonGroup.add(this.sameScale);
        this.sameScale.setText(labels.getString("sameScale"));
        this.sameScale.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.sameScale);

        add(bottomPanel, BorderLayout.PAGE_END);

    }//GEN-END:initComponents
}
