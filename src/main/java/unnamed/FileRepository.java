/*
 * Repository of type "db" that stores only the path it was built with. Its project operations do
 * nothing: finding and listing return null, verify and validate report false, and canUse accepts
 * any filename.
 */
package unnamed;

import com.clipsal.cgate.project.Project;

import java.util.ArrayList;

public final class FileRepository implements Repository {
  private String path = null;

  
  public FileRepository(String path) {
    this.path = path;
  }

  @Override
  public final String getType() {
    // ListRepositoriesCommand prints this string after "type=".
    return "db";
  }

  @Override
  public final String getPath() {
    return this.path;
  }

  @Override
  public final Project findProject(String name) {
    return null;
  }

  private static void noOp() {
  }

  @Override
  public final void openProject(Project project) {
  }

  @Override
  public final void closeProject(Project project) {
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

  @Override
  public final void restore(String name, String path, ResponseProgressListener progress) {
  }

  @Override
  public final ArrayList<String> listProjects() {
    return null;
  }

  @Override
  public final boolean canUse(String filename) {
    // Returns true for every filename, including null, without looking at it.
    return true;
  }
}
