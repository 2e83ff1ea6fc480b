/*
 * Holds a project's name, tag table and network list, and leaves loading, saving and closing to
 * subclasses. startProject sets the private running flag and stopProject clears it.
 * releaseNetworks empties the same final list in place, so anything holding the networks list sees
 * it emptied rather than replaced.
 */
package com.clipsal.cgate.project;

import com.clipsal.cgate.cbus.core.NetworkList;
import com.clipsal.cgate.tag.TagTable;

import java.util.Date;

/**
 * A project of the network: its name, its tags and its networks. A subclass loads, saves and
 * closes it.
 */
public abstract class Project {
  public final String name;
  protected String signature = null;
  protected final TagTable tags = new TagTable();
  public final NetworkList networks = new NetworkList();
  protected Date loadTime = null;
  private boolean running = false;

  protected Project(String name) {
    this.name = name;
  }

  protected abstract void closeDatabase();

  public abstract void load(String filename) throws ProjectException;

  public abstract void close();

  public abstract void saveAndReset() throws ProjectException;

  public abstract void saveTags() throws ProjectException;

  public final void startProject() {
    running = true;
  }

  protected final void stopProject() {
    running = false;
  }

  protected final void releaseNetworks() {
    networks.reset();
  }
}
