/*
 * Reads or sets the session's current project: with no argument it reports it, /NONE clears it,
 * /DEFAULT switches to the default project, and any other name is validated before it is stored.
 */
package unnamed;

import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.project.ProjectException;
import com.clipsal.cgate.sys.AccessContext;

import java.util.StringTokenizer;

public final class SetCurrentProjectCommand extends ProjectCommand {
  {
    // The same spec ProjectCommand already sets; this initializer runs after the superclass one.
    argSpec = new ArgumentSpec(2);
    description = "Set the current project to be used by this command session";
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    String newProject = null;

    if (args != null && args.hasMoreTokens()) {
      newProject = args.nextToken();
    }

    if (newProject == null) {
      resp.send(123, "project=" + ctx.getCurrentProject());
    } else {
      // Upper-cased before every comparison and before storing, so "/none" matches and "myProj" is
      // validated and stored as "MYPROJ".
      newProject = newProject.toUpperCase();

      if (newProject.equals("/NONE")) {
        ctx.currentProject = "";
        sendOk(resp);
      } else {
        if (newProject.equals("/DEFAULT")) {
          // The default project is sent back as a 123 line instead of a plain OK.
          newProject = ProjectManager.getDefaultProject();

          try {
            ProjectManager.validateProject(newProject);
            ctx.currentProject = newProject;
            resp.send(123, "project=" + newProject);
          } catch (ProjectException e) {
            resp.send(401, e.getMessage());
            return false;
          }
        } else {
          try {
            ProjectManager.validateProject(newProject);
            ctx.currentProject = newProject;
            sendOk(resp);
          } catch (ProjectException e) {
            // When validation fails the current project stays as it was.
            resp.send(401, e.getMessage());
            return false;
          }
        }
      }
    }

    return false;
  }
}
