package com.clipsal.cgate.cbus.core;

/**
 * A network of a project, built from its config: its address and its name.
 */
public class CBusBaseNetwork {
  public final int address;
  public final String name;

  public CBusBaseNetwork(int address, String name) {
    this.address = address;
    this.name = name;
  }
}
