/*
 * Lists what a project store offers: finding, opening and closing projects, plus backup, verify,
 * validate, export, restore and listing. The long tasks report through a ResponseProgressListener.
 */
package unnamed;

import com.clipsal.cgate.project.Project;
import com.clipsal.cgate.project.ProjectException;

import java.util.ArrayList;

/**
 * A place that holds projects.
 */
public interface Repository {
  String getType();

  String getPath();

  /**
   * Returns null when the store has no such project, and ProjectManager reports that as not found.
   */
  Project findProject(String name);

  void openProject(Project project) throws ProjectException;

  void closeProject(Project project);

  void backup(String path, String name, ResponseProgressListener progress);

  boolean verify(String path, String name, ResponseProgressListener progress);

  boolean validate(String filename, ResponseProgressListener progress);

  void export(String filename, String xsltName, ResponseProgressListener progress);

  void restore(String name, String path, ResponseProgressListener progress)
      throws ProjectException;

  ArrayList<String> listProjects();

  boolean canUse(String filename);
}
