/*
 * Unchecked exception that CleanLibraryManager throws when the library file cannot be copied into
 * place or its database object cannot be created.
 */
package me.pridaria.smartcleaner.data;

public final class LibraryException extends RuntimeException {
    public LibraryException() {
    }

    public LibraryException(String str) {
        super(str);
    }

    public LibraryException(Throwable th) {
        super(th);
    }
}
