/*
 * Repairs a project's XML file by running two XSLT transforms on a temporary copy, swapping the
 * result in only when both succeed. The command works only when the current repository is an
 * XmlRepository and the name passes ProjectNames.validate. Before the original is overwritten it
 * is renamed to a ".old" backup. The repaired copy is then written in its place and the temporary
 * copy deleted. Any failure ends as a 408 "Repair failed" reply, and each failed transform also
 * sends its own 120 line.
 */
package unnamed;

import com.clipsal.cgate.cmd.Response;
import com.clipsal.cgate.project.ProjectException;
import com.clipsal.cgate.sys.AccessContext;
import com.clipsal.cgate.transform.TransformException;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

public final class RepairProjectCommand extends ProjectCommand {
  {
    description = "Repair a project";
    setHelp(new String[] {
            "syntax: PROJECT REPAIR <project-name>",
            "Attempt to repair corrupt project files that cannot be loaded.",
            "<project-name> is the name of the project to repair"
    });
  }

  @Override
  protected final boolean execute(AccessContext ctx, StringTokenizer args, Response resp) {
    RepositoryManager rm = RepositoryManager.getInstance();
    // Checked before the arguments, so a wrong repository gets 408 even when no project name is
    // given.
    if (!(rm.current instanceof XmlRepository)) {
      resp.send(408, "The current repository does not support this command.");
      return false;
    }
    if (args != null && args.hasMoreTokens()) {
        String val = args.nextToken();
        String projectName = ProjectNames.validate(val);
        if (projectName == null) {
          resp.send(408, "Invalid project name");
          return false;
        }
        
        try {
            File file;
            try {
                // An IOException here and a null file below both become TransformException, which
                // the outer handlers report the same way as ProjectException.
                file = FileUtils.toFile(projectName);
            } catch (IOException ex) {
                throw new TransformException(ex.getMessage());
            }
            File tmp_file = null;
            boolean repairOk = true;
            if (file != null) {
                try {
                    // All transforms work on this copy, so the original file is untouched if
                    // copying or any transform fails.
                    tmp_file = FileUtils.tempFile(file, "xml.repair");
                    FileUtils.copyFile(file, tmp_file);
                }catch(Exception ex) {
                    throw new ProjectException("failed to create repair file: " + ex.getMessage());
                }
                try {
                    // checkFile runs first; once it passes, both transforms run in this order even
                    // when the first fails, each failure sending its own 120 line and clearing
                    // repairOk, and the check after them stops the repair before any rename.
                    FileUtils.checkFile(tmp_file);
                        try {
                            FileUtils.applyTransform(tmp_file, "transform/repair.xslt", resp);
                        } catch (Exception ex) {
                          resp.send(120, "Repair project data failed: " + ex.getMessage());
                          repairOk = false;
                        }
                        try {
                            FileUtils.applyTransform(tmp_file, "transform/tidyduplicategroups.xslt", resp);
                        } catch (Exception ex) {
                          resp.send(120, "Repair duplicate groups failed: " + ex.getMessage());
                          repairOk = false;
                        }
                        // This exception, like the rename and replace ones below, is caught by the
                        // enclosing catch and wrapped again, so the reply reads "Repair failed:
                        // failed to repair project file: at least one repair step failed.".
                        if(!repairOk)throw new ProjectException("at least one repair step failed.");
                        //now we will overwrite original file.
                        try {                            
                            // The original is kept beside itself with ".old" appended. Any earlier
                            // backup of that name is deleted first, so only one backup generation
                            // survives. A failed rename stops the repair before the original is
                            // overwritten.
                            File old_file_bkup = new File(file.toURI().getPath() + ".old");
                            if(old_file_bkup.exists())FileUtils.deleteFile(old_file_bkup);                        
                            if(!file.renameTo(old_file_bkup))throw new IOException("can't rename to " + old_file_bkup);//keep old;
                        }catch(Exception ex) {
                          throw new ProjectException("failed to rename original file: " + ex.getMessage());
                        }
                        // If this copy fails, the original name no longer exists and the project
                        // data is left only in the ".old" backup and the temporary copy.
                        try {
                            //now replace old
                            FileUtils.copyFile(tmp_file, file);
                        }catch(Exception ex) {
                          throw new ProjectException("failed to replace original file: " + ex.getMessage());
                        }
                        // Reached only once the repaired content is in place; earlier failures
                        // skip it and leave the temporary copy on disk.
                        FileUtils.deleteFile(tmp_file); //done with this
                } catch(Exception ex) {
                    throw new ProjectException("failed to repair project file: " + ex.getMessage());
                }        
            }
            else throw new TransformException("missing Project File parameter");   
        } catch (ProjectException ex) {
                resp.send(408, "Repair failed: " + ex.getMessage());
                return false;
        } catch (TransformException ex) {
                resp.send(408, "Repair failed: " + ex.getMessage());
                return false;
        }        
        // Only a complete repair reaches the OK reply; every failure above has already returned.
        sendOk(resp);
        return false;
    }
    // No project name was given.
    resp.send(400, null);
    return false;
  }
}
