package com.clipsal.cgate.cmd;

import com.clipsal.cgate.sys.AccessContext;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A typed command: its description, its help lines and the most arguments it takes.
 */
public abstract class Command {
  public String description = null;
  public String[] help = null;
  protected ArgumentSpec argSpec = null;

  protected final void setHelp(String[] help) {
    this.help = help;
  }

  protected abstract boolean execute(AccessContext ctx, StringTokenizer args, Response resp);

  /**
   * Runs the command with its argument text. More arguments than its ArgumentSpec allows get
   * code 400 and the command is not executed.
   */
  public final void run(AccessContext ctx, String argText, Response resp) {
    StringTokenizer args = new StringTokenizer(argText);

    if (args.countTokens() > argSpec.max) {
      resp.send(400, null);
    } else {
      execute(ctx, args, resp);
    }
  }

  protected final void sendOk(Response resp) {
    resp.send(200, "OK");
  }

  /**
   * Parses an integer argument in the range min to max. Otherwise code 401, naming the argument,
   * is sent and ArgException is thrown.
   */
  protected final int parseIntArg(String value, Response resp, String name, int min, int max)
      throws ArgException {
    try {
      int result = Integer.parseInt(value);

      if (result >= min && result <= max) {
        return result;
      }
    } catch (NumberFormatException e) {
      // reported below
    }

    resp.send(401, "Bad argument " + name + ": " + value);
    throw new ArgException();
  }

  protected final ArrayList<String> splitArgs(StringTokenizer args) {
    ArrayList<String> list = new ArrayList<>();

    while (args.hasMoreTokens()) {
      list.add(args.nextToken());
    }

    return list;
  }

  /** The most arguments a command takes. */
  public static final class ArgumentSpec {
    final int max;

    public ArgumentSpec(int max) {
      this.max = max;
    }
  }

  /** Thrown once a bad argument has been reported. */
  public static final class ArgException extends Exception {
  }
}
