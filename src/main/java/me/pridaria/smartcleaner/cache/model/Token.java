/*
 * Wraps a package name as an immutable typed key whose hashing and equality delegate entirely to
 * that string.
 */
package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public final class Token implements Serializable, Cloneable {

	public final String packageName;

	/**
	 * Construct an object of type Token
	 */
	public Token(final String packageName) {
		this.packageName = packageName;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		// packageName must be non-null, because both hashCode and equals dereference it.
		return packageName.hashCode();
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

		final Token temp = (Token) o;

		return packageName.equals(temp.packageName);
	}
}
