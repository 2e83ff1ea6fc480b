/*
 * Serves projects stored as NAME.xml files in the project.dir directory. A project exists when its
 * file exists, and opening and closing are left to the Project itself. restore copies a plain or
 * compressed project file into place.
 */
package unnamed;

import com.clipsal.cgate.project.Project;
import com.clipsal.cgate.project.ProjectException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Repository of the project directory: one XML file a project. It reports its type as "xml".
 */
public final class XmlRepository implements Repository {
  /**
   * Used only by getPath; project files are located through FileUtils.toFile instead.
   */
  private final String path;

  public XmlRepository(String path) {
    this.path = path;
  }

  @Override
  public final String getType() {
    return "xml";
  }

  @Override
  public final String getPath() {
    return path;
  }

  @Override
  public final Project findProject(String name) {
    try {
      // The file is the canonical NAME.xml under project.dir, and each lookup makes a new Project
      // object.
      return FileUtils.toFile(name).exists() ? new DatabaseProject(name) : null;
    } catch (IOException e) {
      // A name whose path can't be made canonical counts as no project.
      return null;
    }
  }

  @Override
  public final void openProject(Project project) throws ProjectException {
    project.load(null);
  }

  @Override
  public final void closeProject(Project project) {
    project.close();
  }

  @Override
  public final void backup(String path, String name, ResponseProgressListener progress) {
  }

  @Override
  public final boolean verify(String path, String name, ResponseProgressListener progress) {
    return false;
  }

  @Override
  public final boolean validate(String filename, ResponseProgressListener progress) {
    return false;
  }

  @Override
  public final void export(String filename, String xsltName, ResponseProgressListener progress) {
  }

  /**
   * Writes the project file held in the archive, plain XML, ZIP (its one entry) or GNU zip, to
   * the project directory as NAME.xml.
   */
  @Override
  public final void restore(String name, String path, ResponseProgressListener progress)
      throws ProjectException {
    progress.progress("Restoring " + name + " from " + path);

    try (InputStream file = new FileInputStream(path)) {
      InputStream in = file;

      // The path's ending alone picks the format: ".gz" is GNU zip, ".zip" is a ZIP archive, and
      // anything else is copied as it is.
      if (path.endsWith(".gz")) {
        in = new GZIPInputStream(file);
      } else if (path.endsWith(".zip")) {
        ZipInputStream zip = new ZipInputStream(file);

        // Only the first entry is read; a ZIP with no entries fails with "no project file in
        // PATH".
        if (zip.getNextEntry() == null) {
          throw new IOException("no project file in " + path);
        }

        in = zip;
      }

      // The whole project is read into memory, and Files.write creates or truncates NAME.xml,
      // replacing any existing project.
      byte[] project = in.readAllBytes();
      Files.write(FileUtils.toFile(name).toPath(), project);
    } catch (IOException e) {
      // Any I/O failure, a missing archive included, comes after the first progress line and
      // before the second.
      throw new ProjectException("Can't restore from " + path + ": " + e.getMessage());
    }

    progress.progress("Restored " + name);
  }

  @Override
  public final ArrayList<String> listProjects() {
    return null;
  }

  @Override
  public final boolean canUse(String filename) {
    return true;
  }
}
