/*
 * Checked exception that ProjectDatabase throws for unreadable, unwritable or malformed projects.
 */
package com.clipsal.cgate.tag;

public class TagException extends Exception {
  public TagException(String message) {
    super(message);
  }
}
