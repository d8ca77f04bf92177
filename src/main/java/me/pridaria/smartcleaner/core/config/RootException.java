/*
 * Unchecked exception that adds no message, fields or constructors to RuntimeException.
 */
package me.pridaria.smartcleaner.core.config;

public final class RootException extends RuntimeException {

}
