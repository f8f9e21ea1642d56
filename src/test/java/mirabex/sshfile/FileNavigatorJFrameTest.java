/*
 * Runs FileNavigatorJFrame.main on its own thread and drives it through its windows against a live
 * SSH host, using credentials from SwingTestSupport. Setup redirects user.home to a temp
 * directory, creates a local dir holding local.txt, and seeds a remote dir with remote.txt. Each
 * flow builds a new profile in the SSHProfileDialog pointing at both dirs, connects, and waits for
 * both panes to list their file. The tests then cover closing the navigator, disconnecting, a
 * wrong password, and the profile dialog's banner link reaching a browser.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.HyperlinkEvent;

import mirabex.User;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program as a user starts it, with the "WRFPortal" argument so that closing never exits the
 * test's JVM.
 */
public class FileNavigatorJFrameTest extends SwingTestSupport {
  static String localDir;
  static String remoteDir;

  @BeforeClass
  public static void setUpDirs() throws Exception {
    // Sends anything the program stores under the user's home to a fresh temp directory.
    System.setProperty("user.home", tempDir("home"));
    localDir = tempDir("local");
    new File(localDir, "local.txt").createNewFile();
    // This separate session only seeds remote.txt and then disconnects, so the program under test
    // makes its own connection.
    SSHConnection conn = connect();
    remoteDir = remoteDir(conn, "nav");
    conn.putTextFile(remoteDir + "/remote.txt", "r");
    conn.disconnect();
  }

  /**
   * main runs off the test thread because it returns only once the program is done, which the
   * tests check with join.
   */
  static Thread startMain() {
    Thread main = new Thread(new Runnable() {
      public void run() {
        FileNavigatorJFrame.main(new String[] { "WRFPortal" });
      }
    });
    main.start();
    return main;
  }

  static void connectFromProfileDialog(final String password) throws Exception {
    final SSHProfileDialog dlg = (SSHProfileDialog) waitForWindow(SSHProfileDialog.class);
    onEdt(new Runnable() {
      public void run() {
        // The handler is called directly with a null event to start a blank profile before its
        // fields are filled.
        dlg.btnNew_actionPerformed(null);
        dlg.txtComputerName.setText(HOST);
        dlg.txtUserName.setText(USER);
        dlg.txtPassword.setText(password);
        dlg.txtInitialLocalDir.setText(localDir);
        dlg.txtInitialRemoteDir.setText(remoteDir);
      }
    });
    click(dlg, "Connect");
    answer("Warning", "yes");
  }

  static FileNavigatorPanel waitForNavigator() throws Exception {
    FileNavigatorJFrame frame = (FileNavigatorJFrame) waitForWindow(FileNavigatorJFrame.class);
    FileNavigatorPanel panel = (FileNavigatorPanel) frame.pnlMain.getComponent(0);
    // Waiting for both names means the asserts that follow see the initial directories already
    // listed.
    waitForName(panel.localFileDirPanel, "local.txt", true);
    waitForName(panel.sshFileDirPanel, "remote.txt", true);
    return panel;
  }

  static void closeProfileDialogAgain(Thread main) throws Exception {
    click(waitForWindow(SSHProfileDialog.class), "Close");
    main.join(TIMEOUT_MILLIS);
    assertFalse(main.isAlive());
  }

  @Test
  public void connectListsBothPanesAndClosingBringsTheProfileDialogBack() throws Exception {
    Thread main = startMain();
    connectFromProfileDialog(PASSWORD);
    final FileNavigatorPanel panel = waitForNavigator();
    assertEquals(localDir, panel.localFileDirPanel.getCurrentDir());
    assertEquals(remoteDir, panel.sshFileDirPanel.getCurrentDir());
    later(new Runnable() {
      public void run() {
        panel.owner.dispose();
      }
    });
    closeProfileDialogAgain(main);
  }

  @Test
  public void disconnectDropsTheConnectionAndClosesTheFrame() throws Exception {
    Thread main = startMain();
    connectFromProfileDialog(PASSWORD);
    FileNavigatorPanel panel = waitForNavigator();
    // Captured before Disconnect is pressed, so its state can still be checked afterwards.
    SSHConnection conn = User.getUser().getSSHConnOrNull(0);
    press(panel.sshFileDirPanel.btnDisconnect);
    closeProfileDialogAgain(main);
    assertFalse(conn.isConnected());
    assertFalse(panel.owner.isDisplayable());
  }

  @Test
  public void wrongPasswordEndsInSshError() throws Exception {
    Thread main = startMain();
    connectFromProfileDialog("wrong-password");
    // The wrong password surfaces as an SSH ERROR message mentioning authentication failures,
    // after which main must end on its own.
    assertTrue(answer("SSH ERROR", "OK").indexOf("authentication failures") >= 0);
    main.join(TIMEOUT_MILLIS);
    assertFalse(main.isAlive());
  }

  @Test
  public void bannerLinkOpensInTheDesktopBrowser() throws Exception {
    final SSHProfileDialog dlg = new SSHProfileDialog(null, "Profiles", false, false);
    // Takes the first href value, quoted or not, stopping at a quote, a space or '>'.
    Matcher link = Pattern.compile("href=\"?'?([^\"' >]+)").matcher(dlg.jEditorPane.getText());
    assertTrue(link.find());
    final String url = link.group(1);
    onEdt(new Runnable() {
      public void run() {
        try {
          // Fires the ACTIVATED event straight at the pane, as a click on the link would.
          dlg.jEditorPane.fireHyperlinkUpdate(new HyperlinkEvent(dlg.jEditorPane, HyperlinkEvent.EventType.ACTIVATED, new java.net.URL(url)));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    final File log = new File(System.getenv("TEST_BROWSER_LOG"));
    // Passes once the file named by TEST_BROWSER_LOG exists and contains the link's URL.
    waitUntil(new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(log.exists() && new String(Files.readAllBytes(Paths.get(log.getPath()))).indexOf(url) >= 0);
      }
    });
  }
}
