/*
 * Starts a project through ProjectManager.start, naming it by the argument or, when none or an @
 * reference is given, by the session's current project; a failure becomes a 408 reply.
 */
package unnamed;

import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.project.ProjectException;
import com.clipsal.cgate.sys.AccessContext;

import java.util.StringTokenizer;

public final class StartProjectCommand extends ProjectCommand {
  {
    description = "Start a project";
    setHelp(new String[] {
            "syntax: PROJECT START [ <project-name> ]",
            "Start a project on the server.",
            " <project-name> (optional) is the name of the project to start"
    });
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    String projectName = null;

    if (args != null && args.hasMoreTokens()) {
      projectName = args.nextToken();
    }

    // Only the first token is read; "@", "@x" or "//@x" all mean the current project, the same
    // rule the save and stop commands use.
    if (projectName == null || projectName.startsWith("@") || projectName.startsWith("//@")) {
      projectName = ctx.getCurrentProject();
    }

    try {
      ProjectManager.start(projectName);
      sendOk(resp);
    } catch (ProjectException pe) {
      resp.send(408, "Project start failed: " + pe.getMessage());
    }

    return false;
  }
}
