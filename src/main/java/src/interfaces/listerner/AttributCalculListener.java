package src.interfaces.listerner;

import java.util.EventListener;

/**
 * <b>Un calcul peut avoir un changement de nom.<br>
 */
public interface AttributCalculListener extends EventListener{
    /**
     * @param ce
     */
    public void nomCalculChangee(javax.swing.event.ChangeEvent ce);
}
