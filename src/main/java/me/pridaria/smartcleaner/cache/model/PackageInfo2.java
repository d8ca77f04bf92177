package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public class PackageInfo2 implements Serializable, Cloneable {
	public String name;
	public String path;
	public String checksum;

	public long fileSize;

	/**
	 * Construct an object of type PackageInfo2
	 */
	public PackageInfo2(String name, String path, String checksum, long fileSize) {
		super();
		this.name = name;
		this.path = path;
		this.checksum = checksum;
		this.fileSize = fileSize;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		int result = (this.name.hashCode() * 31) + this.path.hashCode();
		result = 31 * result + (this.checksum != null ? this.checksum.hashCode() : 0);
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

		if (!name.equals(temp.name))
			return false;
		if (!path.equals(temp.path))
			return false;
		return !(checksum != null ? !checksum.equals(temp.checksum) : temp.checksum != null);

	}
}
