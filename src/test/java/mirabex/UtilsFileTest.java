/*
 * Checks two UtilsFile helpers against the local file system: stripping an extension from a name,
 * and recursive deletion of a directory that holds a symbolic link to a directory outside it.
 */
package mirabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import mirabex.sshfile.SwingTestSupport;

import org.junit.Test;

/**
 * The file helpers behind the panes and the editor.
 */
public class UtilsFileTest {

  @Test
  public void aNameWithoutADotComesBackWhole() {
    // Only the text after the last dot goes, so c.tar.gz keeps its .tar part.
    assertEquals("c.tar", UtilsFile.extractFilenameWithoutExtension("c.tar.gz"));
    assertEquals("README", UtilsFile.extractFilenameWithoutExtension("README"));
  }

  @Test
  public void deletingADirLeavesTheTargetOfALinkInIt() throws Exception {
    File outside = new File(SwingTestSupport.tempDir("outside"), "keep.txt");
    outside.createNewFile();
    File dir = new File(SwingTestSupport.tempDir("gone"));
    Files.createSymbolicLink(new File(dir, "link").toPath(), outside.getParentFile().toPath());
    assertTrue(UtilsFile.deleteDirRecursive(dir));
    // The link is removed as an entry, while keep.txt in the linked directory survives.
    assertTrue(!dir.exists() && outside.exists());
  }
}
