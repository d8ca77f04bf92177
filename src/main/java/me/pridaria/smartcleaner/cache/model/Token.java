package me.pridaria.smartcleaner.cache.model;

import java.io.Serializable;

public final class Token implements Serializable, Cloneable {

	public final String token;

	/**
	 * Construct an object of type Token
	 */
	public Token(final String token) {
		this.token = token;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		return token.hashCode();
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

		return token.equals(temp.token);
	}
}
