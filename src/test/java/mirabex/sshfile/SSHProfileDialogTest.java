/*
 * Drives SSHProfileDialog from the test thread to check how profiles are saved to, read back from
 * and deleted in SSH-Navigator.cfg under a temporary user.home, and which short field values it
 * refuses. Actions that raise a modal message are queued with later and answered from the test
 * thread.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mirabex.Utils;
import mirabex.UtilsFile;

import org.junit.Before;
import org.junit.Test;

public class SSHProfileDialogTest extends SwingTestSupport {
  String home;

  @Before
  public void setUpHome() throws Exception {
    // Pointing user.home at a fresh temporary directory gives each test an empty profile file,
    // away from the real one.
    home = tempDir("home");
    System.setProperty("user.home", home);
  }

  List profileFile() throws Exception {
    // Each line of the profile file becomes one list item.
    return Utils.splitToArrayList(UtilsFile.readTextFile(home + "/SSH-Navigator.cfg"), false);
  }

  static void fill(final SSHProfileDialog dlg, final String name, final String host, final String user,
      final String remoteDir) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        dlg.btnNew_actionPerformed(null);
        dlg.cbProfileName.setSelectedItem(name);
        dlg.txtComputerName.setText(host);
        dlg.txtUserName.setText(user);
        // The password is the same on every call so the saved file can be searched for it.
        dlg.txtPassword.setText("secret-pw");
        dlg.txtInitialLocalDir.setText("/tmp");
        dlg.txtInitialRemoteDir.setText(remoteDir);
      }
    });
  }

  @Test
  public void saveAPickAndDeleteProfilesKeepingNoPassword() throws Exception {
    final SSHProfileDialog dlg = new SSHProfileDialog(null, "Profiles", true, false);
    Runnable save = new Runnable() {
      public void run() {
        dlg.btnSave_actionPerformed(null);
      }
    };
    fill(dlg, "first", "host-one", "user1", "/srv");
    onEdt(save);
    fill(dlg, "second", "host-two", "user2", "");
    onEdt(save);
    // Five lines per profile, newest first: name, host, user, local dir and remote dir; the empty
    // remote dir stays as an empty line and no password line is written.
    assertEquals(Arrays.asList(new String[] { "second", "host-two", "user2", "/tmp", "",
        "first", "host-one", "user1", "/tmp", "/srv" }), profileFile());

    // A new start reads the file back and fills the fields from the profile picked.
    final SSHProfileDialog again = new SSHProfileDialog(null, "Profiles", true, false);
    assertEquals(2, again.cbProfileName.getItemCount());
    onEdt(new Runnable() {
      public void run() {
        again.cbProfileName.setSelectedItem("first");
      }
    });
    assertEquals("host-one", again.getComputerName());
    assertEquals("user1", again.getUserName());
    assertEquals("/srv", again.getInitialRemoteDir());

    // Delete opens a confirmation dialog, so it is queued rather than run with invokeAndWait,
    // which would wait behind that modal dialog.
    later(new Runnable() {
      public void run() {
        again.btnDelete_actionPerformed(null);
      }
    });
    answer("Delete SSH Connection Profile?", "Yes");
    // The file changes only once the answer is handled on the event thread, so the test polls
    // until one profile's five lines remain.
    waitUntil(new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(profileFile().size() == 5);
      }
    });
    assertEquals("second", profileFile().get(0));
    assertFalse(UtilsFile.readTextFile(home + "/SSH-Navigator.cfg").indexOf("secret-pw") >= 0);
  }

  String messageAfter(final Runnable action) throws Exception {
    later(action);
    // Waits for the message dialog the action raises, presses OK and returns its text.
    return answer("", "OK");
  }

  @Test
  public void namesUnderTwoCharactersAreRefused() throws Exception {
    final SSHProfileDialog dlg = new SSHProfileDialog(null, "Profiles", true, false);
    Runnable save = new Runnable() {
      public void run() {
        dlg.btnSave_actionPerformed(null);
      }
    };
    // Host, user and profile name are checked in that order: with both name and host one character
    // long, only the host message appears.
    fill(dlg, "p", "h", "user", "/");
    assertEquals("You must provide a valid host name", messageAfter(save));
    fill(dlg, "p", "host", "u", "/");
    assertEquals("You must provide a valid user name", messageAfter(save));
    fill(dlg, "p", "host", "user", "/");
    assertEquals("You must provide a valid profile name", messageAfter(save));
    assertFalse(new File(home, "SSH-Navigator.cfg").exists());

    later(new Runnable() {
      public void run() {
        dlg.txtPassword.setText("p");
        dlg.btnConnect_actionPerformed(null);
      }
    });
    assertEquals("You must provide a valid password", answer("", "OK"));
    assertFalse(dlg.wasConnectButtonPressed());
  }
}
