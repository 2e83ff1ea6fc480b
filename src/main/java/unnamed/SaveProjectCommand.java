/*
 * Saves a project through ProjectManager.save, using the given name or, when none or an @
 * reference is given, the session's current project.
 */
package unnamed;

import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.project.ProjectException;
import com.clipsal.cgate.sys.AccessContext;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class SaveProjectCommand extends ProjectCommand {
  {
    description = "Save a project to disk";
    setHelp(new String[] {
            "syntax: PROJECT SAVE [ <project-name> [ <file-name> ] ]",
            "Saves to disk the current or a specified project ",
            "(a project from the projects directory or from another file)",
            " <project-name> (optional) is the name of the project to save",
            " <file-name> (optional) is the filename to save to"
    });
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    String projectName = null;

    if (args != null && args.hasMoreTokens()) {
      ArrayList<String> list = splitArgs(args);

      if (list.size() > 0) {
        projectName = list.get(0);
      }

      // the file name argument is read but not used
      if (list.size() > 1) {
        list.get(1);
      }
    }

    // A missing name, or one starting with "@" or "//@", falls back to the context's current
    // project, so "PROJECT SAVE @" saves the project the session last selected.
    if (projectName == null || projectName.startsWith("@") || projectName.startsWith("//@")) {
      projectName = ctx.getCurrentProject();
    }

    try {
      ProjectManager.save(projectName);
      sendOk(resp);
    } catch (ProjectException pe) {
      // OK is sent only when save returns normally; a ProjectException becomes a 408 carrying its
      // message.
      resp.send(408, "Project save failed: " + pe.getMessage());
    }

    return false;
  }
}
