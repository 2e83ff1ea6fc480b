package com.clipsal.cgate.sys;

/**
 * The state of one command session: its current project, "" when none.
 */
public final class AccessContext {
  public String currentProject = "";

  public final String getCurrentProject() {
    return currentProject;
  }
}
