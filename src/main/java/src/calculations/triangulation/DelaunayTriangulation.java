package src.calculations.triangulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Triangulation de Delaunay construite point par point (Bowyer-Watson) à l'intérieur d'un triangle
 * initial : chaque point ajouté remplace les triangles dont le cercle circonscrit le contient.
 */
public class DelaunayTriangulation implements Iterable<Simplex<Pnt>>
{
	private final Simplex<Pnt> initial;
	private final Set<Simplex<Pnt>> triangles = new LinkedHashSet<Simplex<Pnt>>();
	// Pour chaque arête, les triangles qui la portent (un ou deux).
	private final HashMap<Simplex<Pnt>, Set<Simplex<Pnt>>> aretes = new HashMap<Simplex<Pnt>, Set<Simplex<Pnt>>>();

	public DelaunayTriangulation(Simplex<Pnt> initialTriangle)
	{
		initial = initialTriangle;
		ajoute(initialTriangle);
	}

	/**
	 * Place un point dans la triangulation. Un point hors du triangle initial, ou déjà placé, est ignoré.
	 *
	 * @return les triangles créés autour du point
	 */
	public Set<Simplex<Pnt>> delaunayPlace(Pnt p)
	{
		Set<Simplex<Pnt>> nouveaux = new LinkedHashSet<Simplex<Pnt>>();
		Pnt[] t = initial.toArray(new Pnt[0]);
		double o1 = orientation(t[0], t[1], p), o2 = orientation(t[1], t[2], p), o3 = orientation(t[2], t[0], p);
		// A point exactly on an edge of the initial triangle has one orientation at 0, so it is
		// ignored.
		boolean dedans = (o1 > 0 && o2 > 0 && o3 > 0) || (o1 < 0 && o2 < 0 && o3 < 0);
		if (!dedans)
			return nouveaux;
		List<Simplex<Pnt>> cavite = new ArrayList<Simplex<Pnt>>();
		for (Simplex<Pnt> triangle : triangles)
		{
			// Pnt equality compares coordinates, so a point that is already a vertex leaves the
			// triangulation unchanged. This test runs before any triangle is removed.
			if (triangle.contains(p))
				return nouveaux;
			if (dansCercle(triangle.toArray(new Pnt[0]), p))
				cavite.add(triangle);
		}
		// Les arêtes du bord de la cavité ne sont portées que par un seul de ses triangles.
		HashMap<Simplex<Pnt>, Integer> compte = new HashMap<Simplex<Pnt>, Integer>();
		for (Simplex<Pnt> triangle : cavite)
		{
			for (Simplex<Pnt> arete : aretesDe(triangle))
				compte.merge(arete, 1, Integer::sum);
			// Removal here keeps the edge map in step. The new triangles are added only after the
			// whole cavity is gone.
			retire(triangle);
		}
		for (Simplex<Pnt> arete : compte.keySet())
		{
			if (compte.get(arete) == 1)
			{
				Pnt[] a = arete.toArray(new Pnt[0]);
				Simplex<Pnt> triangle = new Simplex<Pnt>(a[0], a[1], p);
				ajoute(triangle);
				nouveaux.add(triangle);
			}
		}
		return nouveaux;
	}

	/**
	 * @return les triangles qui partagent une arête avec le triangle donné
	 */
	public Set<Simplex<Pnt>> neighbors(Simplex<Pnt> triangle)
	{
		Set<Simplex<Pnt>> voisins = new LinkedHashSet<Simplex<Pnt>>();
		for (Simplex<Pnt> arete : aretesDe(triangle))
		{
			Set<Simplex<Pnt>> porteurs = aretes.get(arete);
			if (porteurs != null)
				voisins.addAll(porteurs);
		}
		voisins.remove(triangle);
		return voisins;
	}

	@Override
	public Iterator<Simplex<Pnt>> iterator()
	{
		return triangles.iterator();
	}

	private void ajoute(Simplex<Pnt> triangle)
	{
		triangles.add(triangle);
		for (Simplex<Pnt> arete : aretesDe(triangle))
			aretes.computeIfAbsent(arete, a -> new LinkedHashSet<Simplex<Pnt>>()).add(triangle);
	}

	private void retire(Simplex<Pnt> triangle)
	{
		triangles.remove(triangle);
		for (Simplex<Pnt> arete : aretesDe(triangle))
		{
			Set<Simplex<Pnt>> porteurs = aretes.get(arete);
			porteurs.remove(triangle);
			if (porteurs.isEmpty())
				aretes.remove(arete);
		}
	}

	private static List<Simplex<Pnt>> aretesDe(Simplex<Pnt> triangle)
	{
		Pnt[] s = triangle.toArray(new Pnt[0]);
		List<Simplex<Pnt>> result = new ArrayList<Simplex<Pnt>>(3);
		result.add(new Simplex<Pnt>(s[0], s[1]));
		result.add(new Simplex<Pnt>(s[1], s[2]));
		result.add(new Simplex<Pnt>(s[2], s[0]));
		return result;
	}

	// > 0 si a, b, c tournent dans le sens trigonométrique
	private static double orientation(Pnt a, Pnt b, Pnt c)
	{
		return (b.coord(0) - a.coord(0)) * (c.coord(1) - a.coord(1)) - (b.coord(1) - a.coord(1)) * (c.coord(0) - a.coord(0));
	}

	// vrai si p est strictement dans le cercle circonscrit au triangle t
	private static boolean dansCercle(Pnt[] t, Pnt p)
	{
		double ax = t[0].coord(0) - p.coord(0), ay = t[0].coord(1) - p.coord(1);
		double bx = t[1].coord(0) - p.coord(0), by = t[1].coord(1) - p.coord(1);
		double cx = t[2].coord(0) - p.coord(0), cy = t[2].coord(1) - p.coord(1);
		double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
				- (bx * bx + by * by) * (ax * cy - cx * ay)
				+ (cx * cx + cy * cy) * (ax * by - bx * ay);
		// The sign of the determinant flips with the orientation of t, so clockwise triangles test
		// det < 0.
		return orientation(t[0], t[1], t[2]) > 0 ? det > 0 : det < 0;
	}
}
