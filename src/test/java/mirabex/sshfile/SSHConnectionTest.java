/*
 * Exercises SSHConnection directly, without the GUI, in one remote dir that open makes. close
 * removes that dir recursively and checks that disconnect clears isConnected. The tests share the
 * dir, so each one uses its own file and subdir names inside it.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import mirabex.UtilsFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SSHConnection as the API that a host program calls.
 */
public class SSHConnectionTest extends SwingTestSupport {
  static SSHConnection conn;
  static String dir;

  @BeforeClass
  public static void open() throws Exception {
    conn = connect();
    dir = remoteDir(conn, "api");
  }

  @AfterClass
  public static void close() throws Exception {
    conn.deleteDirRecursive(dir);
    conn.disconnect();
    assertFalse(conn.isConnected());
  }

  @Test
  public void putAndGetFilesKeepContentAndDate() throws Exception {
    File local = new File(tempDir("put"), "a.txt");
    UtilsFile.writeTextFile("put me\n", local.getPath());
    // 1000000000000 ms is a whole number of seconds (1000000000 s), so the date matches exactly
    // even if the transfer keeps times only to the second.
    local.setLastModified(1000000000000L);
    conn.putFile(local.getPath(), dir + "/a.txt", null);
    assertEquals(1000000000000L, conn.getFileDate(dir + "/a.txt").getTime());

    File back = new File(local.getParent(), "back.txt");
    conn.getFile(back.getPath(), dir + "/a.txt", null);
    assertEquals("put me\n", UtilsFile.readTextFile(back.getPath()));
    assertEquals(1000000000000L, back.lastModified());
  }

  @Test
  public void textAndBinaryFilesRoundTrip() throws Exception {
    conn.putTextFile(dir + "/put.txt", "put text");
    assertEquals("put text", conn.readTextFile(dir + "/put.txt"));
    // Text written by putTextFile and by writeTextFile both read back unchanged, and non-ASCII
    // text round-trips too.
    conn.writeTextFile(dir + "/scp.txt", "scp text\n");
    assertEquals("scp text\n", conn.readTextFile(dir + "/scp.txt"));
    conn.putTextFile(dir + "/utf8.txt", "gr\u00fc\u00dfe\n");
    assertEquals("gr\u00fc\u00dfe\n", conn.readTextFile(dir + "/utf8.txt"));

    // The 256 bytes take every byte value once; the "new/sub" dirs do not exist yet, so
    // writeBinaryFile has to create them.
    byte[] bytes = new byte[256];
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(bytes);
    conn.writeBinaryFile(dir + "/new/sub/bin.dat", baos);
    assertArrayEquals(bytes, conn.readBinaryFile(dir + "/new/sub/bin.dat"));
    assertEquals(256, conn.getFileSize(dir + "/new/sub/bin.dat"));
  }

  @Test
  public void listingAndFileTests() throws Exception {
    conn.createNestedUnixDirFromFullPath(dir + "/list/inner");
    conn.putTextFile(dir + "/list/file.txt", "12345");
    conn.execCommand("ln " + dir + "/list/file.txt " + dir + "/list/link");

    ArrayList names = new ArrayList();
    ArrayList listing = conn.ls(dir + "/list");
    for (int i = 0; i < listing.size(); i++) names.add(((LSFileInfo) listing.get(i)).getFilename());
    // Exactly three names, so the listing leaves out "." and "..".
    assertEquals(3, names.size());
    assertTrue(names.contains("inner") && names.contains("file.txt") && names.contains("link"));

    assertTrue(conn.isDir(dir + "/list/inner"));
    assertFalse(conn.isDir(dir + "/list/file.txt"));
    assertTrue(conn.isLink(dir + "/list/link"));
    assertFalse(conn.isLink(dir + "/list/file.txt"));
    assertTrue(conn.doesFileExist(dir + "/list/file.txt"));
    assertFalse(conn.doesFileExist(dir + "/list/none.txt"));
    assertEquals(5, conn.getFileSize(dir + "/list/file.txt"));
    // The file's date must be within one minute of the local clock.
    assertTrue(Math.abs(conn.getFileDate(dir + "/list/file.txt").getTime() - System.currentTimeMillis()) < 60000);
  }

  @Test
  public void execCommandWaitsWithoutSpinningAndKeepsItsOutputWhole() throws Exception {
    ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    // The thread's CPU time across a one-second remote sleep must stay under 0.3 s (300000000 ns),
    // which shows that the wait does not busy-loop.
    long cpu = threads.getCurrentThreadCpuTime();
    assertEquals("", conn.execCommand("/bin/sleep 1"));
    assertTrue(threads.getCurrentThreadCpuTime() - cpu < 300000000L);
    assertEquals("gr\u00fc\u00dfe\n", conn.execCommand("echo gr\u00fc\u00dfe"));

    conn.putTextFile(dir + "/cat1.txt", "a1\na2\n");
    conn.putTextFile(dir + "/cat2.txt", "b1\n");
    // The cd stays in effect for later calls, so cat finds the relative names; finally returns to
    // home so that other tests start from there.
    conn.execCommand("cd " + dir);
    try {
      assertEquals("a1\na2\nb1\n", conn.execCommand("cat cat1.txt cat2.txt"));
      assertEquals("a2\n", conn.execCommand("tail -n 1 cat1.txt"));
    } finally {
      conn.execCommand("cd " + conn.getHomeDir());
    }
  }

  @Test
  public void deleteFilesAndDirs() throws Exception {
    conn.putTextFile(dir + "/gone.txt", "x");
    conn.deleteFile(dir + "/gone.txt");
    assertFalse(conn.doesFileExist(dir + "/gone.txt"));
    conn.putTextFile(dir + "/forced.txt", "x");
    conn.execCommand("rm -f " + dir + "/forced.txt");
    waitUntil(new Callable() {
      public Object call() {
        return Boolean.valueOf(!conn.doesFileExist(dir + "/forced.txt"));
      }
    });

    // Enough files that removing them takes longer than a quick look.
    conn.createNestedUnixDirFromFullPath(dir + "/flat");
    // 20000 files created in the given dir, so that the delete takes some time to finish.
    conn.execCommand("/bin/sh -c 'seq 1 20000 | xargs touch'", dir + "/flat");
    conn.deleteDirNonRecursive(dir + "/flat");
    assertFalse(conn.doesFileExist(dir + "/flat"));

    conn.createNestedUnixDirFromFullPath(dir + "/deep/er");
    conn.execCommand("/bin/sh -c 'seq 1 40000 | xargs touch'", dir + "/deep/er");
    // The next command's output must be exactly "after\n", so nothing left over from the delete
    // leaks into it.
    assertTrue(conn.deleteDirRecursive(dir + "/deep"));
    assertEquals("after\n", conn.execCommand("echo after"));
    assertFalse(conn.doesFileExist(dir + "/deep"));
  }

  @Test
  public void killJobKillsTheNamedJob() throws Exception {
    // nohup lets the sleep outlive the command; killJob is then given only the name "sleep".
    conn.execCommand("nohup sleep 321 &");
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(running("sleep 321"));
      }
    });
    conn.killJob("sleep");
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(!running("sleep 321"));
      }
    });
  }

  /** A killed process that nobody has reaped yet shows as "[sleep] <defunct>". */
  static boolean running(String command) throws Exception {
    // "ps -u USER -o args=" prints each full command line of the account with no header, and a
    // substring match finds the command.
    return conn.execCommand("ps -u " + USER + " -o args=").indexOf(command) >= 0;
  }
}
