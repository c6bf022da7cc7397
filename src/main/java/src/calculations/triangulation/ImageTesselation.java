package src.calculations.triangulation;

import java.util.ArrayDeque;

/**
 * Pavage d'une image en zones : les bords des zones sont tracés, puis chaque zone est remplie de
 * la couleur de son centre. Le tableau donné est utilisé tel quel, en [ligne][colonne][bande] ;
 * une cellule vide vaut -1 et un bord -2.
 */
public class ImageTesselation
{
	private static final int VIDE = -1;
	private static final int BORD = -2;

	private final int[][][] tab;
	private final int height;
	private final int width;

	public ImageTesselation(int[][][] tab)
	{
		this.tab = tab;
		this.height = tab.length;
		this.width = height == 0 ? 0 : tab[0].length;
		for (int[][] ligne : tab)
			for (int[] cellule : ligne)
				cellule[0] = VIDE;
	}

	/**
	 * Trace un bord de (x0, y0) à (x1, y1), en (ligne, colonne), limité à l'image.
	 * Les extrémités peuvent être très loin hors de l'image.
	 */
	public void drawLine(int x0, int y0, int x1, int y1)
	{
		// Découpage du segment par le rectangle de l'image (Liang-Barsky).
		double dx = (double)x1 - x0, dy = (double)y1 - y0;
		double t0 = 0, t1 = 1;
		double[] p = {-dx, dx, -dy, dy};
		// Here x is bounded by the rows (height - 1) and y by the columns (width - 1).
		double[] q = {x0, height - 1 - (double)x0, y0, width - 1 - (double)y0};
		for (int i = 0; i < 4; i++)
		{
			if (p[i] == 0)
			{
				if (q[i] < 0)
					return;
			}
			else
			{
				double t = q[i] / p[i];
				if (p[i] < 0)
					t0 = Math.max(t0, t);
				else
					t1 = Math.min(t1, t);
			}
		}
		// The segment misses the image entirely.
		if (t0 > t1)
			return;
		// The clipped ends lie inside the image, so rounding keeps the indices in bounds.
		int r0 = (int)Math.round(x0 + t0 * dx), c0 = (int)Math.round(y0 + t0 * dy);
		int r1 = (int)Math.round(x0 + t1 * dx), c1 = (int)Math.round(y0 + t1 * dy);
		// Bresenham : un tracé 8-connexe, qu'un remplissage 4-connexe ne traverse pas.
		int dr = Math.abs(r1 - r0), dc = Math.abs(c1 - c0);
		int sr = r0 < r1 ? 1 : -1, sc = c0 < c1 ? 1 : -1;
		int err = dr - dc;
		while (true)
		{
			tab[r0][c0][0] = BORD;
			if (r0 == r1 && c0 == c1)
				break;
			int e2 = 2 * err;
			if (e2 > -dc)
			{
				err -= dc;
				r0 += sr;
			}
			if (e2 < dr)
			{
				err += dr;
				c0 += sc;
			}
		}
	}

	/**
	 * Remplit de la couleur du centre (x, y) les cellules vides qui lui sont reliées (4-connexité).
	 */
	public void fillZone(int x, int y)
	{
		// The centre cell must already hold its zone colour, not VIDE. A filled cell stops being
		// VIDE, so it is pushed only once.
		int couleur = tab[x][y][0];
		ArrayDeque<int[]> pile = new ArrayDeque<int[]>();
		pile.push(new int[]{x, y});
		while (!pile.isEmpty())
		{
			int[] c = pile.pop();
			int[][] voisins = {{c[0] - 1, c[1]}, {c[0] + 1, c[1]}, {c[0], c[1] - 1}, {c[0], c[1] + 1}};
			for (int[] v : voisins)
			{
				if (v[0] >= 0 && v[0] < height && v[1] >= 0 && v[1] < width && tab[v[0]][v[1]][0] == VIDE)
				{
					tab[v[0]][v[1]][0] = couleur;
					pile.push(v);
				}
			}
		}
	}

	/**
	 * Donne aux bords et aux cellules restées vides la couleur d'une cellule voisine.
	 */
	public void effaceLignes()
	{
		boolean change = true;
		// Cells are updated in place, so a colour can spread over several cells in one pass. With
		// no cell at 0 or above, the loop stops after one pass and leaves the cells negative.
		while (change)
		{
			change = false;
			for (int r = 0; r < height; r++)
			{
				for (int c = 0; c < width; c++)
				{
					if (tab[r][c][0] >= 0)
						continue;
					// The test on tab[r][c][0] ends both loops once a colour has been taken.
					for (int dr = -1; dr <= 1 && tab[r][c][0] < 0; dr++)
					{
						for (int dc = -1; dc <= 1; dc++)
						{
							int rr = r + dr, cc = c + dc;
							if (rr >= 0 && rr < height && cc >= 0 && cc < width && tab[rr][cc][0] >= 0)
							{
								tab[r][c][0] = tab[rr][cc][0];
								change = true;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return la bande 0 de l'image, ligne par ligne
	 */
	public int[] getTab()
	{
		int[] result = new int[height * width];
		for (int r = 0; r < height; r++)
			for (int c = 0; c < width; c++)
				result[r * width + c] = tab[r][c][0];
		return result;
	}
}
