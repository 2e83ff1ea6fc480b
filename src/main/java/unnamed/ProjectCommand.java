/*
 * Base for the project commands: each gets an ArgumentSpec of 2 unless a subclass initializer
 * replaces it.
 */
package unnamed;

import com.clipsal.cgate.cmd.Command;

public abstract class ProjectCommand extends Command {
  {
    argSpec = new ArgumentSpec(2);
  }
}
