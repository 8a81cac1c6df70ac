/*
 * Unchecked exception carrying only a message; it is package-private, so it is visible only within
 * its package.
 */
package com.ixtaro.tennis.nb.utils.cockroach;

final class QuitCockroachException extends RuntimeException {

  public QuitCockroachException(String message) {
    super(message);
  }
}
