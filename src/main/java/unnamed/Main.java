package unnamed;

import com.clipsal.cgate.cmd.Command;
import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.sys.AccessContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The start: reads typed command lines from standard input and writes the replies to standard
 * output, with one AccessContext for the session. End of input ends it.
 */
public final class Main {
  private static final Map<String, Command> COMMANDS = new LinkedHashMap<>();

  static {
    COMMANDS.put("PROJECT START", new StartProjectCommand());
    COMMANDS.put("PROJECT STOP", new StopProjectCommand());
    COMMANDS.put("PROJECT SAVE", new SaveProjectCommand());
    COMMANDS.put("PROJECT REPAIR", new RepairProjectCommand());
    COMMANDS.put("PROJECT RESTORE", new RestoreProjectCommand());
    COMMANDS.put("PROJECT USE", new SetCurrentProjectCommand());
    COMMANDS.put("REPOSITORY LIST", new ListRepositoriesCommand());
    COMMANDS.put("REPOSITORY SELECT", new SelectRepositoryCommand());
  }

  private Main() {
  }

  public static void main(String[] args) throws IOException {
    run(new BufferedReader(new InputStreamReader(System.in)), new Response(System.out));
  }

  /** Runs each line through the command it names: one or two command words in any case. */
  public static void run(BufferedReader in, Response resp) throws IOException {
    AccessContext ctx = new AccessContext();

    for (String line = in.readLine(); line != null; line = in.readLine()) {
      StringTokenizer words = new StringTokenizer(line);
      String name = words.hasMoreTokens() ? words.nextToken().toUpperCase() : "";

      if (!name.equals("HELP") && words.hasMoreTokens()) {
        name += " " + words.nextToken().toUpperCase();
      }

      String rest = words.hasMoreTokens() ? words.nextToken("") : "";

      if (name.equals("HELP")) {
        help(rest.trim().toUpperCase().replaceAll("\\s+", " "), resp);
      } else if (COMMANDS.containsKey(name)) {
        COMMANDS.get(name).run(ctx, rest, resp);
      } else {
        resp.send(400, "Unknown command: " + line.trim());
      }
    }
  }

  /** Lists each command with its description, or sends the help lines of the one named. */
  private static void help(String topic, Response resp) {
    if (topic.isEmpty()) {
      COMMANDS.forEach((name, command) -> resp.send(123, name + " - " + command.description));
    } else if (COMMANDS.containsKey(topic)) {
      Command command = COMMANDS.get(topic);

      for (String text : command.help != null ? command.help : new String[] {command.description}) {
        resp.send(123, text);
      }
    } else {
      resp.send(401, "Unknown command: " + topic);
    }
  }
}
