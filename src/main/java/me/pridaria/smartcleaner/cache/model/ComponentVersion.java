/*
 * Holds a downloadable component's size, mode, checksum and url as an immutable value that
 * compares and hashes by all four, so it can key hash collections.
 */
package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public final class ComponentVersion implements Serializable, Cloneable {
	public final long size;
	public final int mode;
	public final String checksum;
	public final String url;

	/**
	 * Construct an object of type ComponentVersion
	 */
	public ComponentVersion(long size, int mode, String checksum, String url) {
		this.size = size;
		this.mode = mode;
		this.checksum = checksum;
		this.url = url;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		// Folds the two 32-bit halves of size, then mode, then checksum with multiplier 31.
		// checksum must be non-null here and in equals, while a null url adds 0.
		int result = ((((int) (size ^ (size >>> 32)) * 31) + mode) * 31) + checksum.hashCode();
		result = 31 * result + (this.url != null ? this.url.hashCode() : 0);
		return result;
	}

	/**
	 * see {@link Object#equals(Object)}
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if ((o == null) || (this.getClass() != o.getClass()))
			return false;

		final ComponentVersion temp = (ComponentVersion) o;

		if (size != temp.size)
			return false;
		if (mode != temp.mode)
			return false;
		if (!checksum.equals(temp.checksum))
			return false;

		// Compares url null-safely: two null urls match, but a null url and a set one do not.
		return !(url != null ? !url.equals(temp.url) : temp.url != null);

	}
}
