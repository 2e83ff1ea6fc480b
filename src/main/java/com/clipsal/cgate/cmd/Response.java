package com.clipsal.cgate.cmd;

import java.io.PrintStream;

/**
 * Where a command sends its replies: one line a reply, the code, then the text if any.
 */
public final class Response {
  private final PrintStream out;

  public Response(PrintStream out) {
    this.out = out;
  }

  public final void send(int code, String text) {
    out.println(text == null ? String.valueOf(code) : code + " " + text);
  }
}
