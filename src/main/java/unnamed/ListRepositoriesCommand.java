/*
 * Lists every registered repository on its own response line, giving a 1-based index, its type,
 * its path and whether it is the repository currently selected in RepositoryManager.
 */
package unnamed;

import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.sys.AccessContext;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ListRepositoriesCommand extends ProjectCommand {
  {
    description = "Return a list of project repositories on the C-Gate Server";
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    // The command takes no arguments; any extra token gets a 400 reply.
    boolean more = (args != null && args.hasMoreTokens());

    if (more) {
      resp.send(400, null);
      return false;
    } else {
      RepositoryManager rm = RepositoryManager.getInstance();
      ArrayList<Repository> list = rm.repositories;

      if (list == null || list.size() == 0) {
        // With an empty list the loop below sends nothing, so this 124 line is the only reply.
        resp.send(124, "no repositories found");
      }

      // Indexes start at 1, matching SelectRepositoryCommand, which subtracts 1; "current" is
      // decided by object identity, giving for example "index=2 type=db path=/p current=yes".
      for (int idx = 0; idx < list.size(); idx++) {
        resp.send(123,
               "index=" + (idx + 1) + " type=" + list.get(idx).getType() +
                 " path=" + list.get(idx).getPath() + " current=" +
                 ((list.get(idx) == rm.current) ? "yes" : "no"));
      }

      return false;
    }
  }
}
