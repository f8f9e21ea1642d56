package mirabex.sshfile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mirabex.User;

/**
 * Test helpers: the SSH test account, and a user's hands on Swing windows. The tests act from their
 * own thread, as a user would, while a modal dialog holds the event thread.
 */
public class SwingTestSupport {
  public static final String HOST = System.getProperty("ssh.test.host", "localhost");
  public static final String USER = System.getProperty("ssh.test.user", "navtest");
  public static final String PASSWORD = System.getProperty("ssh.test.password", "navtest-pw");

  static final long TIMEOUT_MILLIS = 30000;

  /** Opens a connection the way the program does, answering yes to the host-key question. */
  public static SSHConnection connect() throws Exception {
    Thread answer = answerLater("Warning", "yes");
    SSHConnection conn = new SSHConnection(null, HOST, "linux", USER, PASSWORD);
    answer.join(TIMEOUT_MILLIS);
    return conn;
  }

  /** Sets up the shared User with connection 0, as FileNavigatorJFrame.main does. */
  public static SSHConnection setUpUser() throws Exception {
    User.setUser(new User(0, USER, null, true, tempDir("local"), HOST, null, null, null, null, false));
    SSHConnection conn = connect();
    SSHConnectionList list = new SSHConnectionList();
    list.add(conn);
    User.getUser().setSshConnections(list);
    return conn;
  }

  public static String tempDir(String prefix) throws Exception {
    File dir = File.createTempFile(prefix, "");
    dir.delete();
    dir.mkdirs();
    return dir.getCanonicalPath();
  }

  /** A fresh dir under navigator-tests in the test account's remote home. */
  public static String remoteDir(SSHConnection conn, String name) throws Exception {
    String dir = conn.getHomeDir() + "/navigator-tests/" + name + System.nanoTime();
    conn.createNestedUnixDirFromFullPath(dir);
    return dir;
  }

  public static void later(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  public static void onEdt(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
  }

  public static Object onEdt(final Callable callable) throws Exception {
    final AtomicReference result = new AtomicReference();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          result.set(callable.call());
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    return result.get();
  }

  /** Waits for a showing dialog with the title, or whose message text contains it. */
  public static Dialog waitForDialog(String title) throws Exception {
    long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
    while (System.currentTimeMillis() < end) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++) {
        if (windows[i] instanceof Dialog && windows[i].isShowing()) {
          Dialog dialog = (Dialog) windows[i];
          if (title.equals(dialog.getTitle()) || messageOf(dialog).indexOf(title) >= 0) return (Dialog) settled(dialog);
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog '" + title + "' showed");
  }

  public static Window waitForWindow(Class type) throws Exception {
    long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
    while (System.currentTimeMillis() < end) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++) {
        if (type.isInstance(windows[i]) && windows[i].isShowing()) return settled(windows[i]);
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getName() + " showed");
  }

  /**
   * Lets the events of the window's showing run first: a JOptionPane clears its answer when it
   * learns that it is shown, so an earlier click would be lost.
   */
  static Window settled(Window window) throws Exception {
    Thread.sleep(150);
    onEdt(new Runnable() {
      public void run() {
      }
    });
    return window;
  }

  /** The message of a JOptionPane dialog, or "". */
  public static String messageOf(Container dialog) {
    JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, null);
    return (pane == null) ? "" : String.valueOf(pane.getMessage());
  }

  /** Waits for the dialog, returns its message and presses the button. */
  public static String answer(String title, String button) throws Exception {
    Dialog dialog = waitForDialog(title);
    String message = messageOf(dialog);
    click(dialog, button);
    return message;
  }

  public static Thread answerLater(final String title, final String button) {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          answer(title, button);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  public static void click(Container container, String text) throws Exception {
    AbstractButton button = (AbstractButton) find(container, AbstractButton.class, text);
    if (button == null) throw new AssertionError("no button '" + text + "'");
    press(button);
  }

  /** Clicks the button from the event thread, without waiting for what it opens. */
  public static void press(final AbstractButton button) throws Exception {
    later(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
    Thread.sleep(100);
  }

  /** First component of the type, and with the text when text is not null. */
  public static Component find(Container container, Class type, String text) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])
          && (text == null || (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())))) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Container child = (children[i] instanceof JMenu) ? ((JMenu) children[i]).getPopupMenu() : (Container) children[i];
        Component found = find(child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The names listed in a file pane, top to bottom. */
  public static List names(final FileDirPanel pane) throws Exception {
    return (List) onEdt(new Callable() {
      public Object call() {
        List names = new ArrayList();
        for (int row = 0; row < pane.tblFiles.getRowCount(); row++) {
          names.add(pane.tblFiles.getValueAt(row, FileDirPanel.NAME));
        }
        return names;
      }
    });
  }

  public static void waitForName(final FileDirPanel pane, final String name, final boolean listed) throws Exception {
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(names(pane).contains(name) == listed);
      }
    });
  }

  /** Selects the rows with these names, as a click and Ctrl-clicks would. */
  public static void select(final FileDirPanel pane, final String[] names) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        pane.tblFiles.clearSelection();
        for (int row = 0; row < pane.tblFiles.getRowCount(); row++) {
          if (Arrays.asList(names).contains(pane.tblFiles.getValueAt(row, FileDirPanel.NAME))) {
            pane.tblFiles.addRowSelectionInterval(row, row);
          }
        }
      }
    });
  }

  /** Picks an item of the pane's popup menu. */
  public static void popup(FileDirPanel pane, String item) throws Exception {
    click(pane.popupMenu, item);
  }

  /** Presses, releases and clicks the mouse on a component, clickCount times. */
  public static void mouse(final Component component, final int x, final int y, final int clickCount) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        long when = System.currentTimeMillis();
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, when, 0, x, y, clickCount, false, MouseEvent.BUTTON1));
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, when, 0, x, y, clickCount, false, MouseEvent.BUTTON1));
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, when, 0, x, y, clickCount, false, MouseEvent.BUTTON1));
      }
    });
  }

  public static void doubleClick(final FileDirPanel pane, String name) throws Exception {
    int row = names(pane).indexOf(name);
    Rectangle cell = pane.tblFiles.getCellRect(row, FileDirPanel.NAME, true);
    mouse(pane.tblFiles, cell.x + 5, cell.y + 5, 1);
    mouse(pane.tblFiles, cell.x + 5, cell.y + 5, 2);
  }

  public static String clipboardText() throws Exception {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) return "";
    return (String) clipboard.getData(DataFlavor.stringFlavor);
  }

  public static void waitUntil(Callable condition) throws Exception {
    long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
    while (System.currentTimeMillis() < end) {
      if (Boolean.TRUE.equals(condition.call())) return;
      Thread.sleep(100);
    }
    throw new AssertionError("condition not met in time");
  }
}
