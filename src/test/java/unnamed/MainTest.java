/*
 * Drives Main.run with scripted command lines and compares the reply lines, against a project
 * directory rebuilt before each test. Each run call starts a new AccessContext, so the current
 * project resets between calls. ProjectManager's open projects and RepositoryManager's current
 * repository are static and carry over, and the after-each step undoes them. The project.dir
 * system property must be set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.clipsal.cgate.cmd.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Typed command lines in, reply lines out, through Main's dispatch. */
class MainTest {
  /**
   * One network 254 with application 56 and groups 1 and 2, so the tag addresses are 254, 254/56,
   * 254/56/1 and 254/56/2.
   */
  static final String HOME = "<Project name=\"HOME\"><Network address=\"254\" name=\"Local\">"
      + "<Application address=\"56\" name=\"Lighting\"><Group address=\"1\" name=\"Kitchen\"/>"
      + "<Group address=\"2\" name=\"Hall\"/></Application></Network></Project>";
  /**
   * Inserts group "x" and a second group "1" before group 2. Groups are checked in order, so "x"
   * fails first; replacing it with "3" leaves the repeated 1 to fail instead.
   */
  static final String BROKEN = HOME.replace("<Group address=\"2\"",
      "<Group address=\"x\" name=\"Bad\"/><Group address=\"1\" name=\"Again\"/><Group address=\"2\"");

  /**
   * This is the same property FileUtils.projectDir reads, and Path.of throws if it is unset.
   */
  final Path dir = Path.of(System.getProperty("project.dir"));

  @BeforeEach
  void projectDirectory() throws IOException {
    Files.createDirectories(dir);

    // Deletes only the plain files at the top level, then writes a fresh HOME.xml so every test
    // starts from the same project.
    for (File file : dir.toFile().listFiles()) {
      file.delete();
    }

    Files.writeString(dir.resolve("HOME.xml"), HOME);
  }

  @AfterEach
  void closeProjects() throws Exception {
    // Because getOpenProjects returns a copy, stopping inside the loop is allowed; the repository
    // reset undoes any REPOSITORY SELECT 2.
    for (String name : ProjectManager.getOpenProjects()) {
      ProjectManager.stop(name);
    }

    RepositoryManager.getInstance().current = RepositoryManager.getInstance().getRepositoryAt(0);
  }

  static List<String> run(String... lines) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Main.run(new BufferedReader(new StringReader(String.join("\n", lines))),
             new Response(new PrintStream(out, true)));
    return List.of(out.toString().split("\\R"));
  }

  @Test
  void help() throws IOException {
    List<String> replies = run("HELP", "help project save", "HELP FOO");
    // Eight lines list the commands, five are PROJECT SAVE's help and one is the 401 for FOO; the
    // topic is upper-cased, so "help project save" matches.
    assertEquals(8 + 5 + 1, replies.size());
    assertEquals("123 PROJECT START - Start a project", replies.get(0));
    assertEquals("123 syntax: PROJECT SAVE [ <project-name> [ <file-name> ] ]", replies.get(8));
    assertTrue(replies.get(13).startsWith("401 "));
  }

  @Test
  void repositoryListAndSelect() throws IOException {
    String path = FileUtils.projectDir();
    // The bare 400 is the too-many-arguments reply; after selecting index 2, HOME is not found
    // through that repository.
    assertEquals(List.of("123 index=1 type=xml path=" + path + " current=yes",
                         "123 index=2 type=db path=project.db current=no",
                         "400", "200 OK",
                         "123 index=1 type=xml path=" + path + " current=no",
                         "123 index=2 type=db path=project.db current=yes",
                         "408 Project start failed: Project HOME not found"),
                 run("REPOSITORY LIST", "REPOSITORY LIST x", "repository select 2",
                     "REPOSITORY LIST", "PROJECT START HOME"));
  }

  @Test
  void repositorySelectErrors() throws IOException {
    // Index 3 is out of range and x is not a number, and both get parseIntArg's 401. A second word
    // that is no command reaches Main's own 400.
    assertEquals(List.of("401 Bad argument index: 3", "401 Bad argument index: x", "400", "400",
                         "400 Unknown command: REPOSITORY FOO", "200 OK",
                         "400 Cannot change repository while projects are open."),
                 run("REPOSITORY SELECT 3", "REPOSITORY SELECT x", "REPOSITORY SELECT",
                     "REPOSITORY SELECT 1 2 3", "REPOSITORY FOO", "PROJECT START HOME",
                     "REPOSITORY SELECT 2"));
  }

  @Test
  void projectUse() throws IOException {
    // Lower-case home is kept as HOME; after /none, a bare USE shows an empty current project.
    assertEquals(List.of("123 project=", "200 OK", "123 project=HOME",
                         "401 Project NOPE not found", "401 Invalid project name: A/B",
                         "123 project=HOME", "200 OK", "123 project="),
                 run("PROJECT USE", "PROJECT USE home", "PROJECT USE", "PROJECT USE NOPE",
                     "PROJECT USE a/b", "PROJECT USE /DEFAULT", "PROJECT USE /none",
                     "PROJECT USE"));
  }

  @Test
  void projectStartAndStop() throws IOException {
    // Names are case-insensitive, and a missing name is an invalid empty name. After PROJECT USE
    // HOME, the bare START and STOP act on HOME.
    assertEquals(List.of("200 OK", "408 Project start failed: Project HOME is already open",
                         "200 OK", "408 Project stop failed: Project HOME is not open",
                         "408 Project start failed: Invalid project name: ",
                         "408 Project start failed: Project NOPE not found",
                         "200 OK", "200 OK", "200 OK"),
                 run("PROJECT START home", "PROJECT START HOME", "PROJECT STOP HOME",
                     "PROJECT STOP HOME", "PROJECT START", "PROJECT START NOPE",
                     "PROJECT USE HOME", "PROJECT START", "PROJECT STOP"));
    assertEquals(0, ProjectManager.getOpenProjects().length);
  }

  @Test
  void projectSaveWritesTheProjectBack() throws IOException {
    assertEquals(List.of("200 OK"), run("PROJECT START HOME"));
    // The project stays open across run calls, so deleting its file and then saving shows the save
    // recreates HOME.xml from the open project.
    Files.delete(dir.resolve("HOME.xml"));
    assertEquals(List.of("200 OK", "408 Project save failed: Project NOPE is not open"),
                 run("PROJECT SAVE home", "PROJECT SAVE NOPE"));
    String saved = Files.readString(dir.resolve("HOME.xml"));
    assertTrue(saved.contains("<Group address=\"2\" name=\"Hall\"/>"), saved);
  }

  @Test
  void projectLoadFailures() throws IOException {
    Files.writeString(dir.resolve("BAD.xml"), BROKEN);
    Files.writeString(dir.resolve("DUP.xml"), BROKEN.replace("\"x\"", "\"3\""));
    Files.writeString(dir.resolve("NONET.xml"), HOME.replace(" address=\"254\"", ""));
    // Follows ProjectDatabase's address checks: "x" fails the digits test under prefix 254/56/,
    // the repeated group 1 is a duplicate key, and a Network without an address reads as '' under
    // an empty prefix.
    assertEquals(List.of("408 Project start failed: Bad Group address 'x' in /254/56/",
                         "408 Project start failed: Duplicate group address 254/56/1",
                         "408 Project start failed: Bad Network address '' in /"),
                 run("PROJECT START BAD", "PROJECT START DUP", "PROJECT START NONET"));
    assertEquals(0, ProjectManager.getOpenProjects().length);
  }

  @Test
  void projectRepair() throws IOException {
    Files.writeString(dir.resolve("HOME.xml"), BROKEN);
    assertEquals(List.of("408 Project start failed: Bad Group address 'x' in /254/56/",
                         "200 OK", "200 OK"),
                 run("PROJECT START HOME", "PROJECT REPAIR home", "PROJECT START HOME"));
    // The broken original is kept as HOME.xml.old; only the end of the repaired file is compared,
    // so any text before the root element doesn't matter.
    assertEquals(BROKEN, Files.readString(dir.resolve("HOME.xml.old")));
    assertTrue(Files.readString(dir.resolve("HOME.xml")).endsWith(HOME));
    // The work file, named as FileUtils.tempFile makes it, must be gone afterwards.
    assertFalse(Files.exists(dir.resolve("HOME.xml.repair")));
  }

  @Test
  void projectRepairErrors() throws IOException {
    List<String> replies = run("PROJECT REPAIR NOPE", "PROJECT REPAIR", "PROJECT REPAIR a/b",
                                "REPOSITORY SELECT 2", "PROJECT REPAIR HOME");
    assertTrue(replies.get(0).startsWith("408 Repair failed: failed to create repair file: "));
    assertEquals(List.of("400", "408 Invalid project name", "200 OK",
                         "408 The current repository does not support this command."),
                 replies.subList(1, 5));
  }

  @Test
  void projectRestore() throws IOException {
    // Closing both streams at the end of the try writes the ZIP directory and the GNU zip trailer
    // before the archives are read.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + "/a.zip"));
         GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(dir + "/a.gz"))) {
      zip.putNextEntry(new ZipEntry("HOME.xml"));
      zip.write(HOME.getBytes());
      gz.write(HOME.getBytes());
    }

    // Each pass deletes HOME2.xml, restores it from a ZIP, a GNU zip or the plain file, and needs
    // bytes equal to HOME.
    for (String archive : new String[] {"a.zip", "a.gz", "HOME.xml"}) {
      Files.deleteIfExists(dir.resolve("HOME2.xml"));
      assertEquals(List.of("120 Restoring HOME2 from " + dir + "/" + archive,
                           "120 Restored HOME2", "200 OK", "200 OK", "200 OK"),
                   run("PROJECT RESTORE home2 " + dir + "/" + archive, "PROJECT START HOME2",
                       "PROJECT STOP HOME2"));
      assertEquals(HOME, Files.readString(dir.resolve("HOME2.xml")));
    }
  }

  @Test
  void projectRestoreErrors() throws IOException {
    List<String> replies = run("PROJECT RESTORE HOME2 missing.zip", "PROJECT RESTORE HOME2",
                               "PROJECT RESTORE a/b x.zip");
    // Index 0 is the Restoring progress line, sent before the missing file fails to open; index 1
    // is the failure.
    assertTrue(replies.get(1).startsWith("408 Archive failed: Can't restore from missing.zip"));
    assertEquals(List.of("400", "408 Invalid project name"), replies.subList(2, 4));
    assertFalse(Files.exists(dir.resolve("HOME2.xml")));
  }
}
