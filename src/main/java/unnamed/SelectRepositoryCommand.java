/*
 * Changes which repository RepositoryManager treats as current, chosen by the 1-based index the
 * list command shows; it refuses while any project is open.
 */
package unnamed;

import com.clipsal.cgate.cmd.Command;
import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.sys.AccessContext;

import java.util.StringTokenizer;

public final class SelectRepositoryCommand extends ProjectCommand {
  {
    description = "Set the current project repository to be used by this command session";
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    String[] openProjects = ProjectManager.getOpenProjects();

    if (openProjects.length > 0) {
      resp.send(400, "Cannot change repository while projects are open.");
      return false;
    }

    String repoIndex = null;

    if (args != null && args.hasMoreTokens()) {
      repoIndex = args.nextToken();
    }

    if (repoIndex == null) {
      resp.send(400, null);
      return false;
    } else {
      RepositoryManager rm = RepositoryManager.getInstance();
      // The allowed range is 1 up to the number of repositories, so with three registered an index
      // of "2" selects getRepositoryAt(1).
      int max = rm.repositories.size();

      try {
        int idx = parseIntArg(repoIndex, resp, "index", 1, max);
        // This sets the field on the shared RepositoryManager instance, which the repair, restore
        // and list commands read.
        rm.current = rm.getRepositoryAt(idx - 1);
        sendOk(resp);
        return false;
      } catch (Command.ArgException ae) {
        return false;
      }
    }
  }
}
