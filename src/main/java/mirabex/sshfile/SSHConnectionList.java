package mirabex.sshfile;

import java.util.ArrayList;

/**
 * This is a list of active SSH connections to the users SSH computers.
 */
public class SSHConnectionList {
    /**
     * Holds only SSHConnection objects; get, clear and indexOf cast every entry.
     */
    private ArrayList list = null;
    
    public SSHConnectionList() {
        list = new ArrayList();
    }
    
    public void add(SSHConnection sshConn) {
        list.add(sshConn);
    }
    
    public int getSize() {
        return list.size();
    }
    
    /**
     * Returns the SSHConnection at the specified zero based index.
     * @param index
     * @return SSHConnection
     */
    public SSHConnection get(int index) {
        // An index outside 0..getSize()-1 throws IndexOutOfBoundsException.
        return (SSHConnection) list.get(index);
    }
    
    /**
     * Disconnects each SSHConnection and clears the list.
     */
    public void clear() {
        SSHConnection sshConn = null;
        // Every connection is disconnected before the list is emptied.
        for(int i = 0; i < list.size(); i++) {
            sshConn = (SSHConnection) list.get(i);
            sshConn.disconnect();
            sshConn = null;
        }
        list.clear();
    }

    /**
     * Returns the SSHConnection in the list whose computer name matches
     * the specified name (ignoring case). Returns null if no match was found.
     * @param computerName
     * @return SSHConnection
     */
    public SSHConnection indexOf(String computerName) {
        // Returns the first matching connection, not a position; a null name matches nothing.
        SSHConnection ptr = null;
        for(int i = 0; i < list.size(); i++) {
            ptr = (SSHConnection) list.get(i);
            if (ptr.getComputerName().equalsIgnoreCase(computerName)) {
                return ptr;
            }
        }
        return null;
    }
}
