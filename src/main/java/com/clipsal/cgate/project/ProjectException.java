/*
 * Checked failure of a project operation, holding only its message text.
 */
package com.clipsal.cgate.project;

public class ProjectException extends Exception {
  public ProjectException(String message) {
    super(message);
  }
}
