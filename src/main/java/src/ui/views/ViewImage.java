/*
 * Switches a panel between a placeholder message and an image view, using a CardLayout with two
 * cards named "1" and "2". The constructor builds both cards, then places a RenderableScale in the
 * image card. changed picks the card and, for the image card, passes the file to that component to
 * load.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import src.ui.RenderableScale;

public class ViewImage extends JPanel {
    
    /** Creates new form ViewImage */
    public ViewImage() {
        // imagePanel exists only after initComponents, so the RenderableScale can be added only
        // after that call.
        initComponents();
        this.renderableScale = new RenderableScale(true);
        this.getImagePanel().add(this.renderableScale, BorderLayout.CENTER);
    }
    
    //----------------------
    
    public void changed(Boolean value, File imageFile){
        // The cast holds because initComponents installs a CardLayout on this panel.
        CardLayout cardLayout = (CardLayout) this.getLayout();
        // value is unboxed, so it must not be null. When it is false the placeholder shows and
        // imageFile is not used; any image loaded earlier stays in renderableScale, hidden.
        if (!value){
            cardLayout.show(this, "1");
        }
        else {
            // The card names "1" and "2" must match the names given in initComponents.
            cardLayout.show(this, "2");
            this.renderableScale.loadImage(imageFile);
        }
        
    }
    
    //------------
    
        /**
     * Retourne le composant d'affichage de l'image
     * @return Retourne la vue du pannel
     */
    public RenderableScale getRenderableScale(){
        return this.renderableScale;
    }

    public JPanel getImagePanel() {
        return this.imagePanel;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jButton2 = new javax.swing.JButton();
        emptyPanel = new javax.swing.JPanel();
        emptyLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();

        jButton2.setText("jButton1");

        this.setLayout(new java.awt.CardLayout());

        emptyPanel.setLayout(new java.awt.BorderLayout());

        emptyLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        ResourceBundle rb = ResourceBundle.getBundle("src/ui/views/resources/ViewImageResources");
        emptyLabel.setText(rb.getString("emptyLabel"));
        emptyPanel.add(emptyLabel, java.awt.BorderLayout.CENTER);

        // The first card added is the one CardLayout shows at first, so the placeholder is visible
        // until changed is called with true.
        this.add(emptyPanel, "1");

        imagePanel.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout centerPanelLayout = new javax.swing.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // imagePanel fills the centre card minus the standard container gaps, starting at 388 by
        // 288 pixels and growing with the card.
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addContainerGap())
        );

        this.add(centerPanel, "2");
    }
    
    /** Attributs**/
    private JPanel centerPanel;
    private JLabel emptyLabel;
    private JPanel emptyPanel;
    private JPanel imagePanel;
    private JButton jButton2;

    /** Renderable Scale */
    private RenderableScale renderableScale;
}
