package android.support.v4.provider;

/**
 * Stand-in for the support library's DocumentFile, which is not served on Maven Central (the
 * support-v4 r7 jar there has no such class). SafRootResolver only names the class, as a
 * constructor parameter type in a reflective look-up, so it has no members.
 */
public abstract class DocumentFile {
}
