/*
 * Checks that User.getSSHConn shows an SSHLoginDialog when connection 0 is missing or dropped, and
 * returns a live connection after login or null after Cancel.
 */
package mirabex.sshfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import mirabex.User;

import org.junit.Test;

/**
 * How a host program gets connection 0: through the SSHLoginDialog when it is missing or dropped.
 */
public class UserTest extends SwingTestSupport {

  /** Asks User for connection 0 and answers the login dialog with the user name, or Cancel. */
  static SSHConnection getSSHConnThroughLogin(final String username) throws Exception {
    final AtomicReference result = new AtomicReference();
    // getSSHConn blocks while the modal login dialog is open, so it runs on its own thread and
    // passes its result back through the AtomicReference.
    Thread caller = new Thread(new Runnable() {
      public void run() {
        result.set(User.getUser().getSSHConn(null, 0, HOST));
      }
    });
    caller.start();
    final SSHLoginDialog login = (SSHLoginDialog) waitForWindow(SSHLoginDialog.class);
    assertEquals(HOST, login.getComputer());
    if (username == null) {
      click(login, "Cancel");
    } else {
      onEdt(new Runnable() {
        public void run() {
          login.txtUserName.setText(username);
          login.txtPassword.setText(PASSWORD);
        }
      });
      click(login, "OK");
      // Logging in asks about the host key; answering yes lets the connection finish.
      answer("Warning", "yes");
    }
    // If the caller is still blocked after the timeout, the result is unset and null comes back.
    caller.join(TIMEOUT_MILLIS);
    return (SSHConnection) result.get();
  }

  @Test
  public void getSSHConnLogsInWhenTheConnectionIsMissingOrDropped() throws Exception {
    User.setUser(new User(0, USER, null, false, tempDir("tmp"), HOST, null, null, null, null, false));
    SSHConnection first = getSSHConnThroughLogin(USER);
    assertTrue(first.isConnected());
    // A connected connection 0 is returned as is, without a login.
    assertSame(first, User.getUser().getSSHConn(null, 0, HOST));

    first.disconnect();
    SSHConnection second = getSSHConnThroughLogin(USER);
    assertNotSame(first, second);
    assertTrue(second.isConnected());
    // The dropped connection is replaced, not added.
    assertEquals(1, User.getUser().getSSHConnectionCnt());
    second.disconnect();

    // A fresh User has no connection, so Cancel leaves getSSHConn with null.
    User.setUser(new User(0, USER, null, false, tempDir("tmp"), HOST, null, null, null, null, false));
    assertNull(getSSHConnThroughLogin(null));
  }
}
