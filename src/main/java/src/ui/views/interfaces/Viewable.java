package src.ui.views.interfaces;

import javax.swing.DefaultListModel;

import src.ui.views.ViewImages;

/*
 * Interface qui devrait être implementée par toutes les vues
 */
public interface Viewable {

    /**
     * Called to refresh the view from the list model and the currently selected file name.
     */
    public void changed(DefaultListModel model, String fileSelected);

    public void setObjectCellRenderer(DefaultListModel model, String fileSelected);

    public ViewImages getViewImages();
}
