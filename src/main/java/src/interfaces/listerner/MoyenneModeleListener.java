package src.interfaces.listerner;

import java.util.EventListener;

/**
 * <b>Une moyenne est recalculée<br>
 */
public interface MoyenneModeleListener extends EventListener
{
	/**
	 * Event indiquant que de nouveaux résultats sont disponibles.
	 */
	public void moyenneChangee(javax.swing.event.ChangeEvent ce);
}
