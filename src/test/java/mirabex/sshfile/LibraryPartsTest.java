/*
 * Hosts the library's internal frames and its chooser dialog inside a JFrame with a JDesktopPane.
 * They share one connection, a local dir and a remote dir, and each dir holds a pick.txt with
 * different text, so a result shows which side it came from. openHost builds the host once, and
 * show sizes an internal frame and adds it to the desktop on the event thread. The chooser tests
 * open the modal dialog through later, which leaves the test thread free to find and drive it,
 * then read its results after it closes.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import mirabex.TextViewerDialogTest;
import mirabex.TextViewerFrame;
import mirabex.UtilsFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parts that a host desktop program loads, hosted here as examples/HostDesktop.java does.
 */
public class LibraryPartsTest extends SwingTestSupport {
  static SSHConnection conn;
  static JFrame host;
  static JDesktopPane desktop;
  static String localDir;
  static String remoteDir;

  @BeforeClass
  public static void openHost() throws Exception {
    conn = setUpUser();
    localDir = tempDir("chooser");
    UtilsFile.writeTextFile("local text\n", localDir + "/pick.txt");
    remoteDir = remoteDir(conn, "parts");
    conn.putTextFile(remoteDir + "/pick.txt", "remote text\n");
    onEdt(new Runnable() {
      public void run() {
        host = new JFrame("Host desktop");
        desktop = new JDesktopPane();
        host.getContentPane().add(desktop);
        host.setSize(1100, 800);
        host.setVisible(true);
      }
    });
  }

  @AfterClass
  public static void closeHost() throws Exception {
    host.dispose();
    conn.disconnect();
  }

  static void show(final JInternalFrame frame) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        frame.setSize(900, 600);
        desktop.add(frame);
        frame.setVisible(true);
      }
    });
  }

  @Test
  public void fileNavigatorInsideTheDesktop() throws Exception {
    // A marker file in the remote home shows that the frame's remote pane starts there; the local
    // pane is expected to start in user.home.
    conn.putTextFile(conn.getHomeDir() + "/iframe-marker.txt", "");
    final FileNavigatorIFrame frame = (FileNavigatorIFrame) onEdt(new Callable() {
      public Object call() {
        return new FileNavigatorIFrame(host, "File Navigator");
      }
    });
    show(frame);
    waitForName(frame.fileNavigatorPanel.sshFileDirPanel, "iframe-marker.txt", true);
    assertEquals(new File(System.getProperty("user.home")).getPath(), frame.fileNavigatorPanel.localFileDirPanel.getCurrentDir());
    frame.dispose();
  }

  /**
   * Sends each character as a key event, then an optional final key with no character; lastKey 0
   * sends only the text.
   */
  static void type(final SSHTerminalFrame terminal, final String text, final int lastKey) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        for (int i = 0; i < text.length(); i++) key(terminal, KeyEvent.getExtendedKeyCodeForChar(text.charAt(i)), text.charAt(i));
        if (lastKey != 0) key(terminal, lastKey, KeyEvent.CHAR_UNDEFINED);
      }
    });
  }

  /**
   * Only KEY_RELEASED events are sent, dispatched straight to the terminal's text area.
   */
  static void key(SSHTerminalFrame terminal, int code, char c) {
    terminal.jTextArea.dispatchEvent(new KeyEvent(terminal.jTextArea, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, c));
  }

  @Test
  public void terminalRunsCommandsWithHistoryClearAndExit() throws Exception {
    // The finally block restores the saved System.err, whatever the terminal did with it.
    PrintStream err = System.err;
    try {
      final SSHTerminalFrame terminal = new SSHTerminalFrame(conn);
      show(terminal);
      String prompt = "[" + USER + "] $ ";
      type(terminal, "", KeyEvent.VK_CONTROL);
      type(terminal, "echo hello", KeyEvent.VK_ENTER);
      assertTrue(terminal.jTextArea.getText().indexOf("\nhello\n") >= 0);
      type(terminal, "id -un", KeyEvent.VK_ENTER);
      assertTrue(terminal.jTextArea.getText().endsWith("\n" + prompt));
      assertTrue(terminal.jTextArea.getText().indexOf(USER + "\r\n") >= 0);

      // Up recalls the commands newest first, so id -un comes before echo hello; Down moves
      // forward again.
      type(terminal, "", KeyEvent.VK_UP);
      assertTrue(terminal.jTextArea.getText().endsWith(prompt + "id -un"));
      type(terminal, "", KeyEvent.VK_UP);
      assertTrue(terminal.jTextArea.getText().endsWith(prompt + "echo hello"));
      type(terminal, "", KeyEvent.VK_DOWN);
      assertTrue(terminal.jTextArea.getText().endsWith(prompt + "id -un"));
      // Typing x and then Backspace leaves the recalled command as it was.
      type(terminal, "x", KeyEvent.VK_BACK_SPACE);
      assertEquals("id -un", terminal.cmd.toString());

      // Six backspaces erase the six characters of "id -un" before clear is typed.
      for (int i = 0; i < 6; i++) type(terminal, "", KeyEvent.VK_BACK_SPACE);
      type(terminal, "clear", KeyEvent.VK_ENTER);
      // After clear, the area holds nothing but the prompt.
      assertEquals(prompt, terminal.jTextArea.getText());
      type(terminal, "exit", KeyEvent.VK_ENTER);
      assertTrue(terminal.isClosed() || !terminal.isDisplayable());
    } finally {
      System.setErr(err);
    }
  }

  @Test
  public void viewerShowsARemoteFileAsText() throws Exception {
    final FileAndDirViewerFrame viewer = (FileAndDirViewerFrame) onEdt(new Callable() {
      public Object call() throws Exception {
        return new FileAndDirViewerFrame(host, remoteDir, HOST);
      }
    });
    show(viewer);
    select((FileDirPanel) find(viewer, SSHFileDirPanel.class, null), new String[] { "pick.txt" });
    click(viewer, "View as Text");
    waitUntil(new Callable() {
      public Object call() {
        // The text frame opened by View as Text is expected at index 0 of the desktop's frames.
        return Boolean.valueOf(desktop.getAllFrames()[0] instanceof TextViewerFrame);
      }
    });
    final TextViewerFrame text = (TextViewerFrame) desktop.getAllFrames()[0];
    assertEquals("remote text\n", ((javax.swing.text.JTextComponent) find(text, mirabex.EnhancedTextPane.class, null)).getText());
    click(text, "Find");
    // The Find dialog is driven through TextViewerDialogTest.search and then cancelled.
    TextViewerDialogTest.search("text", false, false);
    click(waitForDialog("Find"), "Cancel");
    click(text, "Select All");
    click(text, "Copy");
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf("remote text\n".equals(clipboardText()));
      }
    });
    click(text, "Close");
    viewer.dispose();
  }

  /**
   * setVisible on the modal dialog blocks until it closes, so later runs it after this returns.
   * The method then waits for the dialog and for the remote pane's listing. The arguments give the
   * two start dirs, the mode and the default name "saved.txt".
   */
  static FileChooserDialog openChooser(final int mode) throws Exception {
    later(new Runnable() {
      public void run() {
        new FileChooserDialog(host, "Choose", true, true, localDir, remoteDir, mode, "saved.txt").setVisible(true);
      }
    });
    FileChooserDialog dlg = (FileChooserDialog) waitForWindow(FileChooserDialog.class);
    waitForName(pane(dlg, SSHFileDirPanel.class), "pick.txt", true);
    return dlg;
  }

  static FileDirPanel pane(FileChooserDialog dlg, Class type) {
    return (FileDirPanel) find(dlg, type, null);
  }

  static void showLocalTab(final FileChooserDialog dlg) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        // Switches to the local tab and waits until its listing shows pick.txt.
        dlg.tabPane.setSelectedIndex(FileChooserDialog.LOCAL_FILE_TAB);
      }
    });
    waitForName(pane(dlg, LocalFileDirPanel.class), "pick.txt", true);
  }

  /**
   * Presses the button and waits until the dialog has been disposed, after which its results can
   * be read.
   */
  static void close(final FileChooserDialog dlg, String button) throws Exception {
    click(dlg, button);
    waitUntil(new Callable() {
      public Object call() {
        return Boolean.valueOf(!dlg.isDisplayable());
      }
    });
  }

  @Test
  public void chooserOpensRemoteAndLocalFiles() throws Exception {
    FileChooserDialog dlg = openChooser(FileChooserDialog.FILE_OPEN_MODE);
    select(pane(dlg, SSHFileDirPanel.class), new String[] { "pick.txt" });
    close(dlg, "Open");
    assertEquals(remoteDir + "/pick.txt", dlg.getSelectedFilePath());
    assertEquals(remoteDir, dlg.getSelectedDir());
    // getComputerName gives HOST for a remote pick and "local" for a local one.
    assertEquals(HOST, dlg.getComputerName());
    assertEquals("remote text\n", dlg.getSelectedFileAsText());

    dlg = openChooser(FileChooserDialog.FILE_OPEN_MODE);
    showLocalTab(dlg);
    select(pane(dlg, LocalFileDirPanel.class), new String[] { "pick.txt" });
    close(dlg, "Open");
    assertEquals(localDir + "/pick.txt", dlg.getSelectedFilePath());
    assertEquals("local", dlg.getComputerName());
    assertEquals("local text\n", dlg.getSelectedFileAsText());
  }

  @Test
  public void chooserSavesChoosesADirAndCancels() throws Exception {
    FileChooserDialog dlg = openChooser(FileChooserDialog.FILE_SAVE_MODE);
    close(dlg, "Save");
    // Save with nothing selected gives the remote dir plus the default name "saved.txt".
    assertEquals(remoteDir + "/saved.txt", dlg.getSelectedFilePath());

    dlg = openChooser(FileChooserDialog.FILE_CHOOSE_DIR_MODE);
    showLocalTab(dlg);
    close(dlg, "Choose");
    assertEquals(localDir, dlg.getSelectedDir());

    dlg = openChooser(FileChooserDialog.FILE_OPEN_MODE);
    // Cancel leaves both the selected path and the selected dir null.
    close(dlg, "Cancel");
    assertNull(dlg.getSelectedFilePath());
    assertNull(dlg.getSelectedDir());
  }
}
