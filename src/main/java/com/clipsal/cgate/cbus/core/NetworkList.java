package com.clipsal.cgate.cbus.core;

import java.util.ArrayList;

/**
 * The networks of a project.
 */
public final class NetworkList extends ArrayList<CBusBaseNetwork> {
  public final void reset() {
    clear();
  }
}
