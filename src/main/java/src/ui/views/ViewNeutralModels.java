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
 * View of a list of image and individual result for the neutral model
 *
 */
public class ViewNeutralModels extends JPanel implements Viewable {
	/**
	* Action command ACTION_COMMAND_RASTER
	*/
	public static final String ACTION_COMMAND_RASTER ="RASTER";
	
	/**
	 * Action command ACTION_COMMAND_CATEGORIAL
	 */
	public static final String ACTION_COMMAND_CATEGORIAL ="CATEGORIAL";
	
	/**
	 * Action command ACTION_COMMAND_CLOSE_VIEW_NEUTRAL_MODEL
	 */
	public static final String ACTION_COMMAND_CLOSE_VIEW_NEUTRAL_MODEL ="CLOSE_VIEW_NEUTRAL_MODEL";
	
    private ButtonGroup buttonGroup;
    
    private JPanel bottomPanel;
    private JRadioButton categorialRadioButton;
    private JPanel centerPanel;
    private JRadioButton rasterRadioButton;
    
    /**
     * Instance of ViewImages
     */
    private ViewImages viewImages;

    /**
     * Creates new form ViewNeutralModels
     */
    public ViewNeutralModels() {
        // initComponents must run first, since it creates centerPanel, to which viewImages is then
        // added.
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
     * Returns categorialRadioButton 
     * @return categorialRadioButton
     */
    public JRadioButton getCategorialRadioButton(){
    	return this.categorialRadioButton;
    }
    
    /**
     * Returns rasterRadioButton
     * @return rasterRadioButton
     */
    public JRadioButton getRasterRadioButton(){
    	return this.rasterRadioButton;
    }
    
    /**
     * Changes the model and the type of image card of the viewImages' list
     * @param models
     * @param type
     */
    @Override
    public void changed(DefaultListModel models,String type) {
    	this.viewImages.changed(models,type);
    	// The renderer is replaced after the model so the cards follow the new type.
    	this.setObjectCellRenderer(models,type);
    	
    	if(models!=null){
    		// The selected image is loaded only when a model is given; with null the list is
    		// simply emptied.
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
			// A null model leaves the current renderer unchanged.
			this.viewImages.setCellRenderer(new ObjetCellRendererImagesList(type));
		}	
	}

	/**
	 * Add a listener to the different part
	 * @param listener
	 */
	public void addActionListener(ActionListener listener){		
		// The close command is registered first here, but the order does not matter, because each
		// component keeps its own command. Repeated calls add the same listener more than once.
		this.viewImages.getCloseButton().setActionCommand(ACTION_COMMAND_CLOSE_VIEW_NEUTRAL_MODEL);
		this.viewImages.getCloseButton().addActionListener(listener);
		
		// raster and categorial are told apart by these commands, so they must differ from each
		// other and from the close command.
		this.rasterRadioButton.setActionCommand(ACTION_COMMAND_RASTER);
		this.rasterRadioButton.addActionListener(listener);
		this.categorialRadioButton.setActionCommand(ACTION_COMMAND_CATEGORIAL);
		this.categorialRadioButton.addActionListener(listener);
	}
	
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        buttonGroup = new ButtonGroup();
        centerPanel = new javax.swing.JPanel();
        bottomPanel = new javax.swing.JPanel();
        rasterRadioButton = new javax.swing.JRadioButton();
        categorialRadioButton = new javax.swing.JRadioButton();

        setLayout(new java.awt.BorderLayout());

        centerPanel.setLayout(new java.awt.BorderLayout());
        add(centerPanel, BorderLayout.CENTER);

        this.buttonGroup.add(this.rasterRadioButton);
        // raster is selected by default; the group keeps exactly one of raster or categorial
        // selected.
        this.rasterRadioButton.setSelected(true);
        // The bundle must contain the keys raster and categorial, or getString throws
        // MissingResourceException during construction.
        ResourceBundle labels = ResourceBundle.getBundle("src/ui/views/resources/ViewNeutralModelsResources");
        this.rasterRadioButton.setText(labels.getString("raster"));
        this.rasterRadioButton.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.rasterRadioButton);

        this.buttonGroup.add(this.categorialRadioButton);
        this.categorialRadioButton.setText(labels.getString("categorial"));
        this.categorialRadioButton.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(this.categorialRadioButton);

        add(bottomPanel, BorderLayout.PAGE_END);

    }//GEN-END:initComponents

}
