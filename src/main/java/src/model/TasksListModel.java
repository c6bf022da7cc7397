package src.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import src.Controller;

/**
 *Gère l'attente des tâches de calculs lancés par l'utilisateur en les stockant dans une liste d'attente
 */
public class TasksListModel implements ListModel {

    /**
     * A single worker thread, so tasks run one at a time in the order they were added.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();
    private DefaultListModel liste = new DefaultListModel();

    /**
     * Ajoute une tâche de calcul à l'éxecution au modèle de liste
     * @param tache tâche à ajouter et à exécuter
     */
    public void addElement(Controller.SwingWorkerCalcul tache) {
        // Listed before it is submitted, so the task is visible even while it waits.
        liste.addElement(tache);
        es.execute(tache);
    }

    /**
     * Supprime une tâche de calcul de la liste
     * @param tache tâche à supprimer
     */
    public void removeElement(Controller.SwingWorkerCalcul tache) {
        // Only removes the task from the list; the executor still runs it or keeps it running.
        liste.removeElement(tache);
    }

    /**
     * Indique la prochaine tâche en cours d'execution ou le cas échéant qui sera executée
     * @return le prochain SwingWorkerCalcul en cours d'éxecution
     */
    public Controller.SwingWorkerCalcul getTacheEnCours() {
        // The head counts as running only if callers remove each task when it finishes.
        if (liste.size() != 0) {
            return (Controller.SwingWorkerCalcul) liste.get(0);
        }
        return null;
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        liste.addListDataListener(l);
    }

    @Override
    public Object getElementAt(int index) {
        return liste.getElementAt(index);
    }

    @Override
    public int getSize() {
        return liste.size();
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        liste.removeListDataListener(l);
    }
}
