package src.calculations;

import java.util.Calendar;
import java.util.LinkedList;

import src.util.O;

/**
 * Une FenetreCalcul est un carré contenant les valeurs d'une région d'une image.
 * Un masque permet de réduire à un disque la surface du carré utilisée pour les calculs de textures.
 * Plusieurs statistiques sont calculées sur cette fenêtre 
 * (contraste, densité, moyenne, entropies...)
 */
public class FenetreCalcul
{
	// Méthodes de calcul de l'entropie dans le référentiel de la matrice spatiale.
	public static final String SIMPLE_COUNT_AVEC_ORDRE   = "Simple Count Avec Ordre";
	public static final String SIMPLE_COUNT_SANS_ORDRE   = "Simple Count Sans Ordre";
	public static final String DOUBLE_COUNT              = "Double Count";

	// Contient les valeurs correspondant à la fenêtre.
	private int[] tab;
	
	// nbCellsCarre = nbCells^2
	private int nbCells;
	private double nbCellsCarre;
	// Le nombre de valeurs différentes de la fenêtre.
	private int nbCouleurs;
	
	// Le nombre total d'appariements de la fenêtre, calculé au premier appel de getHc.
	private int nbAppariements = 0;
	// Logarithme népérien de nbAppariements
	private double logNbAppariements;
	// Entropie spatiale maximale réalisable.
	private double EmaxHc, EmaxHcSCSO;
	
	// Normalisation de la densité et de l'entropie dans le domaine des valeurs. 
	private double normDensite, normHd, normHdShannon;

	// Nombre de bandes.
	private int nbands;
	
	/**
	 * @param tab les valeurs en chaque cellule de la fenêtre
	 * @param nbands le nombre de bandes présent dans les valeurs
	 * @param nbCells le nombre de cellules dans la fenêtre
	 * @param nbCouleurs le nombre de valeurs différentes parmi les cellules de la fenêtre
	 */
	public FenetreCalcul(int[] tab, int nbands, int nbCells, int nbCouleurs)
	{
		this.tab = tab;
		this.nbands = nbands;
		this.nbCells = nbCells;
		this.nbCouleurs = nbCouleurs;
	}

	/**
	 * Initialise les données pour le calcul de la densité.
	 */
	public void initDensite()
	{
		// Worked example: 100 cells give 1 / (100 · ln 100) ≈ 0.00217. This must run before
		// getDensite.
		normDensite = 1.0 / ((double)nbCells * Math.log((double)nbCells));
	}

	/**
	 * Initialise les données pour le calcul de l'entropie spatiale.
	 */
	public void initHc()
	{
		// Maximum of the ordered-pair entropy, ln(k²) for k values. With one value it is 0, and
		// getHc then leaves its results unnormalised.
		EmaxHc = 2 * Math.log((double)nbCouleurs);
	}  
	
	/**
	 * Initialise les données pour le calcul de l'entropie spatiale "Simple Count Sans Ordre".
	 */
	public void initHcSCSO()
	{
		// ln of the number of unordered pairs k(k+1)/2. For example 4 values give 10 pairs and ln
		// 10 ≈ 2.303.
		EmaxHcSCSO = Math.log((double)(nbCouleurs * (nbCouleurs + 1) / 2));
	}  
	
	/**
	 * Initialise les données pour le calcul de l'entropie des valeurs.
	 */
	public void initHd()
	{
		// This must run before getHd and before initHdShannon, which both read normHd.
		normHd = 1.0 / (Math.log((double)nbCells) *Math.log((double)nbCouleurs));
		nbCellsCarre = (double)nbCells * (double)nbCells;
	}

	/**
	 * Initialise les données pour le calcul de l'entropie de Shannon.
	 * initHd doit avoir été appelée auparavant.
	 */
	public void initHdShannon()
	{
		// getHdShannon sums counts rather than probabilities, so its sum is nbCells times the
		// entropy. Dividing by nbCells here removes that factor.
		normHdShannon = normHd / nbCells;
	}

	/**
	 * Initialise la même normalisation que initHdShannon.
	 */
	public void initMo()
	{
		normHdShannon = normHd / nbCells;
	}

	/**
	 * @return le tableau des valeurs de la fenêtre carrée.
	 */
	public int[] getTab()
	{
		return tab;
	}
	
	/**
	 * @return le nombre de bandes de cette fenêtre.
	 */
	public int getNbands()
	{
		return nbands;
	}
	
	
	/**
	 * @return le nombre de cellules de la fenêtre
	 */
	public int getNbCells()
	{
		return nbCells;
	}
	
	public void setTab(int[] tab)
	{
		this.tab = tab;
	}
	
	/**
	 * Remplace par -1 les valeurs des cellules situées hors du disque décrit par le masque.
	 * Le masque est appliqué symétriquement depuis le début et depuis la fin du tableau.
	 * Les valeurs négatives sont ignorées par le calcul des densités et des textures.
	 * Cette méthode traite les tableaux à plusieurs bandes.
	 *
	 * @param valsMask pour chaque ligne, les bornes (xmin, xmax) de la partie conservée (voir getMaskVals).
	 */
	public void appliqueMask(int[][] valsMask)
	{
		// The side is taken from the number of cells, not the number of entries: 36 entries over 1
		// band give a side of 6, and 75 entries over 3 bands give 5.
		int sqrtLength = (int)Math.sqrt((double)tab.length / nbands);
		
		int valDef = -1;
		
		// index pour avancer sur le tableau, depuis le début et depuis la fin (début de la dernière cellule).
		int ind = 0, inverseInd = tab.length - nbands;
		
		int xmin, xmax;
		for (int i = 0; i < valsMask.length; i++)
		{
			xmin = valsMask[i][0];
			for (int j = 0; j < xmin; j++)
			{
				for (int k = 0; k < nbands; k++)
				{
					tab[ind + k] = valDef;
					tab[inverseInd + k] = valDef;
				}
				ind += nbands;
				inverseInd -= nbands;
			}
			xmax = valsMask[i][1];
			// Cells from xmin up to xmax excluded are kept, so both indices jump over them without
			// writing.
			ind += nbands * (xmax - xmin);
			inverseInd -= nbands * (xmax - xmin);
			// This loop has to run even when xmax equals the side, because it moves both indices
			// on to the next row.
			for (int j = xmax; j < sqrtLength; j++)
			{
				for (int k = 0; k < nbands; k++)
				{
					tab[ind + k] = valDef;
					tab[inverseInd + k] = valDef;
				}
				ind += nbands;
				inverseInd -= nbands;
			}
		}
	}	
	
	/** 
	 * Crée les bornes d'un masque correspondant au disque inscrit dans la fenêtre.
	 * Pour chaque ligne de la moitié haute qui n'est pas entièrement dans le disque,
	 * le tableau contient la première colonne conservée et la colonne de fin (exclue).
	 *
	 * @param tab le tableau contenant les valeurs.
	 * @param nbands le nombre de bandes.
	 * @return un tableau de bornes adapté au masque.
	 */
	public static int[][] getMaskVals(int[] tab, int nbands)
	{
		// The elapsed time is only written out; it has no effect on the result.
		Calendar c = Calendar.getInstance();
		long debTache = c.getTimeInMillis();

		// Longueur d'un côté de la fenêtre.
		double sqrtLength = Math.sqrt((double)tab.length / nbands);
		// Longueur de la moitié d'un côté de la fenêtre.
		double large = sqrtLength / 2.0;
		// Valeur de la moitié de la hauteur de la fenêtre.
		int n = (int)large;
		// Point d'entrée minimal sur une ligne en cours de calcul.
		int xmin = 0;

		// En partant du centre, on cherche la première ligne qui n'est pas entièrement dans le disque.
		while ((n > 0) && (xmin == 0))
		{
			n--;
			// Worked example, side 6 so large = 3: n = 2 gives y = 0.5 and x ≈ 2.958, so xmin = 0.
			// n = 1 gives y = 1.5, x ≈ 2.598, xmin = 0. n = 0 gives y = 2.5, x ≈ 1.658, xmin =
			// (int)1.842 = 1. The loop stops with n = 0.
			double y = large - n - 0.5;
			double x = Math.sqrt(large * large - y * y);
			xmin = (int)(large - x + 0.5);
			if (xmin == large - x + 0.5)
				xmin--;
		}

		// Tableau de résultat de taille réduite.
		int[][] result = new int[n + 1][2];
		// The row found by the loop is the last one stored. Rows 0 to n-1 are recomputed below. In
		// the side 6 example the result is {{1, 5}}, so the top row keeps columns 1 to 4.
		result[n][0] = xmin;
		// Borne droite symétrique.
		result[n][1] = (int)sqrtLength - xmin;
		
		double y;
		double x;
		for (int i = 0; i < n; i++)
		{
			// Distance du centre d'un pixel de la ligne au centre de l'image.
			y = large - i - 0.5;
			// Demi-largeur de la corde du disque sur cette ligne.
			x = Math.sqrt(large * large - y * y);
			xmin = (int)(large - x + 0.5);
			// Une cellule dont le centre est exactement sur le cercle est conservée.
			if (xmin == large - x + 0.5)
				xmin--;
			result[i][0] = xmin;
			result[i][1] = (int)sqrtLength - xmin;
		}
		c = Calendar.getInstance();
		long fin = c.getTimeInMillis();
		O.out("calcul du masque : fin" + (fin - debTache));
		
		return result;
	}
	
	
	/**
	 * Crée les bornes d'un masque correspondant à un disque d'un rayon donné,
	 * centré dans la fenêtre.
	 *
	 * @param tab les données concernées.
	 * @param nbands le nombre de bandes.
	 * @param rayon le rayon du disque.
	 * @return un tableau de bornes adapté au masque du disque
	 */
	public static int[][] getMaskVals(int[] tab, int nbands, double rayon)
	{
		
		// Longueur d'un côté de la fenêtre.
		double sqrtLength = Math.sqrt((double)tab.length / nbands);
		// Longueur de la moitié d'un côté de la fenêtre.
		double large = sqrtLength / 2.0;
		// Valeur de la moitié de la hauteur de la fenêtre.
		int n = (int)large;
		// Point d'entrée minimal sur une ligne en cours de calcul.
		int xmin = 0;
		
		// En partant du centre, on cherche la première ligne qui n'est pas entièrement dans le disque.
		while ((n > 0) && (xmin == 0))
		{
			n--;
			double y = large - n - 0.5;
			// Same search as the inscribed disk, but the chord half-width comes from rayon instead
			// of half the side.
			double x = Math.sqrt(rayon * rayon - y * y);
			xmin = (int)(large - x + 0.5);
			if (xmin == large - x + 0.5)
				xmin--;
			// Une ligne hors du disque est entièrement masquée.
			if (y > rayon)
				xmin = (int)Math.ceil(large);
		}
		
		// Tableau de résultat de taille réduite.
		int[][] result = new int[n + 1][2];
		result[n][0] = xmin;
		// Borne droite symétrique.
		result[n][1] = (int)sqrtLength - xmin;
		
		double y, x;
		for (int i = 0; i < n; i++)
		{
			// Distance du centre d'un pixel de la ligne au centre de l'image.
			y = large - i - 0.5;
			// Demi-largeur de la corde du disque sur cette ligne.
			x = Math.sqrt(rayon * rayon - y * y);
			xmin = (int)(large - x + 0.5);
			// Une cellule dont le centre est exactement sur le cercle est conservée.
			if (xmin == large - x + 0.5)
				xmin--;
			if (y > rayon)
				xmin = (int)Math.ceil(large);
			result[i][0] = xmin;
			result[i][1] = (int)sqrtLength - xmin;
		}
		
		return result;
	}
	
	
	/**
	 * Remplace par -1 les cellules ayant la valeur de fond, pour qu'elles soient ignorées.
	 *
	 * @param bg la non-valeur.
	 */
	public void appliqueBackgroundMask(double bg)
	{
		for(int i = 0; i < tab.length; i++)
		{
			// The int cell is widened to double for the comparison, so only a bg with no
			// fractional part can match.
			if (tab[i] == bg)
				tab[i] = -1;
		}
	}
	
	/**
	 * Calcule la densité (normalisée) de chacune des valeurs données dans les arguments.
	 * Les cellules négatives sont ignorées.
	 * Si la valeur demandée est supérieure à valMax, sa densité vaut 0.
	 * 
	 * @param valeurs des valeurs dont on veut la densité.
	 * @param valMax la valeur maximale prise en compte dans le calcul.
	 * @return l'ensemble des densités normalisées dans l'ordre du premier argument.
	 */
	public double[] getDensite(Integer[] valeurs, int valMax)
	{
		// Contient l'ensemble des effectifs de chaque classe.
		double[] tamp = new double[valMax + 1];
		int val;
		// Les effectifs ignorent les non-valeurs.
		for (int i = 0; i < tab.length; i++)
		{
			val = tab[i];
			// Non-negative values index tamp directly, so every cell must be at most valMax.
			if (val >= 0)
				tamp[val]++;
		}
		
		double[] result = new double[valeurs.length];
		// Les effectifs sont convertis en densité.
		for (int i = 0; i < valeurs.length; i++)
		{
			// A requested value above valMax keeps the default density of 0.
			if (valeurs[i] <= valMax)
				result[i] = tamp[valeurs[i]] * normDensite;
		}
		return result;
	}
	
	public double getMoyenne()
	{
		double moyenne = 0;
		int nbVal = 0;
		for (int i = 0; i < tab.length; i++)
			if (tab[i] >= 0)
			{
				moyenne += tab[i];	
				nbVal++;
			}
		// Cells set to -1 are ignored, and the total is divided by the number of the others.
		return moyenne / (double)nbVal;
	}

	
	
	/**
	 * Calcule l'entropie spatiale de la fenêtre à partir des appariements
	 * de chaque cellule avec ses cellules voisines (diagonales comprises).
	 * Le nombre total d'appariements est calculé lors du premier appel.
	 * 
	 * @param simpleCOrd s'il faut l'entropie avec la méthode "Simple Count Avec Ordre"
	 * @param simpleCSansOrd s'il faut l'entropie avec la méthode "Simple Count Sans Ordre"
	 * @param doubleC s'il faut l'entropie avec la méthode "Double Count"
	 * @param valMax la valeur maximale encodée dans l'entrée.
	 * @return les valeurs Hc (Simple Count Avec Ordre, Simple Count Sans Ordre, Double Count) 
	 */
	public double[] getHc(boolean simpleCOrd, boolean simpleCSansOrd, boolean doubleC, int valMax)
	{
		// Entries whose method was not requested stay at 0.
		double[] result = new double[3];
		int[][] voisins;
		// La dimension utile du tableau des voisins. Celle-ci peut être différente de la dimension réelle.
		int voisDer;
		
		// The first call asks for the matrix with its sums so that the total pair count can be
		// read in the corner cell. Later calls reuse that total.
		if (nbAppariements == 0)
		{
			voisins = getDensitesVoisinsDiag(valMax, true);
			voisDer = voisins.length - 1;
			// With sums, the last index holds the totals, so voisDer stops the loops before it.
			nbAppariements = voisins[voisDer][voisDer];
			logNbAppariements = Math.log((double)nbAppariements);
			// A matrix of 2 x 2 or smaller, sums included, means at most one value is present.
			if (voisins.length <= 2)
			{
				// Une seule valeur (ou aucune) dans la fenêtre :
				// l'entropie spatiale est nulle.
				return result;
			}
		}
		else
		{
			voisins = getDensitesVoisinsDiag(valMax, false);
			// Without sums, every index is a real value, so voisDer is the full length.
			voisDer = voisins.length;
			if (voisins.length < 2)
			{
				// Une seule valeur (ou aucune) dans la fenêtre :
				// l'entropie spatiale est nulle.
				return result;
			}
		}
			
		if (simpleCOrd)
		{			
			// Simple Count Avec Ordre
			for (int j = 0; j < voisDer; j++)
			{
				for (int k = 0; k < voisDer; k++)
				{
					double p = (double)voisins[j][k] / nbAppariements;
					if (p != 0.0)
						result[0] += p * Math.log(p); 
				}
			}
			if (EmaxHc > 0)
			{
				result[0] = - result[0] / EmaxHc;
				result[0] /= logNbAppariements;
			}
		}
		
		if (simpleCSansOrd)
		{
			// The index is lowered so that the inner loop can reach the last value through k <=
			// voisDer. The last diagonal cell is handled after the loop, and the index is restored
			// at the end.
			voisDer--;
			// Simple Count Sans Ordre
			for (int j = 0; j < voisDer; j++)
			{
				double p = (double)voisins[j][j] / nbAppariements;
				if (p != 0.0)
					result[1] += p * Math.log(p); 
				for (int k = j + 1; k <= voisDer; k++)
				{
					// Without order, (a,b) and (b,a) form a single class.
					p = (double)(voisins[j][k] + voisins[k][j]) / nbAppariements;
					if (p != 0.0)
						result[1] += p * Math.log(p);
				}
			}
			if (voisins[voisDer][voisDer] != 0)
			{
				double p = (double)voisins[voisDer][voisDer] / nbAppariements;
				result[1] += p * Math.log(p);
			}
			if (EmaxHcSCSO > 0)
			{
				result[1] = - result[1] / EmaxHcSCSO;
				result[1] /= logNbAppariements;
			}
			voisDer++;
		}
		
		if (doubleC)
		{
			double nbTot = nbAppariements * 2;
			voisDer--;
			// Double Count
			for (int j = 0; j < voisDer; j++)
			{
				double p = (double)voisins[j][j] / nbAppariements;
				if (p != 0.0)
					result[2] += p * Math.log(p); 
				for (int k = j + 1; k <= voisDer; k++)
				{
					// The cell pairs are split evenly between (a,b) and (b,a) over twice the
					// total, then counted twice. Diagonal cells keep their plain probability.
					p = (double)(voisins[j][k] + voisins[k][j]) / nbTot;
					if (p != 0.0)
						result[2] += 2 * p * Math.log(p); 
				}
			}
			if (voisins[voisDer][voisDer] != 0)
			{
				double p = (double)voisins[voisDer][voisDer] / nbAppariements;
				result[2] += p * Math.log(p);
			}
			if (EmaxHc > 0)
			{
				result[2] = - result[2] / EmaxHc;
				result[2] /= logNbAppariements;
			}
		}
		return result;
	}
	
	/**
	 * Calcule l'entropie normalisée des valeurs à partir de la somme des carrés des effectifs.
	 * 
	 * @param nbCouleurs le nombre de valeurs différentes
	 * @param listVals les effectifs de chaque valeur
	 * @return l'entropie normalisée des valeurs de la fenêtre
	 */
	public double getHd(int nbCouleurs, LinkedList<Integer> listVals)
	{
		double result = 0;
		for (Integer val : listVals) {
			result += (double) val * val;
		}
		// The sum of squared counts divided by nbCells² is the chance that two draws match. Worked
		// example: counts 50 and 50 of 100 give 0.5, and -ln 0.5 ≈ 0.693.
		result = -Math.log(result / nbCellsCarre) * normHd;
		return result;
	}
	
	/**
	 * Calcul de l'entropie de Shannon de la fenêtre.
	 * Le résultat est normalisé par le nombre de cellules et par le nombre de valeurs différentes.
	 * 
	 * @param nbCouleurs le nombre de valeurs différentes
	 * @param listVals les effectifs de chaque valeur
	 * @return l'entropie de Shannon de la fenêtre.
	 */
	public double getHdShannon(int nbCouleurs, LinkedList<Integer> listVals)
	{
		double result = 0;
		int i = 0;
		for (Integer val : listVals)
		{
			// Every count must be positive, otherwise the log of 0 makes the term NaN.
			result += val * Math.log(val / (double)nbCells);
			i++;
		}
		result = -result * normHdShannon;
		return result;
	}
	
	/**
	 * Fait le décompte des appariements entre chacune des cellules de la fenêtre et ses cellules voisines,
	 * diagonales comprises. Chaque cellule est comparée à ses voisines de droite, du bas,
	 * de la diagonale bas-gauche et de la diagonale bas-droite, lorsqu'elles existent.
	 * Les cellules de valeur négative sont ignorées.
	 * 
	 * Avec l'option <CODE>sommerAppariements</CODE>, le tableau contient en plus une dernière ligne
	 * et une dernière colonne avec les sommes, et le total des appariements dans la dernière case.
	 * 
	 * @param valMax la valeur maximale encodée dans l'entrée.
	 * @param sommerAppariements s'il faut ajouter les sommes des appariements.
	 * @return le tableau des appariements entre les valeurs présentes dans la fenêtre.
	 */
	public int[][] getDensitesVoisinsDiag(int valMax, boolean sommerAppariements)
	{
		LinkedList<Integer> list = new LinkedList<Integer>();
		// La fenêtre est supposée carrée.
		int dimFenetre = (int) Math.sqrt((double) tab.length);
		
		// Enregistrera les densités de voisinage pour chaque valeurs de la fenêtre.
		int[][] matriceVois = new int[valMax + 1][valMax + 1];
		boolean[] presenceClasse = new boolean[valMax + 1];
		
		int finDim = dimFenetre -1;
		// Les différentes directions possibles : diagonale bas-gauche, bas, diagonale bas-droite, droite.
		int[] tabTests = {dimFenetre - 1, dimFenetre, dimFenetre + 1, 1};
		
		int i = 0;
		// Toutes les lignes sauf la dernière.
		for (int j = 0; j < finDim; j++)
		{
			// Première colonne : BAS, DIAGONALE BAS-DROITE, DROITE.
			if (tab[i] >= 0)
			{
				// Values are listed in the order they are first met. Their position in the list
				// becomes their index in the reduced matrix.
				if (!presenceClasse[tab[i]])
				{
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				for (int l = 1; l < tabTests.length; l++)
				{
					int vois = tab[i + tabTests[l]];
					if (vois >= 0)
						matriceVois[tab[i]][vois]++;
				}
			} // sinon pixel not wanted
			i++;
			
			// Colonnes intérieures : toutes les directions.
			for (int k = 1; k < finDim; k++)
			{
				if (tab[i] >= 0)
				{
					if (!presenceClasse[tab[i]])
					{
						presenceClasse[tab[i]] = true;
						list.addLast(tab[i]);
					}
					for (int l = 0; l < tabTests.length; l++)
					{
						int vois = tab[i + tabTests[l]];
						if (vois >= 0)
							matriceVois[tab[i]][vois]++;
					}
				} // sinon pixel not wanted
				i++;
			}
			// Dernière colonne : DIAGONALE BAS-GAUCHE, BAS.
			if (tab[i] >= 0)
			{
				if (!presenceClasse[tab[i]])
				{
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				int vois = tab[i + dimFenetre - 1];
				if (vois >= 0)
					matriceVois[tab[i]][vois]++;
				vois = tab[i + dimFenetre];
				if (vois >= 0)
					matriceVois[tab[i]][vois]++;
			} // sinon pixel not wanted
			i++;
		}
		// Dernière ligne à l'exception de la dernière colonne : DROITE.
		for (int j = 0; j < finDim; j++)
		{
			if (tab[i] >= 0)
			{
				if (!presenceClasse[tab[i]])
				{
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				int vois = tab[i + 1];
				if (vois >= 0)
					matriceVois[tab[i]][vois]++;
			} // sinon pixel not wanted
			i++;
		}
		// Dernière cellule : aucun voisin à compter.
		if (tab[i] >= 0 && !presenceClasse[tab[i]])
		{
			presenceClasse[tab[i]] = true;
			list.addLast(tab[i]);
		}
		int nbVals = list.size();
		int[] vals = new int[nbVals];
		i = 0;
		for (Integer val : list)
		{
			vals[i] = val;
			i++;
		}
		if (sommerAppariements)
			return getTabResultsWithNbAppariements(matriceVois, nbVals, vals);
		else
			return getTabResults(matriceVois, nbVals, vals);
			
	}
	
	private static int[][] getTabResults(int[][] matriceVois, int nbVals, int[] vals)
	{
		int[][] result = new int[nbVals][nbVals];
		
		for (int i = 0; i < nbVals; i++)
		{
			result[i][i] = matriceVois[vals[i]][vals[i]];
			for (int j = i + 1; j < nbVals; j++)
			{
				result[i][j] = matriceVois[vals[i]][vals[j]];
				result[j][i] = matriceVois[vals[j]][vals[i]];
			}
		}
		return result;
	}
	
	private static int[][] getTabResultsWithNbAppariements(int[][] matriceVois, int nbVals, int[] vals)
	{
		int[][] result = new int[nbVals + 1][nbVals + 1];
				
		for (int i = 0; i < nbVals; i++)
		{
			result[i][i] = matriceVois[vals[i]][vals[i]];
			// Row sums go in the last column and column sums in the last row. The corner cell adds
			// up the row sums, which gives the total number of pairs.
			result[i][nbVals] += result[i][i];
			result[nbVals][i] += result[i][i];
			for (int j = i + 1; j < nbVals; j++)
			{
				result[i][j] = matriceVois[vals[i]][vals[j]];
				result[j][i] = matriceVois[vals[j]][vals[i]];
				result[i][nbVals] += result[i][j];
				result[j][nbVals] += result[j][i];
				result[nbVals][j] += result[i][j];
				result[nbVals][i] += result[j][i];
			}
			result[nbVals][nbVals] += result[i][nbVals];
		}
		return result;
	}			
	
	/**
	 * Calcule le contraste de la fenêtre : la moyenne des carrés des écarts entre les valeurs
	 * des cellules et celles de leurs cellules voisines (diagonales comprises), divisée par 2.
	 * Les cellules de valeur négative sont ignorées.
	 *
	 * @return le contraste de la fenêtre.
	 */
	public double getContraste()
	{
		// La fenêtre est supposée carrée.
		int dimFenetre = (int) Math.sqrt((double) tab.length);
		
		int nbVois = 0;
		long cumDiff = 0;
		
		// On commence au début de la première ligne.
		int i = 0;
		int finDim = dimFenetre - 1;
		// Les différentes directions possibles.
		int[] tabTests = {dimFenetre - 1, dimFenetre, dimFenetre + 1, 1};
		// Toutes les lignes sauf la dernière.
		for (int j = 0; j < finDim; j++)
		{
			// Première colonne.
			if (tab[i] >= 0)
			{
				for (int l = 1; l < tabTests.length; l++)
				{
					int vois = tab[i + tabTests[l]];
					if (vois >= 0)
					{
						nbVois++;
						cumDiff += (tab[i] - vois) * (tab[i] - vois);
					}
				}
			} // sinon pixel not wanted
			i++;
			// Colonnes intérieures.
			for (int k = 1; k < finDim; k++)
			{
				if (tab[i] >= 0)
				{
					for (int l = 0; l < tabTests.length; l++)
					{
						int vois = tab[i + tabTests[l]];
						if (vois >= 0)
						{
							nbVois++;
							cumDiff += (tab[i] - vois) * (tab[i] - vois);
						}
					}
				} // sinon pixel not wanted
				i++;
			}
			// Dernière colonne.
			if (tab[i] >= 0)
			{
				// Only the bottom and bottom-left neighbours exist here, so the order of the two
				// tests does not change the sum.
				int vois = tab[i + dimFenetre];
				if (vois >= 0)
				{
					nbVois++;
					cumDiff += (tab[i] - vois) * (tab[i] - vois);
				}
				vois = tab[i + dimFenetre - 1];
				if (vois >= 0)
				{
					nbVois++;
					cumDiff += (tab[i] - vois) * (tab[i] - vois);
				}
			} // sinon pixel not wanted
			i++;
		}
		// Dernière ligne à l'exception de la dernière colonne.
		for (int j = 0; j < finDim; j++)
		{
			if (tab[i] >= 0)
			{
				int vois = tab[i + 1];
				if (vois >= 0)
				{
					nbVois++;
					cumDiff += (tab[i] - vois) * (tab[i] - vois);
				}
			} // sinon pixel not wanted
			i++;
		}
		// Each pair is counted once. If no pair was counted, this gives 0/0.
		return (double)cumDiff / (nbVois * 2);
	}

	/**
	 * Cherche la valeur au centre de la fenêtre.
	 *
	 * @return la valeur au centre de la fenêtre.
	 */
	public int getValeurAuCentre()
	{
		// Worked example: 25 cells give 12.5, so cell 12 is the exact centre. 36 cells give 18 - 3
		// - 1 = 14, which is row 2, column 2, one of the four central cells.
		double d = (double)tab.length/2;
		int ind = (int)d;
		if (d == ind)
		{
			// Nombre pair de cellules : on remonte d'une demi-ligne et d'une cellule
			// pour prendre une des cellules centrales.
			ind = ind - ((int)Math.sqrt(tab.length/4)) - 1;
		}
		return tab[ind];
	}
	

	@Override
	public String toString()
	{
		String result = "nbCells = " + nbCells + "\n";
		int n;
		int length;
		// One entry is printed per cell, taken from the start of the array, so this layout only
		// matches single-band data.
		length = (int)Math.sqrt((double)tab.length / nbands);
		n = 0;
		for (int i = 0; i < length; i++)
		{
			result += tab[n];
			n++;
			for(int j = 1; j < length; j++)
			{
				result += "\t" + tab[n];
				n++;
			}
			result += "\n";
		}
		return result;
		
	}
}
