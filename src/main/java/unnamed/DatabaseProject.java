/*
 * A project whose tags and network configuration live in a ProjectDatabase held in the database
 * field. load finds a URL from an explicit filename or from the project name, opens the database
 * there and syncs the project's tags into it. Only then does it record the filename and database
 * and rebuild networks from the stored network configuration. saveAndReset and saveTags push tags
 * back into that database and refuse to run when none is set, and close stops the project,
 * releases networks and closes the database in that order.
 */
package unnamed;

import com.clipsal.cgate.cbus.core.CBusBaseNetwork;
import com.clipsal.cgate.project.Project;
import com.clipsal.cgate.project.ProjectException;
import com.clipsal.cgate.project.ProjectTagUpdateException;
import com.clipsal.cgate.tag.TagException;
import com.clipsal.cgate.tag.TagUpdateException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public final class DatabaseProject extends Project implements DatabaseHolder {
  /**
   * Set by setFilename and by a successful load; a null here only matters through the filename
   * passed to load, which when null derives the location from the project name.
   */
  String filename = null;
  /**
   * Null until load, createDatabase or setDatabase supplies one; closeDatabase puts it back to
   * null.
   */
  ProjectDatabase database = null;

  
  public DatabaseProject(String name) {
    super(name);
  }

  @Override
  protected final void closeDatabase() {
    // Closes only when a database is held, then clears the field either way, so a second call does
    // nothing.
    if (database != null) {
      database.close();
    }

    database = null;
  }

  
  public final void setFilename(String filename) {
    this.filename = filename;
  }

  
  public final String getFilename() {
    return filename;
  }

  @Override
  public final synchronized void load(String filename) throws ProjectException {
    URL dbUrl = null;
    ProjectDatabase db = null;

    if (database != null) {
      db = database;
    } else {
      db = ProjectDatabase.create();
    }

    // Signature and name are copied onto the database before it is opened, including on a reused
    // instance.
    db.signature = signature;
    db.name = name;

    // The parameter, not the field, picks the source: a string such as "file:/data/home.db" is
    // parsed as a URL as given, while "home" has no protocol and fails with "Can't parse filename:
    // home"; null maps the project name to a file through FileUtils.
    if (filename != null) {
      try {
        dbUrl = new URL(filename);
      } catch (MalformedURLException mue) {
        throw new ProjectException("Can't parse filename: " + filename);
      }
    } else {
      try {
        dbUrl = FileUtils.toFile(name).toURI().toURL();
      } catch (Exception e) {
        throw new ProjectException("Can't access file: " + e.getMessage());
      }
    }

    // The filename and database fields are set only after open and tag sync succeed. If either
    // throws, both fields keep their earlier values, and a database created here is closed.
    try {
      db.open(name, dbUrl);
      db.syncTags(tags);
    } catch (TagException e) {
      if (db != database) {
        db.close();
      }
      throw new ProjectException(e.getMessage());
    }

    this.filename = filename;
    database = db;

    // From here on the new filename and database are already recorded, so a failure in loadNetwork
    // leaves them set, the networks emptied and loadTime unchanged.
    networks.reset();

    try {
      database.loadNetwork(database.getNetworkConfig().getProject(), this);
    } catch (TagException e) {
      throw new ProjectException("Error loading network configs: " + e.getMessage());
    }

    // Stamped only when every step above has succeeded.
    loadTime = new Date();
  }

  private void loadFromUrl(String filename) throws ProjectException {
    URL dbUrl = null;
    ProjectDatabase db = null;

    if (database != null) {
      db = database;
    } else {
      db = ProjectDatabase.create();
    }

    db.signature = signature;
    db.name = name;

    if (filename != null) {
      try {
        dbUrl = new URL(filename);
      } catch (MalformedURLException mue) {
        throw new ProjectException("Can't parse filename: " + filename);
      }
    } else {
      try {
        dbUrl = FileUtils.toFile(name).toURI().toURL();
      } catch (Exception e) {
        throw new ProjectException("Can't access file: " + e.getMessage());
      }
    }

    try {
      db.open(name, dbUrl);
      db.syncTags(tags);
    } catch (TagException e) {
      if (db != database) {
        db.close();
      }
      throw new ProjectException(e.getMessage());
    }

    this.filename = filename;
    this.database = db;

    networks.reset();

    try {
      database.loadNetwork(database.getNetworkConfig().getProject(), this);
    } catch (TagException e) {
      throw new ProjectException("Error loading network configs: " + e.getMessage());
    }

    loadTime = new Date();
  }

  @Override
  public final void close() {
    // The database is closed last, and closeDatabase leaves the field null, so getDatabase returns
    // null after close.
    stopProject();
    releaseNetworks();
    closeDatabase();
  }

  @Override
  public final ProjectDatabase getDatabase() {
    return database;
  }

  @Override
  public final void setDatabase(ProjectDatabase database) {
    this.database = database;
  }

  @Override
  public final void createDatabase() {
    // The new database is loaded under the project name before it replaces the field, so the field
    // is not assigned if load throws.
    ProjectDatabase db = ProjectDatabase.create();
    db.signature = signature;
    db.name = name;

    db.load(name);

    this.database = db;
  }

  private void updateNetwork(CBusBaseNetwork network) {
    if (database != null) {
      try {
        database.applyNetwork(network, null, false, false);
      } catch (TagUpdateException tue) {
        ProjectTagUpdateException te = new ProjectTagUpdateException(tue.getMessage());
      }
    }
  }

  @Override
  public final void saveAndReset() throws ProjectException {
    // Checked before any write, so a project without a database fails with a ProjectException
    // instead of a null dereference.
    if (database == null) {
      throw new ProjectException("No database to save into");
    }

    try {
      // Tags are written first and the pending change list is cleared only after writeAll returns,
      // so a TagException keeps the changes; saveTags then syncs against the same database.
      database.writeAll(tags);
      tags.changes.clear();
      saveTags();
    } catch (TagException e) {
      throw new ProjectException(e.getMessage());
    }
  }

  @Override
  public final void saveTags() throws ProjectException {
    if (database == null) {
      throw new ProjectException("No database to save into");
    }

    try {
      database.syncTags(tags);
    } catch (TagException e) {
      throw new ProjectException(e.getMessage());
    }
  }
}
