/*
 * Restores an archive into a named project through the repository currently selected in
 * RepositoryManager, reporting progress on the response. Both the project name and the archive
 * file are required, and the name is normalized before use.
 */
package unnamed;

import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.project.ProjectException;
import com.clipsal.cgate.sys.AccessContext;

import java.util.StringTokenizer;

public final class RestoreProjectCommand extends ProjectCommand {
  {
    description = "Restore a project from an archive";
    setHelp(new String[] {
            "syntax: PROJECT RESTORE <project-name> <archive-file>",
            "Restore a project from given archive file to the given",
            "project name in the project directory",
            "<project-name> is the name of the project to restore to",
            "<archive-file> is the name of the file to retrieve the project",
            "from.  If the filename ends in .zip or .gz, then the file will be",
            " archived using ZIP or GNU zip compression"
    });
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    // A missing first or second token gets a bare 400; tokens after the second are ignored.
    if (args == null || !args.hasMoreTokens()) {
      resp.send(400, null);
      return false;
    } else {
      String val = args.nextToken();
      String archive = null;

      if (args.hasMoreTokens()) {
        archive = args.nextToken();
      } else {
        resp.send(400, null);
        return false;
      }

      // This uses normalize, not the validate call RepairProjectCommand uses; a null result
      // rejects the name with 408.
      String projectName = ProjectNames.normalize(val);

      if (projectName == null) {
        resp.send(408, "Invalid project name");
        return false;
      } else {
        if (archive == null) {
          resp.send(408, "Invalid archive name");
          return false;
        }

        try {
          RepositoryManager rm = RepositoryManager.getInstance();
          Repository rep = rm.current;
          // Arguments go in the repository's order, name then archive path, and the listener
          // forwards progress to this response; a repository whose restore does nothing, such as
          // FileRepository, still leads to an OK reply.
          rep.restore(projectName, archive, new ResponseProgressListener(resp));
          sendOk(resp);
        } catch (ProjectException ex) {
          // Failures are reported with an "Archive failed" prefix and the exception's message.
          resp.send(408, "Archive failed: " + ex.getMessage());
        }

        return false;
      }
    }
  }
}
