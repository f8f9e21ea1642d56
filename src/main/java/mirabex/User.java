/*
 * Holds one user's profile settings and a list of that user's SSH connections, with one current
 * user kept in a static field written by setUser and read by getUser. getSSHConn and
 * getSSHConnection return a stored connection when one is usable. Otherwise they open a login
 * dialog through addNewSSHConnection, which adds any new connection to the list. A connection
 * found broken makes disconnectSSH clear the whole list before the new login. Each non-null
 * connection handed out by getSSHConn becomes the default computer name.
 */
package mirabex;

import com.jcraft.jsch.JSchException;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import mirabex.sshfile.SSHConnection;
import mirabex.sshfile.SSHConnectionList;
import mirabex.sshfile.SSHLoginDialog;

public class User {
  
  private int userID;
  private String userName;
  private String email;
  private boolean isAdmin;
  private boolean showHelpOnStartup;
  private String defComputerName;
  private String defAccountName;
  private String defInputDataDir;
  private String defOutputDataDir;
  private String defDomainDir;
  private String localTempDir;
  /**
   * The current user for the whole process; it is null until setUser is called, and userID() and
   * getAdmin() throw NullPointerException until then.
   */
  private static User user = null;
  
  /**
   * Connections opened for this user: new logins are appended, disconnectSSH empties the list, and
   * setSshConnections replaces it outright.
   */
  private SSHConnectionList sshConnections = null;

  public User(int newUserID, 
              String newUserName,
              String newEmail,
              boolean newIsAdmin,
              String newLocalTempDir,
              String newDefComputerName,
              String newDefAccountName,
              String newDefInputDataDir,
              String newDefOutputDataDir,
              String newDefDomainDir,
              boolean newShowHelpOnStartup
              ) 
  {
    userID = newUserID;
    userName = newUserName;
    email = newEmail;
    isAdmin = newIsAdmin;
    localTempDir = newLocalTempDir;
    defComputerName = newDefComputerName;
    defAccountName = newDefAccountName;
    defInputDataDir   = newDefInputDataDir;
    defOutputDataDir = newDefOutputDataDir;
    defDomainDir = newDefDomainDir;
    showHelpOnStartup = newShowHelpOnStartup;
    
    sshConnections = new SSHConnectionList(); 
  }

  public boolean getShowHelpOnStartup() { return showHelpOnStartup;  }

  public void setShowHelpOnStartup(boolean showHelpOnStartup) { this.showHelpOnStartup = showHelpOnStartup; }

  public String getDefInputDataDir() {
    return defInputDataDir; 
  }


  public String getDefOutputDataDir() {
   return defOutputDataDir; 
  }


  public String getDefDomainDir() {
    return defDomainDir; 
  }


  public void setDefInputDataDir(String string) {
    defInputDataDir = string;
  }


  public void setDefOutputDataDir(String string) {
    defOutputDataDir = string;
  }


  public void setDefDomainDir(String string) {
    defDomainDir = string;
  }

  /**
   * Looks the connection up by server name and shows the login dialog when none is stored. The
   * second lookup returns whatever the list then holds under that name, so it is null when no
   * connection was added.
   */
  public SSHConnection getSSHConnection(JFrame parentFrame,  String serverName) {
    if (sshConnections.indexOf(serverName) == null) 
      addNewSSHConnection(parentFrame, serverName);
  
    return sshConnections.indexOf(serverName);    
  }

  public int getSSHConnectionCnt() {
    return sshConnections.getSize();
  }


  /**
   * True whenever at least one connection is stored, whether or not it still works.
   */
  public boolean hasActiveSSHConnection() {
    if (sshConnections.getSize() < 1)
      return false;
    else
      return true;  
  }

  public SSHConnectionList getSshConnections() {
    return sshConnections;
  }

  public void setSshConnections(SSHConnectionList list) {
    sshConnections = list;
  }

  /**
   * Gives null when i is at or past the list size, without asking the list.
   */
  public SSHConnection getSSHConnOrNull(int i) {
    if ( i < sshConnections.getSize())
      return sshConnections.get(i);
    else
      return null; 
  }

  public String getSSHComputerName(int i) {
    if ( i >= sshConnections.getSize()) {
      return null; 
    } else {
      return sshConnections.get(i).getComputerName(); 
    }
  }

  /**
   * Returns the connection at index i, reconnecting when needed, and records its computer name as
   * the default, working through the static current user rather than this instance. Example: index
   * 0 holds a connection to "hostA" that isBadConn reports broken. The list is cleared, "hostA" is
   * read from the old object, getSSHConnection finds nothing under that name and shows the login
   * dialog, and the new connection lands at index 0.
   */
  public SSHConnection getSSHConn(JFrame frame, int i, String remoteComputerName) {
    SSHConnection sshConn;
    if ( i < sshConnections.getSize()) {
      // Retrieve currently active connection, if any:
      sshConn = sshConnections.get(i); 
      boolean closedAuto = false;
      // A null-connection placeholder skips the health check and goes straight to a fresh lookup
      // by name.
      boolean sshNull = sshConn.isNullConn();
       
      if (! sshNull)
        closedAuto = sshConn.isBadConn(); //Check to see if the connection went bad
          
      // Clears every stored connection, not only index i.
      if (closedAuto) { 
        disconnectSSH();
      }
    
      if ((closedAuto) || (sshNull)) { 
        // The old object is still held here after the list is cleared, so its computer name points
        // the reconnect at the same host; for a placeholder, the caller's name is used instead.
        remoteComputerName = (closedAuto && sshConn!=null)? sshConn.getComputerName() : remoteComputerName;
        sshConn = User.getUser().getSSHConnection(frame,remoteComputerName);
      }
    
    } else {
    // Retrieve sshConnections even if not open yet:
      sshConn = User.getUser().getSSHConnection(frame, remoteComputerName);
    }
    
    // A null result leaves the default computer name unchanged.
    if (sshConn != null) {
      // Make this a default:
      User.getUser().setDefComputerName(sshConn.getComputerName());
    }
    
    return sshConn;
  } //getSSHConn

  private void addSSHConnection(SSHConnection sshConnection) {
    sshConnections.add(sshConnection);
  }

  /**
   * Shows the login dialog for serverName and reads the computer, user name and password as soon
   * as centerAndShowWindow returns.
   */
  public SSHConnection addNewSSHConnection(JFrame frame, String serverName) {
    SSHLoginDialog sshLoginDialog = null;
    ArrayList computerNames = new ArrayList();
    computerNames.add(serverName);
    sshLoginDialog = new SSHLoginDialog(frame, "SSH Login", true, computerNames, serverName);
    Utils.centerAndShowWindow(null, sshLoginDialog);
  
    String currentDir = "";

      try { 
        String computer = sshLoginDialog.getComputer();
        // Every connection made here uses the fixed domain "linux".
        String domain = "linux";
        String username = sshLoginDialog.getUsername();
        String password = sshLoginDialog.getPassword();
        // The dialog is disposed before the user-name check, so it is released on a cancel as
        // well.
        sshLoginDialog.dispose();
        if (username.length() < 1) { // No user name entered, e.g. the login was cancelled
          return null;
        }
      
        // The constructor may throw JSchException; only a connection that was built without an
        // exception is added to the list and returned.
        SSHConnection sshConn = new SSHConnection(frame, computer, domain, username, password);
        addSSHConnection(sshConn);
        return sshConn;
      
      } catch (JSchException err) {
            // A message containing "AUTH" in any letter case gets an authorization box. Other JSch
            // errors are also logged at error level. Both paths return null with nothing added.
            if (err.getMessage().toUpperCase().indexOf("AUTH") != -1) {
               JOptionPane.showMessageDialog(frame, 
                                             "SSH authorization failed:\n" + err.getMessage(), 
                                            "SSH",
                                             
                                             JOptionPane.ERROR_MESSAGE);
            } else {
                  Log.out(err.getMessage(), Log.ERROR); // Not an Auth exception;
                  JOptionPane.showMessageDialog(frame, err.getMessage(), "SSH ERROR",
                                                JOptionPane.ERROR_MESSAGE); 
            }
            return null;
           
      } catch(Exception err) { 
          err.printStackTrace();
          return null;
       
      }
    
  }


  /**
   * Afterwards hasActiveSSHConnection returns false and getSSHConnOrNull returns null for every
   * index.
   */
  public void disconnectSSH() {
    sshConnections.clear();
  }
  

  public static void setUser(User newUser) {
    user = newUser;
  }

  public static User getUser() {
    return user;
  }

  public static int userID() { return user.getUserID(); }; //Statically returns the logged in userID
 
  public void setUserName(String sUserName) {
    userName = sUserName;
  }



  public static boolean getAdmin() { return user.isAdmin();  }; //Statically returns the logged in user's admin status


  public void setEmail(String newEmail) {
    email = newEmail;
  }


  public void setUserID(int newID) {
    userID = newID;
  }


  public void setIsAdmin(boolean newIsAdmin) {
    isAdmin = newIsAdmin;
  }


  public void setDefComputerName(String newDefComputerName) {
    defComputerName = newDefComputerName;
  }


  public void setDefAccountName(String newDefAccountName) {
    defAccountName = newDefAccountName;
  }


  public void setLocalTempDir(String newLocalTempDir) {
    localTempDir = newLocalTempDir;
  }

  public String getUserName() {
    return userName;
  }

  public String getEmail() {
    return email;
  }

  public int getUserID() {
    return userID;
  }

  public String getDefComputerName() {
    return defComputerName;
  }

  public String getDefAccountName() {
    return defAccountName;
  }

  public String getLocalTempDir() {
    return localTempDir;
  }

  public boolean isAdmin() {
    return isAdmin;
  }
}
