package src.calculations;

import java.util.Arrays;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import src.model.RasterMHM;
import src.util.UtilAlgo;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Calcule les indices de texture d'une image sur des fenêtres mobiles : pour chaque pixel, une
 * FenetreCalcul de côté <code>large</code> centrée sur lui donne la valeur de l'indice.
 */
public class TraitementImage
{
	private static final String DENSITE = "Densite";
	private static final String CONNECTIVITE = "Connectivite";
	private static final String CONTRASTE = "Contraste";
	private static final String HD = "Hd";
	private static final String HD_SHANNON = "Hd Shannon";
	private static final String MOYENNE = "Moyenne";

	private RasterMHM raster;
	// Seul le mode Buffer est pris en charge : le raster est entouré d'un tampon de la taille de la fenêtre.
	private boolean buffer = false;

	public TraitementImage(PlanarImage image, RasterMHM raster)
	{
		this.raster = raster;
	}

	/**
	 * @return les facteurs proposés à l'utilisateur, "Densite" en premier.
	 */
	public static String[] getIndiceDensites()
	{
		return new String[]{DENSITE, CONNECTIVITE, CONTRASTE, HD, HD_SHANNON, MOYENNE};
	}

	/**
	 * @return chaque indice qu'un calcul peut porter, une seule fois, dans l'ordre des calculs.
	 */
	public static String[] getIndiceOrdonnees()
	{
		return new String[]{DENSITE,
				CONNECTIVITE + " " + FenetreCalcul.SIMPLE_COUNT_AVEC_ORDRE,
				CONNECTIVITE + " " + FenetreCalcul.SIMPLE_COUNT_SANS_ORDRE,
				CONNECTIVITE + " " + FenetreCalcul.DOUBLE_COUNT,
				CONTRASTE, HD, HD_SHANNON, MOYENNE};
	}

	/**
	 * @return les modes de gestion des effets de bord ; le premier est celui de tous les calculs.
	 */
	public static String[] getGestionEffetBord()
	{
		return new String[]{"Buffer"};
	}

	/**
	 * @return les initiales de l'indice ("Connectivite Double Count" donne "CDC").
	 */
	public static String getAbreviationIndice(String indice)
	{
		// Empty words from repeated spaces add no letter, and "Hd Shannon" gives "HS".
		String abreviation = "";
		for (String mot : indice.split(" "))
		{
			if (mot.length() > 0)
				abreviation += Character.toUpperCase(mot.charAt(0));
		}
		return abreviation;
	}

	public void setBuffer()
	{
		buffer = true;
	}

	/**
	 * Calcule la carte de l'indice pour une taille de fenêtre.
	 *
	 * @param indice l'indice à calculer (voir getIndiceOrdonnees)
	 * @param nbCouleurs le nombre de couleurs d'affichage du calcul (sans effet sur l'indice)
	 * @param valeursPixels les valeurs dont on veut la densité ("Densite" seulement)
	 * @param large le côté de la fenêtre
	 * @param bord la plus grande fenêtre du calcul (sans effet en mode Buffer)
	 * @param maskCirc si la fenêtre est réduite à son disque inscrit
	 * @param maskFond si les cellules de fond sont ignorées ; un pixel de fond reçoit alors le fond par défaut
	 * @param optimisation renumérote les valeurs de la fenêtre pour les entropies (même résultat, plus rapide)
	 * @param newWidth la largeur de la carte
	 * @param newHeight la hauteur de la carte
	 * @param deb la largeur du tampon, indice du premier pixel réel dans le raster tamponné
	 * @return une carte par valeur de valeursPixels pour "Densite", une seule carte sinon ; chacune
	 * range newWidth*newHeight valeurs ligne par ligne.
	 */
	public LinkedList<Enregistrable> getImageDensite(String indice, Integer nbCouleurs, Integer[] valeursPixels, int large, int bord, boolean maskCirc, boolean maskFond, boolean optimisation, int newWidth, int newHeight, int deb)
	{
		if (!buffer)
			throw new UnsupportedOperationException("Only the Buffer mode is supported");

		// The raster gets a margin of deb cells on every side, so the pixel (x, y) of the map is
		// read at (y + deb) * largeurTampon + x + deb.
		RasterMHM bufferise = RasterMHM.bufferizeRasterMHM(raster, deb, deb);
		int largeurTampon = newWidth + 2 * deb;
		double[] valeurs = bufferise.getRaster().getPixels(0, 0, largeurTampon, newHeight + 2 * deb, (double[])null);
		Double fond = raster.getBackground();

		// For "Densite", valeursPixels must not be null and gives one map per requested value;
		// every other index gives exactly one map.
		int nbCartes = indice.equals(DENSITE) ? valeursPixels.length : 1;
		LinkedList<Enregistrable> cartes = new LinkedList<Enregistrable>();
		for (int i = 0; i < nbCartes; i++)
			cartes.add(new EnregistrerFile(newWidth * newHeight, Variables.NAME_FILE_SAVE_BINAIRE_MONO_SCALE));

		int[] tab = new int[large * large];
		// Le masque ne dépend que de la taille de la fenêtre : il est calculé une fois.
		FenetreCalcul masque = new FenetreCalcul(tab, 1, large * large, 0);
		int[][] valsMask = maskCirc ? FenetreCalcul.getMaskVals(tab, 1) : null;
		// startsWith(HD) also matches "Hd Shannon", so both entropies use the renumbering.
		boolean renumerote = optimisation && (indice.startsWith(CONNECTIVITE) || indice.startsWith(HD));
		// Centre de la fenêtre : cellule (large-1)/2, comme FenetreCalcul.getValeurAuCentre.
		int decalage = deb - (large - 1) / 2;

		for (int y = 0; y < newHeight; y++)
		{
			for (int x = 0; x < newWidth; x++)
			{
				double centre = valeurs[(y + deb) * largeurTampon + x + deb];
				// A background pixel still writes one value to every map, so each map keeps
				// exactly newWidth * newHeight values in row order.
				if (maskFond && estFond(centre, fond))
				{
					for (Enregistrable carte : cartes)
						carte.putDouble(UtilTraitementImage.DEFAULT_BACKGROUND);
					continue;
				}
				// Remplissage de la fenêtre : hors de l'image, ou fond quand il est masqué, la cellule vaut -1.
				int c = 0;
				for (int j = y + decalage; j < y + decalage + large; j++)
				{
					for (int i = x + decalage; i < x + decalage + large; i++)
					{
						double v = valeurs[j * largeurTampon + i];
						boolean dehors = i < deb || i >= deb + newWidth || j < deb || j >= deb + newHeight;
						// Cells at -1 are left out of the counts. The int cast drops any
						// fractional part of the pixel value.
						tab[c++] = (dehors || (maskFond && estFond(v, fond))) ? -1 : (int)v;
					}
				}
				if (maskCirc)
					masque.appliqueMask(valsMask);

				double[] resultats = calculeFenetre(indice, valeursPixels, tab, renumerote);
				for (int i = 0; i < nbCartes; i++)
				{
					// Une fenêtre sans valeur, ou d'une seule valeur pour les entropies, donne 0.
					double r = resultats[i];
					cartes.get(i).putDouble(Double.isNaN(r) || Double.isInfinite(r) ? 0 : r);
				}
			}
		}
		return cartes;
	}

	private static boolean estFond(double v, Double fond)
	{
		// NaN never equals itself, so a NaN background needs its own test.
		return RasterMHM.valueIsBackground(v, fond) || (fond != null && fond.isNaN() && Double.isNaN(v));
	}

	/**
	 * Calcule l'indice sur une fenêtre, avec une FenetreCalcul neuve.
	 */
	private static double[] calculeFenetre(String indice, Integer[] valeursPixels, int[] fenetre, boolean renumerote)
	{
		int[] tab = fenetre;
		// Apart from -1, the window values must be non-negative, because they index numeros.
		int valMax = UtilAlgo.getValMax(tab);
		if (renumerote)
		{
			// Les valeurs deviennent 0..k-1 dans l'ordre d'apparition : les effectifs et les appariements ne changent pas.
			int[] numeros = new int[valMax + 1];
			Arrays.fill(numeros, -1);
			tab = new int[fenetre.length];
			int k = 0;
			for (int i = 0; i < fenetre.length; i++)
			{
				if (fenetre[i] >= 0 && numeros[fenetre[i]] < 0)
					numeros[fenetre[i]] = k++;
				tab[i] = fenetre[i] >= 0 ? numeros[fenetre[i]] : -1;
			}
			// A window made only of -1 cells gives k = 0, and valMax stays 0.
			valMax = Math.max(k - 1, 0);
		}
		int nbCells = 0;
		for (int v : tab)
		{
			if (v >= 0)
				nbCells++;
		}
		FenetreCalcul fc = new FenetreCalcul(tab, 1, nbCells, UtilAlgo.getNbValsDiff(tab, valMax));

		if (indice.equals(DENSITE))
		{
			// Une valeur négative demandée n'est jamais présente : elle passe au-delà de valMax, de densité 0.
			Integer[] demandees = new Integer[valeursPixels.length];
			for (int i = 0; i < demandees.length; i++)
				demandees[i] = valeursPixels[i] < 0 ? valMax + 1 : valeursPixels[i];
			fc.initDensite();
			return fc.getDensite(demandees, valMax);
		}
		if (indice.startsWith(CONNECTIVITE))
		{
			fc.initHc();
			fc.initHcSCSO();
			// hc holds, in order, the values for Simple Count with order, Simple Count without
			// order, and Double Count.
			double[] hc = fc.getHc(true, true, true, valMax);
			if (indice.endsWith(FenetreCalcul.SIMPLE_COUNT_AVEC_ORDRE))
				return new double[]{hc[0]};
			if (indice.endsWith(FenetreCalcul.SIMPLE_COUNT_SANS_ORDRE))
				return new double[]{hc[1]};
			return new double[]{hc[2]};
		}
		if (indice.equals(CONTRASTE))
			return new double[]{fc.getContraste()};
		if (indice.equals(MOYENNE))
			return new double[]{fc.getMoyenne()};
		fc.initHd();
		// effectifs.size() is taken as the number of distinct values in the window.
		LinkedList<Integer> effectifs = UtilAlgo.getDensites(tab, valMax);
		if (indice.equals(HD))
			return new double[]{fc.getHd(effectifs.size(), effectifs)};
		if (indice.equals(HD_SHANNON))
		{
			fc.initHdShannon();
			return new double[]{fc.getHdShannon(effectifs.size(), effectifs)};
		}
		throw new UnsupportedOperationException("Unknown index " + indice);
	}
}
