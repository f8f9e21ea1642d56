/*
 * Builds a demo frame whose content is a JDesktopPane and whose Open menu has four items, each
 * creating one library window. The navigator, terminal and viewer open as internal frames through
 * show(), while the file chooser opens as a dialog whose result is then reported in a message box.
 * main registers a process-wide User for the host, shows the frame, then asks for SSH connection 0
 * and exits with status 1 if none is obtained.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import mirabex.User;
import mirabex.sshfile.FileAndDirViewerFrame;
import mirabex.sshfile.FileChooserDialog;
import mirabex.sshfile.FileNavigatorIFrame;
import mirabex.sshfile.SSHConnection;
import mirabex.sshfile.SSHTerminalFrame;

/**
 * Example only, not part of the product: plays the host desktop program that loads the
 * navigator's library parts into its JDesktopPane. Argument: the SSH host (default localhost).
 */
public class HostDesktop extends JFrame {
  /**
   * Holds every internal frame opened from the Open menu, since show() adds each one here.
   */
  JDesktopPane desktop = new JDesktopPane();
  String host;

  public HostDesktop(String host) {
    super("Host desktop [" + host + "]");
    this.host = host;
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    getContentPane().add(desktop, BorderLayout.CENTER);
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("Open");
    menuBar.add(menu);
    setJMenuBar(menuBar);
    addItem(menu, "File Navigator", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        show(new FileNavigatorIFrame(HostDesktop.this, "File Navigator"), 980, 600);
      }
    });
    addItem(menu, "SSH Terminal", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Uses slot 0 for this host, the same slot main checks; when null comes back, no terminal
        // is opened.
        SSHConnection sshConn = User.getUser().getSSHConn(HostDesktop.this, 0, HostDesktop.this.host);
        if (sshConn != null) show(new SSHTerminalFrame(sshConn), 600, 400);
      }
    });
    addItem(menu, "File And Dir Viewer", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          FileAndDirViewerFrame viewer = new FileAndDirViewerFrame(HostDesktop.this, null, HostDesktop.this.host);
          show(viewer, 580, 420);
        } catch (Exception ex) {
          // Any exception while building the viewer is shown as its toString text instead of
          // escaping the listener.
          JOptionPane.showMessageDialog(HostDesktop.this, ex.toString());
        }
      }
    });
    addItem(menu, "Choose a File...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        FileChooserDialog dlg = new FileChooserDialog(HostDesktop.this, "Choose a File", true, true, null, null,
            FileChooserDialog.FILE_OPEN_MODE, null);
        dlg.setLocationRelativeTo(HostDesktop.this);
        dlg.setVisible(true);
        // Reads the chooser's computer, directory and file once setVisible returns, whatever
        // values they hold then.
        JOptionPane.showMessageDialog(HostDesktop.this, "Computer: " + dlg.getComputerName()
            + "\nDir: " + dlg.getSelectedDir() + "\nFile: " + dlg.getSelectedFilePath());
      }
    });
  }

  private void addItem(JMenu menu, String text, ActionListener listener) {
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(listener);
    menu.add(item);
  }

  /**
   * Internal frames start with no size and hidden, so without setSize and setVisible nothing would
   * appear on the desktop.
   */
  private void show(JInternalFrame frame, int width, int height) {
    frame.setSize(width, height);
    desktop.add(frame);
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    String host = (args.length > 0) ? args[0] : "localhost";
    // Registers the User first, because both the connection check below and the menu actions read
    // it through User.getUser().
    User.setUser(new User(0, System.getProperty("user.name"), null, false, System.getProperty("java.io.tmpdir"),
        host, null, null, null, null, false));
    HostDesktop frame = new HostDesktop(host);
    frame.setSize(1024, 740);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    // Connection 0 is missing, so this brings up the SSHLoginDialog.
    if (User.getUser().getSSHConn(frame, 0, host) == null) System.exit(1);
  }
}
