package src.interfaces.listerner;

import java.util.EventListener;

/**
 * <b>Un calcul peut ajouter une image multiscale.<br>
 *
 */
public interface ImageMultiScaleListener extends EventListener
{
	/**
	 * Event indiquant que de nouveaux résultats sont disponibles.
	 */
	public void imageMultiScaleChangee(javax.swing.event.ChangeEvent ce);
}
