/*
 * A ProjectException subtype that adds nothing beyond the message constructor.
 */
package com.clipsal.cgate.project;

public class ProjectTagUpdateException extends ProjectException {
  public ProjectTagUpdateException(String message) {
    super(message);
  }
}
