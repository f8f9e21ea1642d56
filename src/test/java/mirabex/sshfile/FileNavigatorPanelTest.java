/*
 * Drives the full navigator window end to end: openNavigator builds one frame on a local temp dir
 * and a remote dir, and every test reaches its two panes through the shared static fields. The
 * helpers makeFiles, exists, text and mode pick either the local file system or the SSH connection
 * by comparing the given pane with local. This lets most tests run the same steps once per pane in
 * a loop. GUI work is sent through onEdt, and the tests poll with waitUntil or waitForName before
 * they assert anything.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import mirabex.EnhancedTextPane;
import mirabex.TextViewerDialog;
import mirabex.UtilsFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The navigator frame as FileNavigatorJFrame.main builds it, on a local temp dir and a remote dir
 * of the test account.
 */
public class FileNavigatorPanelTest extends SwingTestSupport {
  /**
   * Set once by openNavigator and shared by every test, so the panes' current dirs and the
   * transfer table carry over from one test to the next; clearTransfers exists for that reason.
   */
  static SSHConnection conn;
  static FileNavigatorJFrame frame;
  static FileNavigatorPanel panel;
  static LocalFileDirPanel local;
  static SSHFileDirPanel remote;

  @BeforeClass
  public static void openNavigator() throws Exception {
    // conn lets the helpers prepare and check remote files directly, outside the GUI.
    conn = setUpUser();
    final String localDir = tempDir("local");
    final String remoteDir = remoteDir(conn, "start");
    // The frame is created and shown on the event dispatch thread, as Swing requires for its
    // components.
    onEdt(new Runnable() {
      public void run() {
        frame = new FileNavigatorJFrame("SSH File Navigator", localDir, remoteDir);
        frame.setSize(1024, 745);
        frame.setVisible(true);
      }
    });
    // The test expects the navigator panel to be the first child of pnlMain; a different layout
    // would break this cast.
    panel = (FileNavigatorPanel) frame.pnlMain.getComponent(0);
    local = panel.localFileDirPanel;
    remote = panel.sshFileDirPanel;
  }

  @AfterClass
  public static void closeNavigator() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        // Removing the window listeners first means dispose triggers none of the frame's own close
        // handling.
        WindowListener[] listeners = frame.getWindowListeners();
        for (int i = 0; i < listeners.length; i++) frame.removeWindowListener(listeners[i]);
        frame.dispose();
      }
    });
    // The connection is closed only after the frame is gone.
    conn.disconnect();
  }

  /**
   * Changes the pane's dir on the event thread, just as a user action would.
   */
  static void goTo(final FileDirPanel pane, final String dir) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        pane.setCurrentDir(dir);
      }
    });
  }

  /** Makes the files on the pane's side, each holding its own path; a name ending in / is a dir. */
  static String makeFiles(FileDirPanel pane, String[] paths) throws Exception {
    // Every file holds its own relative path as text, so later checks can compare a file's content
    // with its name.
    String dir;
    if (pane == local) {
      dir = tempDir("files");
      for (int i = 0; i < paths.length; i++) {
        File file = new File(dir, paths[i]);
        // The parent dirs are made first, so a nested entry such as "sub/inner.txt" also creates
        // "sub".
        file.getParentFile().mkdirs();
        if (paths[i].endsWith("/")) file.mkdirs();
        else UtilsFile.writeTextFile(paths[i], file.getPath());
      }
    } else {
      dir = remoteDir(conn, "files");
      for (int i = 0; i < paths.length; i++) {
        String path = dir + "/" + paths[i];
        // A dir entry creates its own path with the trailing slash dropped; a file entry creates
        // its parent. For example, "updir/sub/deep.txt" creates dir + "/updir/sub" before the file
        // is put.
        conn.createNestedUnixDirFromFullPath(paths[i].endsWith("/") ? path.substring(0, path.length() - 1) : UtilsFile.extractDirFromFilePath(path));
        if (!paths[i].endsWith("/")) conn.putTextFile(path, paths[i]);
      }
    }
    // The pane moves to the new dir, so callers can select the names straight away.
    goTo(pane, dir);
    return dir;
  }

  static boolean exists(FileDirPanel pane, String path) {
    return (pane == local) ? new File(path).exists() : conn.doesFileExist(path);
  }

  static String text(FileDirPanel pane, String path) throws Exception {
    return (pane == local) ? UtilsFile.readTextFile(path) : conn.readTextFile(path);
  }

  static String mode(FileDirPanel pane, String path) throws Exception {
    // The local mode gets a leading "-" so it matches the ten-character attribute string that the
    // remote listing gives, such as "-rw-r--r--".
    if (pane == local) return "-" + PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get(path)));
    return ((LSFileInfo) conn.ls(path).get(0)).getAttr();
  }

  /**
   * Fills the dialog's text field and presses the named button. If the first text field found is
   * read-only, the dialog is treated as the rename dialog and its txtNewName field is used
   * instead.
   */
  static void typeIntoDialog(String title, String text, String button) throws Exception {
    final java.awt.Dialog dlg = waitForDialog(title);
    final String typed = text;
    onEdt(new Runnable() {
      public void run() {
        JTextField field = (JTextField) find(dlg, JTextField.class, null);
        if (!field.isEditable()) field = ((RenameFileDialog) dlg).txtNewName;
        field.setText(typed);
      }
    });
    click(dlg, button);
  }

  /**
   * Counts the transfer rows whose column 4 (the status text) equals status. It reads the table on
   * the event thread.
   */
  static int transferRows(final String status) throws Exception {
    return ((Integer) onEdt(new Callable() {
      public Object call() {
        int count = 0;
        for (int row = 0; row < panel.tblTransferInfo.getRowCount(); row++) {
          if (status.equals(panel.tblTransferInfo.getValueAt(row, 4))) count++;
        }
        return new Integer(count);
      }
    })).intValue();
  }

  /**
   * Requires the row count to match and fileTransferInProgress to be false, so a count that is
   * reached while a transfer is still running does not end the wait.
   */
  static void waitForTransfers(final String status, final int count) throws Exception {
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(transferRows(status) == count && !panel.fileTransferInProgress);
      }
    });
  }

  /**
   * Empties the transfer table so the row counts of the following steps start from zero.
   */
  static void clearTransfers() throws Exception {
    click(panel.popupMenu, "Clear list");
    waitUntil(new Callable() {
      public Object call() {
        return Boolean.valueOf(panel.tblTransferInfo.getRowCount() == 0);
      }
    });
  }

  @Test
  public void browseBothPanes() throws Exception {
    FileDirPanel[] panes = { local, remote };
    for (int i = 0; i < panes.length; i++) {
      final FileDirPanel pane = panes[i];
      // ".hidden" is left out of the default listing, so only "sub" and "top.txt" are expected.
      String dir = makeFiles(pane, new String[] { "sub/inner.txt", ".hidden", "top.txt" });
      assertEquals(Arrays.asList(new String[] { "sub", "top.txt" }), names(pane));

      doubleClick(pane, "sub");
      waitForName(pane, "inner.txt", true);
      assertEquals(dir + "/sub", pane.getCurrentDir());

      press(pane.btnUpDir);
      waitForName(pane, "top.txt", true);
      assertEquals(dir, pane.getCurrentDir());

      // The same popup item switches hidden files on with the first click and off with the second.
      popup(pane, "Show hidden files");
      waitForName(pane, ".hidden", true);
      popup(pane, "Show hidden files");
      waitForName(pane, ".hidden", false);

      // The file is made outside the GUI, so it shows only after the Refresh button is pressed.
      if (pane == local) new File(dir, "new.txt").createNewFile();
      else conn.putTextFile(dir + "/new.txt", "");
      press(pane.btnRefresh);
      waitForName(pane, "new.txt", true);

      // Setting the combo box editor's text and firing its action event navigates as pressing
      // Enter there would.
      final String typed = dir + "/sub";
      onEdt(new Runnable() {
        public void run() {
          pane.cbTopLevelDir.getEditor().setItem(typed);
          ((JTextField) pane.cbTopLevelDir.getEditor().getEditorComponent()).postActionEvent();
        }
      });
      waitForName(pane, "inner.txt", true);

      press(pane.btnHome);
      // Home leads to user.home on the local side and to the account's home dir on the remote
      // side.
      final String home = (pane == local) ? System.getProperty("user.home") : conn.getHomeDir();
      waitUntil(new Callable() {
        public Object call() {
          return Boolean.valueOf(pane.getCurrentDir().equals(home));
        }
      });
    }
  }

  /**
   * Clicks once at the middle of the column's header, 5 pixels below its top.
   */
  static void clickHeader(FileDirPanel pane, int column) throws Exception {
    Rectangle rect = pane.tblFiles.getTableHeader().getHeaderRect(column);
    mouse(pane.tblFiles.getTableHeader(), rect.x + rect.width / 2, rect.y + 5, 1);
  }

  @Test
  public void dirsComeFirstAndAHeaderClickSortsSizesAsNumbers() throws Exception {
    FileDirPanel[] panes = { local, remote };
    for (int i = 0; i < panes.length; i++) {
      final FileDirPanel pane = panes[i];
      // "c/" is a dir; a.txt is then grown to 10 KB and b.txt to 2 KB, so the size order is the
      // reverse of the name order.
      String dir = makeFiles(pane, new String[] { "b.txt", "a.txt", "c/" });
      if (pane == local) {
        new RandomAccessFile(dir + "/a.txt", "rw").setLength(10 * 1024);
        new RandomAccessFile(dir + "/b.txt", "rw").setLength(2 * 1024);
      } else {
        conn.putTextFile(dir + "/a.txt", new String(new char[10 * 1024]));
        conn.putTextFile(dir + "/b.txt", new String(new char[2 * 1024]));
      }
      goTo(pane, dir);
      // The default order puts the dir first and then the files by name: c, a.txt, b.txt.
      waitUntil(new Callable() {
        public Object call() throws Exception {
          return Boolean.valueOf(names(pane).equals(Arrays.asList(new String[] { "c", "a.txt", "b.txt" })));
        }
      });
      // The first click sorts ascending: b (2 KB) comes before a (10 KB), which a text sort of
      // "10..." against "2..." would reverse. The second click reverses the whole order and puts
      // the dir c last.
      clickHeader(pane, FileDirPanel.SIZE);
      assertEquals(Arrays.asList(new String[] { "c", "b.txt", "a.txt" }), names(pane));
      clickHeader(pane, FileDirPanel.SIZE);
      assertEquals(Arrays.asList(new String[] { "a.txt", "b.txt", "c" }), names(pane));
    }
  }

  @Test
  public void uploadFilesAndDirsWithTheOverwriteQuestion() throws Exception {
    // The remote pane is sent to an empty dir first, so the upload lands there.
    String remoteDir = makeFiles(remote, new String[0]);
    String localDir = makeFiles(local, new String[] { "up.txt", "updir/sub/deep.txt" });
    clearTransfers();
    // A one-element array lets the anonymous listener record whether any table change arrived off
    // the event thread.
    final boolean[] changedOffTheEventThread = { false };
    TableModelListener listener = new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        if (!SwingUtilities.isEventDispatchThread()) changedOffTheEventThread[0] = true;
      }
    };
    panel.tblTransferInfo.getModel().addTableModelListener(listener);
    select(local, new String[] { "up.txt", "updir" });
    popup(local, "Upload");
    // One row for each selected item, the file and the dir tree, both ending as "upload
    // successful".
    waitForTransfers("upload successful", 2);
    panel.tblTransferInfo.getModel().removeTableModelListener(listener);
    assertFalse(changedOffTheEventThread[0]);
    assertEquals("updir/sub/deep.txt", conn.readTextFile(remoteDir + "/updir/sub/deep.txt"));
    assertEquals("up.txt", conn.readTextFile(remoteDir + "/up.txt"));
    waitForName(remote, "updir", true);
    // Column 3 shows the size in whole KB, column 5 a rate ending in " kb/s", and column 6 an
    // elapsed time as hh:mm:ss.
    assertEquals("1 KB", panel.tblTransferInfo.getValueAt(0, 3));
    assertTrue(((String) panel.tblTransferInfo.getValueAt(0, 5)).endsWith(" kb/s"));
    assertEquals("00:00:00", panel.tblTransferInfo.getValueAt(0, 6));

    // Changing the local file and uploading it again hits the existing remote copy, so the
    // overwrite question appears; Yes adds a third successful row.
    UtilsFile.writeTextFile("changed", localDir + "/up.txt");
    select(local, new String[] { "up.txt" });
    popup(local, "Upload");
    assertTrue(answer("Confirm File Overwrite", "Yes").startsWith("Overwrite 'up.txt' on host"));
    waitForTransfers("upload successful", 3);
    assertEquals("changed", conn.readTextFile(remoteDir + "/up.txt"));
  }

  @Test
  public void downloadFilesAndDirsWithTheOverwriteQuestion() throws Exception {
    String localDir = makeFiles(local, new String[0]);
    String remoteDir = makeFiles(remote, new String[] { "down.txt", "downdir/sub/deep.txt" });
    clearTransfers();
    select(remote, new String[] { "down.txt", "downdir" });
    popup(remote, "Download");
    waitForTransfers("download successful", 2);
    // Each local copy is expected to hold its relative path plus a trailing newline.
    assertEquals("downdir/sub/deep.txt\n", UtilsFile.readTextFile(localDir + "/downdir/sub/deep.txt"));
    assertEquals("down.txt\n", UtilsFile.readTextFile(localDir + "/down.txt"));
    waitForName(local, "downdir", true);

    conn.putTextFile(remoteDir + "/down.txt", "changed");
    select(remote, new String[] { "down.txt" });
    popup(remote, "Download");
    assertTrue(answer("Confirm File Overwrite", "Yes").startsWith("Overwrite local file 'down.txt'"));
    waitForTransfers("download successful", 3);
    assertEquals("changed\n", UtilsFile.readTextFile(localDir + "/down.txt"));
  }

  @Test
  public void cancelTransferStopsTheUpload() throws Exception {
    makeFiles(remote, new String[0]);
    String localDir = makeFiles(local, new String[] { "big.bin" });
    // A 400 MiB file made by setLength, so that the upload is still running when Cancel is
    // clicked.
    new RandomAccessFile(localDir + "/big.bin", "rw").setLength(400L * 1024 * 1024);
    clearTransfers();
    select(local, new String[] { "big.bin" });
    popup(local, "Upload");
    // Cancel is clicked only once the row reads "uploading..." and the panel reports a transfer in
    // progress, so there is something to stop.
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(transferRows("uploading...") == 1 && panel.fileTransferInProgress);
      }
    });
    click(panel.popupMenu, "Cancel transfer");
    waitForTransfers("upload canceled", 1);
  }

  @Test
  public void newDirRenameAndDeleteOnBothPanes() throws Exception {
    FileDirPanel[] panes = { local, remote };
    for (int i = 0; i < panes.length; i++) {
      FileDirPanel pane = panes[i];
      String dir = makeFiles(pane, new String[] { "old.txt", "full/a.txt", "full/b.txt" });
      press(pane.btnNewDir);
      typeIntoDialog("Make New Directory", "made", "OK");
      waitForName(pane, "made", true);
      assertTrue(exists(pane, dir + "/made"));

      select(pane, new String[] { "old.txt" });
      popup(pane, "Rename file");
      typeIntoDialog("Rename File", "new.txt", "OK");
      waitForName(pane, "new.txt", true);
      assertFalse(exists(pane, dir + "/old.txt"));

      select(pane, new String[] { "new.txt", "full" });
      popup(pane, "Delete file(s) or dir(s)");
      String question = answer("Delete File(s) and Dir(s)?", "Yes");
      // The question lists the chosen paths one per line after a blank line, with full before
      // new.txt even though they were selected in the other order.
      assertTrue(question.endsWith("\n\n" + dir + "/full\n" + dir + "/new.txt\n"));
      waitForName(pane, "new.txt", false);
      assertFalse(exists(pane, dir + "/new.txt"));
      assertFalse(exists(pane, dir + "/full"));
    }
  }

  @Test
  public void deletingALocalDirOrLinkLeavesTheLinkedDir() throws Exception {
    String outside = tempDir("outside");
    new File(outside, "keep.txt").createNewFile();
    String dir = makeFiles(local, new String[] { "full/a.txt" });
    // One link sits inside the dir being deleted and one is selected directly; both point at
    // outside, and keep.txt there must survive.
    Files.createSymbolicLink(Paths.get(dir, "full", "link"), Paths.get(outside));
    Files.createSymbolicLink(Paths.get(dir, "dirlink"), Paths.get(outside));
    press(local.btnRefresh);
    waitForName(local, "dirlink", true);
    select(local, new String[] { "full", "dirlink" });
    popup(local, "Delete file(s) or dir(s)");
    answer("Delete File(s) and Dir(s)?", "Yes");
    waitForName(local, "full", false);
    assertFalse(new File(dir, "dirlink").exists());
    assertTrue(new File(outside, "keep.txt").exists());
  }

  @Test
  public void aFailedNewDirIsReported() throws Exception {
    // The remote "/" and the local "/proc" are places where mkdir fails, and each side reports the
    // failure in its own message form.
    goTo(remote, "/");
    press(remote.btnNewDir);
    typeIntoDialog("Make New Directory", "nav-no-right", "OK");
    assertEquals("Unable to mkdir /nav-no-right", answer("Unable to mkdir", "OK"));
    goTo(local, "/proc");
    press(local.btnNewDir);
    typeIntoDialog("Make New Directory", "x", "OK");
    assertEquals("ERROR: mkdir /proc/x failed", answer("ERROR: mkdir", "OK"));
  }

  @Test
  public void propertiesChmodOnBothPanes() throws Exception {
    FileDirPanel[] panes = { local, remote };
    for (int i = 0; i < panes.length; i++) {
      FileDirPanel pane = panes[i];
      String dir = makeFiles(pane, new String[] { "mode.txt" });
      // The file starts at rw-r--r-- (644).
      if (pane == local) Files.setPosixFilePermissions(Paths.get(dir + "/mode.txt"), PosixFilePermissions.fromString("rw-r--r--"));
      else conn.execCommand("chmod 644 '" + dir + "/mode.txt'");
      goTo(pane, dir);
      select(pane, new String[] { "mode.txt" });
      popup(pane, "Properties (chmod)");
      final FilePropertiesLinuxDialog dlg = (FilePropertiesLinuxDialog) waitForWindow(FilePropertiesLinuxDialog.class);
      onEdt(new Runnable() {
        public void run() {
          // Group write on, other read off and owner exec on turn 644 into rwxrw---- (760), shown
          // as "-rwxrw----".
          dlg.ckGroupWrite.setSelected(true);
          dlg.ckOtherRead.setSelected(false);
          dlg.ckOwnerExec.setSelected(true);
        }
      });
      click(dlg, "OK");
      final FileDirPanel shown = pane;
      waitUntil(new Callable() {
        public Object call() throws Exception {
          // mode.txt is the only entry, so row 0 holds its attribute column.
          return Boolean.valueOf("-rwxrw----".equals(shown.tblFiles.getValueAt(0, FileDirPanel.ATTR)));
        }
      });
      assertEquals("-rwxrw----", mode(pane, dir + "/mode.txt"));
    }
  }

  @Test
  public void openInTheTextEditorThenSaveAndClose() throws Exception {
    FileDirPanel[] panes = { local, remote };
    for (int i = 0; i < panes.length; i++) {
      FileDirPanel pane = panes[i];
      String dir = makeFiles(pane, new String[] { "edit.txt" });
      select(pane, new String[] { "edit.txt" });
      popup(pane, "Open file in text editor");
      final TextViewerDialog dlg = (TextViewerDialog) waitForWindow(TextViewerDialog.class);
      final EnhancedTextPane textPane = (EnhancedTextPane) find(dlg, EnhancedTextPane.class, null);
      // The editor opens with the file's content, its own name; the text is trimmed before the
      // comparison.
      assertEquals("edit.txt", ((String) onEdt(new Callable() {
        public Object call() {
          return textPane.getText();
        }
      })).trim());
      onEdt(new Runnable() {
        public void run() {
          textPane.setText("edited\n");
        }
      });
      click(dlg, "Save and Close");
      // The file is read back only after Save and Close has disposed of the dialog.
      waitUntil(new Callable() {
        public Object call() {
          return Boolean.valueOf(!dlg.isDisplayable());
        }
      });
      assertEquals("edited\n", text(pane, dir + "/edit.txt"));
    }
  }

  @Test
  public void copySelectedFilenamesToTheClipboard() throws Exception {
    String dir = makeFiles(remote, new String[] { "one.txt", "two.txt", "three.txt" });
    select(remote, new String[] { "one.txt", "two.txt" });
    popup(remote, "Copy selected filenames to clipboard");
    // The clipboard text is a "Files in <dir>" header, a blank line, then each selected name on
    // its own line.
    final String expected = "Files in " + dir + "\n\none.txt\ntwo.txt\n";
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(expected.equals(clipboardText()));
      }
    });
  }
}
