package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public final class ResourceKey implements Serializable, Cloneable {
	public final long timestamp;
	public final String label;

	/**
	 * Construct an object of type ResourceKey
	 */
	public ResourceKey(long timestamp, String label) {
		this.timestamp = timestamp;
		this.label = label;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		return (((int) (timestamp ^ (timestamp >>> 32))) * 31) + label.hashCode();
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

		if (timestamp != temp.timestamp)
			return false;
		return label.equals(temp.label);
	}
}
