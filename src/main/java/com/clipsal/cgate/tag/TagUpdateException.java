/*
 * A TagException subtype that applyNetwork throws when no Network element matches.
 */
package com.clipsal.cgate.tag;

public class TagUpdateException extends TagException {
  public TagUpdateException(String message) {
    super(message);
  }
}
