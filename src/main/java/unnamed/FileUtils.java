package unnamed;

import com.clipsal.cgate.cmd.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The project files: one XML file a project, NAME.xml in the project directory.
 */
public final class FileUtils {
  private FileUtils() {
  }

  /** The project directory: the project.dir setting. */
  static String projectDir() {
    return System.getProperty("project.dir", "project");
  }

  public static File toFile(String name) throws IOException {
    return new File(projectDir(), name + ".xml").getCanonicalFile();
  }

  /** The work file beside the given one: HOME.xml with "xml.repair" gives HOME.xml.repair. */
  public static File tempFile(File file, String extension) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + "." + extension);
  }

  public static void copyFile(File from, File to) throws IOException {
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static void checkFile(File file) throws IOException {
    if (!file.isFile() || !file.canRead()) {
      throw new IOException("Can't read " + file);
    }
  }

  /**
   * Transforms the file in place with the stylesheet of that name on the classpath.
   */
  public static void applyTransform(File file, String xsltName, Response resp)
      throws IOException, TransformerException {
    URL xslt = FileUtils.class.getClassLoader().getResource(xsltName);

    if (xslt == null) {
      throw new IOException("No stylesheet " + xsltName);
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer(new StreamSource(xslt.toString()))
        .transform(new StreamSource(file), new StreamResult(out));
    Files.write(file.toPath(), out.toByteArray());
  }

  public static void deleteFile(File file) throws IOException {
    Files.delete(file.toPath());
  }
}
