/*
 * Checks that LSFileInfo.getFileInfo splits one listing line into owner, group, size, date, name
 * and dir flag. The cases cover a wider link count, a "+" after the mode, spaces in the name, and
 * a symlink's " -> target" tail.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Lines of GNU "ls -alp --time-style=long-iso", as the local pane parses them.
 */
public class LSFileInfoTest {

  @Test
  public void ownerAndGroupFollowTheLinkCountWhateverItsWidth() {
    // The trailing "/" marks a dir and is stripped from the name.
    LSFileInfo dir = LSFileInfo.getFileInfo("drwxr-xr-x 3 root root 4096 2026-12-17 23:52 somedir/");
    assertEquals("root", dir.getOwner());
    assertEquals("root", dir.getGroup());
    assertEquals("somedir", dir.getFilename());
    assertEquals("2026-12-17 23:52", dir.getFileDate());
    assertTrue(dir.isDir());

    LSFileInfo file = LSFileInfo.getFileInfo("-rw-r--r--  12 navtest staff 1234 2026-01-13 17:40 test file.txt");
    assertEquals("navtest", file.getOwner());
    assertEquals("staff", file.getGroup());
    assertEquals(1234, file.getSize());
    assertEquals("test file.txt", file.getFilename());

    LSFileInfo acl = LSFileInfo.getFileInfo("-rw-rw-r--+ 1 ann devs 5 2026-01-13 17:40 shared.txt");
    assertEquals("ann", acl.getOwner());
    assertEquals("devs", acl.getGroup());

    // The " -> usr/bin" part is not kept in the filename.
    LSFileInfo link = LSFileInfo.getFileInfo("lrwxrwxrwx 1 root root 7 2026-05-20 00:00 bin -> usr/bin");
    assertEquals("bin", link.getFilename());
    assertEquals("root", link.getOwner());
  }
}
