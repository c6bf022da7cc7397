package src.calculations.triangulation;

import java.util.Arrays;

/**
 * Un point du plan, égal à tout point de mêmes coordonnées.
 * Dans les images, coord(0) est la ligne et coord(1) la colonne.
 */
public class Pnt
{
	private final double[] coordinates;

	public Pnt(double... coords)
	{
		// The copy means later writes to the caller's array cannot change the point or its hash.
		coordinates = coords.clone();
	}

	public double coord(int i)
	{
		return coordinates[i];
	}

	/**
	 * @param simplex les trois sommets d'un triangle
	 * @return le centre du cercle circonscrit au triangle
	 */
	public static Pnt circumcenter(Pnt[] simplex)
	{
		double ax = simplex[0].coord(0), ay = simplex[0].coord(1);
		double bx = simplex[1].coord(0) - ax, by = simplex[1].coord(1) - ay;
		double cx = simplex[2].coord(0) - ax, cy = simplex[2].coord(1) - ay;
		// With collinear vertices d is 0, and the centre gets infinite or NaN coordinates.
		double d = 2 * (bx * cy - by * cx);
		double b2 = bx * bx + by * by;
		double c2 = cx * cx + cy * cy;
		return new Pnt(ax + (cy * b2 - by * c2) / d, ay + (bx * c2 - cx * b2) / d);
	}

	@Override
	public boolean equals(Object other)
	{
		// Arrays.equals compares the bits of each double, so 0.0 differs from -0.0 and NaN equals
		// NaN, matching hashCode.
		return other instanceof Pnt && Arrays.equals(coordinates, ((Pnt)other).coordinates);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(coordinates);
	}
}
