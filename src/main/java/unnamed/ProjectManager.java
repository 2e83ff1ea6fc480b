/*
 * Keeps the projects started in this process in one static map, keyed by upper-case name and
 * guarded by the class lock. ProjectNames checks and upper-cases a name first. Starting finds the
 * project in the current repository and has that repository open it, and only then records it.
 * Stopping and saving act only on recorded projects.
 */
package unnamed;

import com.clipsal.cgate.project.Project;
import com.clipsal.cgate.project.ProjectException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open projects, by name, in the current repository.
 */
public final class ProjectManager {
  private static final Map<String, Project> OPEN = new LinkedHashMap<>();

  private ProjectManager() {
  }

  public static synchronized void start(String name) throws ProjectException {
    String projectName = validName(name);

    if (OPEN.containsKey(projectName)) {
      throw new ProjectException("Project " + projectName + " is already open");
    }

    Project project = find(projectName);
    // If opening throws, the project never reaches the map, so a failed load leaves nothing open.
    RepositoryManager.getInstance().current.openProject(project);
    OPEN.put(projectName, project);
    project.startProject();
  }

  public static synchronized void stop(String name) throws ProjectException {
    Project project = open(name);
    // It is removed before the repository closes it, so it no longer counts as open even if
    // closing throws.
    OPEN.remove(project.name);
    RepositoryManager.getInstance().current.closeProject(project);
  }

  public static synchronized void save(String name) throws ProjectException {
    open(name).saveAndReset();
  }

  public static synchronized String[] getOpenProjects() {
    // Returns a copy of the names, so callers may stop projects while walking it.
    return OPEN.keySet().toArray(new String[0]);
  }

  /** The project.default setting. */
  public static String getDefaultProject() {
    return System.getProperty("project.default", "HOME");
  }

  /** Fails unless the name is legal and the current repository has that project. */
  public static void validateProject(String name) throws ProjectException {
    find(validName(name));
  }

  private static String validName(String name) throws ProjectException {
    String projectName = ProjectNames.validate(name);

    if (projectName == null) {
      throw new ProjectException("Invalid project name: " + name);
    }

    return projectName;
  }

  private static Project find(String projectName) throws ProjectException {
    Project project = RepositoryManager.getInstance().current.findProject(projectName);

    if (project == null) {
      throw new ProjectException("Project " + projectName + " not found");
    }

    return project;
  }

  private static Project open(String name) throws ProjectException {
    Project project = OPEN.get(validName(name));

    if (project == null) {
      // The message keeps the name as given: "nope" gives "Project nope is not open".
      throw new ProjectException("Project " + name + " is not open");
    }

    return project;
  }
}
