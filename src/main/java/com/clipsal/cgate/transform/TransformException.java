/*
 * A checked exception that carries only a message string.
 */
package com.clipsal.cgate.transform;

public class TransformException extends Exception {
  public TransformException(String message) {
    super(message);
  }
}
