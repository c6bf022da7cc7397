package src.util;

/**
 * Classe qui permet de compter pour un pixels le nombre d'occurence.
 *
 *
 */
/*
 * Class permetant le comptage des valeur d'une image
 */
public class PresencePixels {

    private int indice;//représente l'indice qui est une valeur qui sera ajoutée par incrémentation
    private int nbOcc;//nombre d'occurence d'un pixels 
    
    /**
     * A new entry starts at one occurrence, because it is created when the value is first seen.
     */
    public PresencePixels(int indice) {
        this.indice = indice;
        nbOcc = 1;
    }

    /**
     * Used when the count is already known.
     */
    public PresencePixels(int indice, int nbOcc) {
        this.indice = indice;
        this.nbOcc = nbOcc;
    }

    public int getIndice() {
        return indice;
    }

    public int getNbOcc() {
        return nbOcc;
    }

    public void setNbOcc(int occ) {
        nbOcc = occ;
    }
    
     
}
