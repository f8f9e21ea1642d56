/*
 * Checked exception for SSH failures, built with or without a message.
 */
package mirabex.sshfile;

public class SSHException extends Exception {
    public SSHException() {
        super();
    }

    public SSHException(String message) {
        super(message);
    }
}
