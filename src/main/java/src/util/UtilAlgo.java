package src.util;

import java.awt.image.SampleModel;
import java.util.HashMap;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import src.calculations.Enregistrable;
import src.model.RasterMHM;

/**
 * Cette classe contient uniquement des méthode static
 *
 *
 */
public class UtilAlgo {

    public static int getNbrBands(PlanarImage image) {
        SampleModel sm = image.getSampleModel();
        return sm.getNumBands();
    }

    /**
     * Cette méthode permet de connaitre la valeur maximum de pixels à l'interieur
     * d'un tableau à 1 dimention de type int
     * @param tab 
     * @return  la valeur maximum de pixels
     */
    public static int getValMax(int[] tab) {
        // Starts at 0, so an array that is empty or all negative returns 0.
        int valMax = 0;
        for (int i = 0; i < tab.length; i++) {
            if (valMax < tab[i]) {
                valMax = tab[i];
            }
        }
        return valMax;
    }

    /**
     * Cette méthode permet de connaitre la valeur maximumum de pixels à
     * l'interieur d'un objet de type Enregistrable
     */
    public static double getValMax(Enregistrable tab) {
        // Starts below every value, so negative data give their true maximum. Each getDouble call
        // consumes the next value from the stream.
        double valMax = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < tab.getTaille(); i++) {
            double result = tab.getDouble();
            //on recherche la valeur maximumum
            if (valMax < result) {
                valMax = result;
            }
        }
        return valMax;
    }

    /**
     * Methode qui permet de faire correspondre chaque pixels de l'image en niveau
     * de gris corespond à une valeur en f(RED)
     * 
     * @param color
     * @param min
     * @param max
     * @return 
     */
    public static double getDensiteFromColorGrayScale(int color, double min, double max) {
        // Maps 0..255 linearly onto min..max. With min 0 and max 10, color 51 gives 2.0.
        return color * ((max - min) / 255) + min;
    }

    /**
     * Cette méthode permet de savoir quels sont les valeurs différences
     * qui se trouve dans l'image
     * @param tab
     * @param valMax
     * @return 
     */
    public static LinkedList<Integer> getValsDiff(int[] tab, int valMax) {
        LinkedList<Integer> result = new LinkedList<Integer>();

        //Plaquette de test pour les pixels
        boolean[] palette = new boolean[valMax + 1];

        for (int i = 0; i < tab.length; i++) {
            //le pixels n'est pas un background et n'a pas déjà été trouvé
            if ((tab[i] >= 0) && (!palette[tab[i]])) {
                palette[tab[i]] = true;
                // Values are kept in order of first appearance, each listed once.
                result.addLast(tab[i]);
            }
        }
        return result;
    }

    public static LinkedList<Integer> getDensites(int[] tab, int valMax) {
        LinkedList<Integer> result = new LinkedList<Integer>();//information finale après comptage

        //indices des différents pixels présent dans l'images
        LinkedList<Integer> indices = new LinkedList<Integer>();

        // Same bound as the palette above: values above valMax would fall outside this array.
        int[] palette = new int[valMax + 1];//pour le comptage

        for (int i = 0; i < tab.length; i++) {
            if (tab[i] >= 0) {//les valeurs négatives (background) sont ignorées
                if (palette[tab[i]] == 0) {
                    palette[tab[i]] = 1;
                    indices.addLast(tab[i]);//première occurence de la valeur
                } else {
                    //si on a déjà trouvé la valeur pour la palette ajouter 1 occurence
                    palette[tab[i]]++;
                }
            }
        }

        // Counts are returned in first-appearance order. For example, tab {2,-1,5,2} gives [2,1].
        for (Integer pp : indices) {

            result.add(palette[pp]);//ajout des occurences
        }

        return result;
    }

    /**
     * Unlike getDensites, this has no bound on values, and valMax is not used.
     */
    public static HashMap<Integer, Integer> getDensitesFred(int[] tab, int valMax) {
        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
        for (int i = 0; i < tab.length; i++) {
            if (tab[i] >= 0) {//Si le pixel n'est pas un background
                if (!result.containsKey(tab[i])) {//si la hasmap ne contient pas l'occurence
                    result.put(tab[i], 1);//la palette n'avait pas encore cette valeur ajouter 1 occurence
                } else {
                    //la palette avait déjà eu cette valeur on additionne 1 occurence
                    result.put(tab[i], result.get(tab[i]) + 1);
                }
            }
        }
        return result;
    }

    /**
     * 
     * Algo qui permet de compter le nombre de valeur de pixels différente d'une
     * image
     * 
     * @param tab
     * @param couleurMax
     * @return 
     */
    public static int getNbValsDiff(int[] tab, int couleurMax) {
        boolean[] palette = new boolean[couleurMax + 1];//tableau de boolean qui va servire au calcul
        int result = 0;
        for (int i = 0; i < tab.length; i++) {
            if ((tab[i] >= 0) && (!palette[tab[i]])) {
                //si la palette ne contient pas encore la valeur
                result++;
                palette[tab[i]] = true;
            }
        }
        return result;
    }

    //Représentation textuelle d'une matrice, colonnes alignées
    public static String affichageMatrice(int[][] tab) {
        String result = "";
        int val;
        for (int i = 0; i < tab.length; i++) {
            result += tab[i][0];
            // A cell's digit count sets the padding before the next cell, giving 8-character
            // columns. 100 has log10 = 2, so 5 spaces follow its 3 digits. Zero and negatives get
            // 7.
            if (tab[i][0] == 0) {
                val = 7;
            } else {
                val = 7 - (int) Math.log10(tab[i][0]);
            }
            for (int j = 1; j < tab[i].length; j++) {
                for (int k = 0; k < val; k++) {
                    result += " ";
                }
                result += tab[i][j];
                if (tab[i][j] == 0) {
                    val = 7;
                } else {
                    val = 7 - (int) Math.log10(tab[i][j]);
                }
            }
            result += "\n";
        }
        return result;
    }

    /**
     * Cette méthode permet de calculer la moyenne, écart type, erreur ainsi que
     * le minimum et le maximum de pixels d'un bloque de pixels représentés par
     * un objet de type Enregistrable
     * @param tempTab
     * @param maskFond
     * @param background
     * @return 
     */
    public static double[] moyenneEcartTypeErreurMinMaxImage(Enregistrable tempTab, boolean maskFond, Double background) {
        // tab[0]-->moyenne tab[1]-->ecart type tab[2]-->erreur tab[3]-->min tab[4]-->max

        double valMax = Double.NEGATIVE_INFINITY;
        double valMin = Double.MAX_VALUE;
        double moyenne = 0.0;
        double moyenneCarre = 0.0;
        Double resultat = new Double(-1.0);
        int cpt = 0;
        
        for (int i = 0; i < tempTab.getTaille(); ++i) {
            resultat = tempTab.getDouble();
            // Double.equals treats NaN as equal to NaN, unlike ==, so non-finite values are
            // skipped here.
            if(!(resultat.equals(Double.NaN)||resultat.equals(Double.NEGATIVE_INFINITY)||resultat.equals(Double.POSITIVE_INFINITY))){
                if((resultat>100)||(resultat<0))
                    O.out("moyenne"+resultat);
                if (maskFond == true) {
                    if (RasterMHM.valueIsNotBackground(resultat, background)) {//ne prendre que les valeurs des non background

                        if (valMax < resultat) {//calcul de la valeur max
                            valMax = resultat;
                        }

                        if (valMin > resultat) {//calcul de la valeur min
                            valMin = resultat;
                        }
                        moyenne += resultat;
                        moyenneCarre += (resultat * resultat);
                        ++cpt;
                    }
                } else {//Calcul du ecart type et de la moyenne en prenant en compte les pixels du fond

                    if (valMax < resultat) {//calcul de la valeur max
                        valMax = resultat;
                    }

                    if (valMin > resultat) {//calcul de la valeur min
                        valMin = resultat;
                    }
                    moyenne += resultat;
                    moyenneCarre += (resultat * resultat);
                    ++cpt;
                }
            }
        }
        
        // The divisor is the number of counted values: the finite ones, and without the background
        // when it is masked. A count of 0 makes the mean NaN.
        int diviseurMoyenne = cpt;//general

        moyenne /= diviseurMoyenne;
        moyenneCarre /= diviseurMoyenne;
        
        // Population standard deviation computed as sqrt(E[X²] − mean²).
        // Equal values can leave a slightly negative difference through rounding: it is taken as 0.
        double ecartType = Math.sqrt(Math.max(0, moyenneCarre - (moyenne * moyenne)));//Racine(X²-mu²)
        //erreur standard : ecart type / racine du nombre de pixels
        double erreur = ecartType / (Math.sqrt(diviseurMoyenne));

        O.out("ERREUR : -->" + erreur);
        return new double[]{moyenne, ecartType, erreur, valMin, valMax};
    }

    public static double moyenne(Enregistrable tempTab) {

        double moyenne = 0.0;

        double resultat = -1.0;
        for (int i = 0; i < tempTab.getTaille(); ++i) {
            //calcul de la moyenne
            resultat = tempTab.getDouble();
            moyenne += resultat;
        }
        //Finalisation des différents calculs
        moyenne /= tempTab.getTaille();

        return moyenne;
    }

    public static double ecartType(Enregistrable tempTab) {
        double moyenne = 0.0;
        double moyenneCarre = 0.0;

        double resultat = -1.0;
        for (int i = 0; i < tempTab.getTaille(); ++i) {
            //calcul de la moyenne et de la moyenneCarre
            resultat = tempTab.getDouble();
            moyenne += resultat;
            moyenneCarre += (resultat * resultat);
        }
        //Finalisation des différents calculs
        moyenne /= tempTab.getTaille();
        moyenneCarre /= tempTab.getTaille();
        // Equal values can leave a slightly negative difference through rounding: it is taken as 0.
        double ecartType = Math.sqrt(Math.max(0, moyenneCarre - (moyenne * moyenne)));//Racine(X²-mu²)
        return ecartType;
    }

    /**
     * Methode multiple tout les pixels en f(RED) et l'image temporaire et créé 
     * un nouveau rasterMHMTemporaire
     * @param tempMultiplication
     * @param tempTab
     * @param background
     * @return 
     */
    public static Enregistrable multiplication(Enregistrable tempMultiplication, Enregistrable tempTab, Double background) {
        // Both inputs are read in lockstep, one value each per pixel, so they must have the same
        // size and read position.
        Enregistrable tempNew = tempMultiplication.getNew("multiplication");
        //Conctruire un nouveau Raster Temporaire à partir d'un deja existant

        for (int i = 0; i < tempMultiplication.getTaille(); i++) {

            double tab = tempTab.getDouble();
            double multiplication = tempMultiplication.getDouble();
            double temp;

            if (RasterMHM.valueIsNotBackground(tab, background) && RasterMHM.valueIsNotBackground(multiplication, background)) {
                // For tab = 100, the factor is log10(2) ≈ 0.301. For tab = 0, the factor is 0.
                temp = multiplication * (Math.log10((tab / 100) + 1));
            } else {
                temp = background;
            }
            tempNew.putDouble(temp);
        }
        // The source is deleted once the copy is complete. Callers must use only the returned
        // object afterwards.
        O.out("DELETE Division ---->" + tempMultiplication.delete());
        return tempNew;
    }

    /**
     * Methode qui permet de multipler tout les pixels par un même nombre m 
     * 
     * @param tempMultiplication
     * @param m
     * @return 
     */
    public static Enregistrable multiplicationb(Enregistrable tempMultiplication, double m) {
        // Scales every value, background included, and then deletes the source.
        Enregistrable tempNew = tempMultiplication.getNew("multiplicationb");
        //Conctruire un nouveau Raster Temporaire à partir d'un deja existant

        for (int i = 0; i < tempMultiplication.getTaille(); i++) {
            tempNew.putDouble((tempMultiplication.getDouble() * m));
        }
        O.out("DELETE Division ---->" + tempMultiplication.delete());
        return tempNew;
    }

    public static Enregistrable logMulti(Enregistrable tempMultiplication, double valMax, double valDef, Double background) {
        Enregistrable tempNew = tempMultiplication.getNew("multiplicationb");

        for (int i = 0; i < tempMultiplication.getTaille(); i++) {
            double temp = tempMultiplication.getDouble();
            if (RasterMHM.valueIsBackground(temp, background)) {
                tempNew.putDouble(background);
            } else {
                // A zero value is replaced by valDef so that log10 does not receive 0. Unlike the
                // other methods, the source is not deleted.
                if (temp == 0) {
                    temp = valDef;
                }
                tempNew.putDouble(Math.log10(temp / valMax));
            }
        }

        return tempNew;
    }

    /**
     * Smallest value above 0, so 0,3,0,1 gives 1; negative values such as the background are
     * skipped. All zeros give 0.
     */
    public static double minApres0(Enregistrable e) {
        double result = 0;
        for (int i = 0; i < e.getTaille(); i++) {
            double temp = e.getDouble();
            if (temp > 0 && (result == 0 || temp < result)) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * Addition d'images
     * @param tempSomme
     * @param tempTab
     * @param background
     * @return 
     */
    public static Enregistrable somme(Enregistrable tempSomme, Enregistrable tempTab, Double background) {

        //Conctruire un nouveau Raster Temporaire à partir d'un deja existant
        Enregistrable tempNew = tempSomme.getNew("somme");

        for (int i = 0; i < tempSomme.getTaille(); i++) {
            double somme = tempSomme.getDouble();
            double tab = tempTab.getDouble();

            // If either pixel is background, the output pixel is background.
            if (RasterMHM.valueIsNotBackground(tab, background) && RasterMHM.valueIsNotBackground(somme, background)) {
                tempNew.putDouble((somme + tab));
            } else {
                tempNew.putDouble(background);

            }
        }
        O.out("DELETE Somme ---->" + tempSomme.delete());
        return tempNew;
    }

    /**
     * Division de l'image par le nombre d'echelle de traitement
     * @param tempDivision
     * @param cptNbrEchelle
     * @param background
     * @return 
     */
    public static Enregistrable division(Enregistrable tempDivision, int cptNbrEchelle, Double background) {

        //Conctruire un nouveau Raster Temporaire à partir d'un deja existant
        Enregistrable tempNew = tempDivision.getNew("division");

        for (int i = 0; i < tempDivision.getTaille(); ++i) {
            double division = tempDivision.getDouble();
            // Background passes through unchanged. Only real values are averaged over the scale
            // count.
            if (RasterMHM.valueIsNotBackground(division, background)) {
                tempNew.putDouble(division / cptNbrEchelle);
            } else {
                tempNew.putDouble(division);
            }
        }
        O.out("DELETE Division ---->" + tempDivision.delete());
        return tempNew;

    }

    public static byte[] convertArrayIntToArrayByte(int[] tab) {
        byte[] data = new byte[tab.length];
        for (int x = 0; x < tab.length; x++) {
            // byteValue keeps only the low 8 bits, so 200 becomes −56.
            data[x] = ((Integer) tab[x]).byteValue();
        }
        return data;

    }
}
