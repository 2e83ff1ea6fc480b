package com.clipsal.cgate.tag;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * A project's tags: the name of each network, application and group by its address
 * ("254", "254/56", "254/56/1"), and the addresses changed since the last save.
 */
public final class TagTable extends TreeMap<String, String> {
  public final Set<String> changes = new HashSet<>();
}
