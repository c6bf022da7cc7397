package src.calculations.triangulation;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Un simplexe (triangle, arête) : la collection de ses sommets.
 * Deux simplexes sont égaux s'ils ont les mêmes sommets, dans n'importe quel ordre.
 */
public class Simplex<V> extends AbstractCollection<V>
{
	private final List<V> vertices;
	private final HashSet<V> set;

	@SafeVarargs
	public Simplex(V... vertices)
	{
		// Cloned so later writes to the caller's array cannot change this simplex; Arrays.asList
		// gives a fixed-size list.
		this.vertices = Arrays.asList(vertices.clone());
		this.set = new HashSet<V>(this.vertices);
	}

	@Override
	public Iterator<V> iterator()
	{
		return vertices.iterator();
	}

	@Override
	public int size()
	{
		return vertices.size();
	}

	@Override
	public boolean equals(Object other)
	{
		// Vertex order and repeats are ignored, as in hashCode: (a, b, c) equals (c, a, b).
		return other instanceof Simplex && set.equals(((Simplex<?>)other).set);
	}

	@Override
	public int hashCode()
	{
		return set.hashCode();
	}
}
