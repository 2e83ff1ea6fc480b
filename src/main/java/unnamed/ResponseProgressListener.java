package unnamed;

import com.clipsal.cgate.cmd.Response;

/**
 * Reports the progress of a long task as interim reply lines (code 120) on a response.
 */
public final class ResponseProgressListener {
  private final Response resp;

  public ResponseProgressListener(Response resp) {
    this.resp = resp;
  }

  public final void progress(String message) {
    resp.send(120, message);
  }
}
