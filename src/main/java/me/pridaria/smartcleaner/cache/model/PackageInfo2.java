/*
 * Holds a data package's major, minor and build version strings plus an update stamp, and compares
 * them by the three version strings only.
 */
package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public class PackageInfo2 implements Serializable, Cloneable {
	public String major;
	public String minor;
	public String build;

	public long update;

	/**
	 * Construct an object of type PackageInfo2
	 */
	public PackageInfo2(String major, String minor, String build, long update) {
		super();
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.update = update;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		// update is left out here just as in equals, so objects differing only in update are equal
		// and hash alike. major and minor must be non-null.
		int result = (this.major.hashCode() * 31) + this.minor.hashCode();
		result = 31 * result + (this.build != null ? this.build.hashCode() : 0);
		// The fields are public and mutable, so changing a version string while the object sits in
		// a hash collection moves it to another bucket and lookups miss it.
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

		final PackageInfo2 temp = (PackageInfo2) o;

		if (!major.equals(temp.major))
			return false;
		if (!minor.equals(temp.minor))
			return false;
		// Only build may be null here, and two null builds match.
		return !(build != null ? !build.equals(temp.build) : temp.build != null);

	}
}
