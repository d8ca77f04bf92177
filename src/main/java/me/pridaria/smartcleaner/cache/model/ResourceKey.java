/*
 * Pairs a numeric id with a path as an immutable key, equal only when both match, for use in hash
 * maps and sets.
 */
package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public final class ResourceKey implements Serializable, Cloneable {
	public final long id;
	public final String path;

	/**
	 * Construct an object of type ResourceKey
	 */
	public ResourceKey(long id, String path) {
		this.id = id;
		this.path = path;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		// Folds the two 32-bit halves of id, then path, with multiplier 31; path must be non-null
		// here and in equals.
		return (((int) (id ^ (id >>> 32))) * 31) + path.hashCode();
	}

	/**
	 * see {@link Object#equals(Object)}
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final ResourceKey temp = (ResourceKey) o;

		if (id != temp.id)
			return false;
		return path.equals(temp.path);
	}
}
