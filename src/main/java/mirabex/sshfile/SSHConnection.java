/*
 * Wraps one JSch SSH session to a remote host as a small command and file API. The constructor
 * logs in with a stored password, measures the offset between the server and local clocks, records
 * the starting SFTP directory and starts a daemon timer that pings every 30 seconds. execCommand
 * is the central dispatcher: it answers some command words through the long-lived SFTP channel,
 * runs some on a one-shot exec channel, and sends everything else through a shell channel. The
 * other helpers build on it or open their own channels: uploads and downloads, directory listings
 * parsed into LSFileInfo, scp writes, bounded reads, and recursive mkdir and delete. It tears down
 * everything on disconnect.
 */
package mirabex.sshfile;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import mirabex.Log;
import mirabex.Utils;
import mirabex.UtilsFile;

/**
 * This class is a layer on top of the JSch classes at www.jcraft.com.
 */
public class SSHConnection {

    /**
     * Static, so it is shared by every connection; each constructor overwrites it, and the
     * MyUserInfo dialogs use it as their owner window.
     */
    private static JFrame parentFrame = null;

    /**
     * readTextFile stops copying once more than this many bytes have been read.
     */
    private static long MAX_CHARS_TO_READ_FROM_TEXTFILE = 500000;
    /**
     * readBinaryFile refuses any file whose listed size exceeds this many bytes.
     */
    private static long MAX_BYTES_TO_READ_FROM_FILE = 5000000;
    /**
     * The ping timer waits this long before its first run.
     */
    private static long TIMER_INITIAL_DELAY_MILLISEC = 30000;
    private static long TIMER_INTERVAL_MILLISEC = 30000;

    /**
     * Timeout passed to session.connect, both at construction and when getChannelExec reconnects a
     * dropped session.
     */
    private static int COMMAND_TIMEOUT_MILLISEC = 10000;

    private JSch jsch = null;
    private Session session = null;

    private String username = null;
    private String computerName = null;
    private String osName = null;

    /**
     * How long the shell branch of execCommand waits for the first output after writing a line to
     * the shell.
     */
    private static int RESPONSE_TIMEOUT_MILLISEC = 5000;

    /**
     * Remembered so the next execCommand call can tell whether the previous command was a
     * background job (ending in " &") whose exec channel was left open.
     */
    private String lastCmd = null;

    /**
     * Set once in the constructor from the SFTP working directory right after login, and used by
     * isBadConn as a known directory.
     */
    private String homeDir = null;

    /**
     * Computed once at connect time from the server's "date" output; it is not refreshed
     * afterwards.
     */
    private long serverAndLocalTimeDiffInMillis = 0;

    /**
     * Static and shared by all connections. It lets promptKeyboardInteractive answer only one
     * password prompt per connection attempt, and the constructor resets it.
     */
    private static boolean firstPasswordAttempt = true;

    /**
     * The SFTP channel is opened lazily and kept for the life of the connection. The exec and
     * shell channels are normally dropped at the end of each execCommand.
     */
    private ChannelSftp channelSftp = null;
    private ChannelShell channelShell = null;
    private ChannelExec channelExec = null;

    /**
     * Progress callback read by the getfile_str branch of execCommand; each public execCommand
     * overload sets it before dispatching.
     */
    private FileTransferMonitor monitor = null;

    /**
     * Daemon timer that runs PingTask; disconnect cancels it.
     */
    private Timer pingTimer = null;

    public FileTransferMonitor getFileTransferMonitor() {
        return monitor;
    }

    public boolean isLinux() {
        // Any OS name other than "windows", in any letter case, counts as Linux here; a null
        // osName throws NullPointerException.
        return !osName.equalsIgnoreCase("windows");
    }

    /**
     * Constructor to create the connection to the remote computer.
     *
     * @param parentFrame
     * @param computerName
     * @param osName
     * @param username
     * @param password
     * @throws Exception
     */
    public SSHConnection(JFrame parentFrame, String computerName, String osName, String username, String password) throws Exception {
        // The three identity fields must be set before the session work below, because execCommand
        // and its helpers read computerName and osName.
        this.username = username;
        this.computerName = computerName;
        this.osName = osName;

        // Static assignment, so the dialogs of every existing connection now use this frame.
        SSHConnection.parentFrame = parentFrame;

        // Reset so that the first keyboard-interactive password prompt of this login is answered
        // with the stored password.
        firstPasswordAttempt = true;

        jsch = new JSch();

        // Always port 22; there is no parameter for another port.
        session = jsch.getSession(username, computerName, 22);

        Properties config = new Properties();
        // With "ask", JSch calls MyUserInfo.promptYesNo for an unknown or changed host key, which
        // shows a yes/no dialog to the user.
        config.put("StrictHostKeyChecking", "ask");
        session.setConfig(config);

        MyUserInfo userInfo = new MyUserInfo(password);
        session.setUserInfo(userInfo);

        // Authentication happens here through MyUserInfo: promptPassword returns true so JSch
        // calls getPassword, or keyboard-interactive gets the stored password once.
        session.connect(COMMAND_TIMEOUT_MILLISEC);

        // "date" goes through the exec branch of execCommand. Its text output is compared with the
        // local clock to get the offset, so this must run after the session is connected.
        String serverDate = execCommand("date");
        Date localDate = new Date();
        serverAndLocalTimeDiffInMillis = Utils.getTimeDiffInMillis(serverDate, localDate);

        // This opens the shared SFTP channel for the first time. Its working directory right after
        // login becomes homeDir.
        homeDir = getChannelSftp().pwd();

        // Daemon thread, so it does not keep the JVM alive. The first ping comes 30 s after
        // connect, then one every 30 s.
        pingTimer = new Timer(true);
        pingTimer.schedule(new PingTask(this), TIMER_INITIAL_DELAY_MILLISEC, TIMER_INTERVAL_MILLISEC);
    }

    /**Get the time diff between the server clock and the local clock. **/
    public long getServerAndLocalTimeDiffInMillis() {
        return serverAndLocalTimeDiffInMillis;
    }

    public String getPathSep() {
        // The separator string is chosen by Utils from the OS name given to the constructor.
        return Utils.getPathSep(osName);
    }

    public Session getSession() {
        return session;
    }

    public String getLastCmd() {
        return lastCmd;
    }

    public String getUsername() {
        return username;
    }

    public String getComputerName() {
        return computerName;
    }

    /**
     * Check if the SFTP channel has not been opened yet.
     *
     * @return true if channelSftp is null; else false
     */
    public boolean isNullConn() {
        if (channelSftp == null) {
            return true;
        }

        return false;
    }

    /**
     * Check if the SSH channels are all okay.
     * <pre>
     * ** Either channelSftp is null and/or a quick test is done.
     * </pre>
     * @return true if channels are bad ie. were terminated; else false
     */
    public boolean isBadConn() {
        // A channel that was never opened counts as bad.
        if (channelSftp == null) {
            return true;
        }

        try {
            // Lists a name inside homeDir that is expected not to exist. The aim is only to get
            // any reply from the server.
            String quickDirTest = homeDir + "/...";
            channelSftp.ls(quickDirTest);
        }
        catch (SftpException e) {
            // "No such file" proves the server answered, so the connection is live. Any other SFTP
            // error is taken as a dead link, and a successful listing also counts as good.
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                return false;  //remote computer good; test just failed
            }
            return true;  //remote computer dead
        }

        return false; // PASS
    }

    public String execCommand(String cmd) throws Exception {
        // Clears any monitor left from an earlier call, so a getfile_str run through this overload
        // reports no progress.
        monitor = null;
        return execCommand(cmd, null);
    }


    private ChannelSftp getChannelSftp() throws Exception {
        // Lazily opens and connects one SFTP channel. Its current directory carries over between
        // calls, which is what makes the cd and lcd commands stick.
        if (channelSftp == null) {
            Channel channel = session.openChannel("sftp");
            channel.connect();
            channelSftp = (ChannelSftp)channel;
        }

        return channelSftp;
    }

    private ChannelShell getChannelShell() throws Exception {
        if (channelShell == null) {
            // Created but not connected; each caller sets its pipes and connects. The finally
            // block of execCommand disconnects and clears it, so each command gets a new shell.
            channelShell = (ChannelShell)session.openChannel("shell");
            // X11 forwarding is turned off explicitly for this channel.
            channelShell.setXForwarding(false);
        }

        return channelShell;
    }

    private ChannelExec getChannelExec() throws Exception {
        if (channelExec == null) {
            // Reconnects a dropped session before opening the channel, using the same timeout as
            // the constructor.
            if (!session.isConnected()) {
                session.connect(COMMAND_TIMEOUT_MILLISEC);
            }
            channelExec = (ChannelExec)session.openChannel("exec");
        }

        return channelExec;
    }

    public String execCommand(String cmd, String lastKnownUserDir, FileTransferMonitor monitor) throws Exception {
        // Stores the monitor for the getfile_str branch, then dispatches.
        this.monitor = monitor;
        return execCommand(cmd, lastKnownUserDir);
    }

    /**
     * Place a local file on to the remote server.
     *
     * @param localPath
     * @param remotePath
     * @param monitor
     * @throws Exception
     */
    synchronized public void putFile(String localPath, String remotePath, FileTransferMonitor monitor) throws Exception {
        putFile(ChannelSftp.OVERWRITE, localPath, remotePath, monitor);
    }

    /**
     * Place a local file on to the remote server.
     *
     * @param mode
     * @param localPath
     * @param remotePath
     * @param monitor
     * @throws Exception
     */
    synchronized public void putFile(int mode, String localPath, String remotePath, FileTransferMonitor monitor) throws Exception {
        try {
            // Uploads through the shared SFTP channel with the given mode (OVERWRITE from the
            // 3-arg overload), reporting progress to the monitor.
            getChannelSftp().put(localPath, remotePath, monitor, mode);

            // Copies the local modification time to the remote file. Milliseconds become whole
            // seconds for setMtime; for example 1,234,567,890,123 ms becomes 1,234,567,890 s.
            long localLastModInMill = new File(localPath).lastModified();
            getChannelSftp().setMtime(remotePath, (int)(localLastModInMill/1000));
        }
        catch (Exception e) {
            // Any failure, whether in the transfer or the mtime step, is rethrown as a plain
            // Exception whose message has a leading numeric code stripped by parseJSchErrorMsg.
            String errMsg = parseJSchErrorMsg(e.toString());
            throw new Exception(errMsg);
        }
    }

    synchronized public void getFile(int mode, String localPath, String remotePath, FileTransferMonitor monitor)
        throws Exception {

        try {
            // Downloads through the shared SFTP channel, then copies the remote mtime (in seconds)
            // to the local file in milliseconds.
            getChannelSftp().get(remotePath, localPath, monitor, mode);

            long remoteLastModInSec = getChannelSftp().stat(remotePath).getMTime();
            new File(localPath).setLastModified(remoteLastModInSec * 1000L);
        }
        catch (Exception e) {
            String errMsg = parseJSchErrorMsg(e.toString());
            throw new Exception(errMsg);
        }
    }

    synchronized public void getFile(String localPath, String remotePath, FileTransferMonitor monitor) throws Exception {
        getFile(ChannelSftp.OVERWRITE, localPath, remotePath, monitor);
    }

    /**
     * Place a string buffer on to the remote server.
     *
     * @param remotePath
     * @param text
     * @throws Exception
     */
    synchronized public void putTextFile(String remotePath, String text) throws Exception {
        // The text is encoded with the platform default charset, and any existing remote file is
        // replaced.
        ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes());
        getChannelSftp().put(bais, remotePath, ChannelSftp.OVERWRITE);
    }

    /**
     * Execute a command on the remote server.
     *
     * <pre>
     * ** Note: This method is *threadsafe*, so the same connection can be shared by file transfers *put/get*
     *          and user input *execCommand*.
     *
     * ** Note
     *     "cat" "tail" "head" -- run in the current remote dir when no file name is fully qualified.
     *     "vi", "man", "more" -- unsupported
     * </pre>
     *
     * @param cmd
     * @param lastKnownUserDir Set the dir where command should be executed.
     * @return
     * @throws Exception
     */
    synchronized public String execCommand(String cmd, String lastKnownUserDir) throws Exception {
        // A previous background command (" &") left its exec channel open, because the finally
        // block skips it. It is closed here, before the new command is recorded.
        if (lastCmd != null) {
            if (lastCmd.endsWith(" &")) {
                if (channelExec != null) {
                    channelExec.disconnect();
                    channelExec = null;
                }
            }
        }
        // Recorded before dispatch, so it reflects this command even if the command fails.
        lastCmd = cmd;

        try {
            // The dispatch is a chain of prefix tests, so order matters. "lstat" must be tested
            // before "ls", and "rmdir" before "rm", or the longer command would be caught by the
            // shorter prefix.
            if (cmd.startsWith("cd")) {
                // Takes everything after "cd ". A bare "cd" makes substring throw, and the catch
                // below turns that into an SSHException. The cd changes only the SFTP channel's
                // directory, which later commands use.
                String dirName = cmd.substring(3);
                getChannelSftp().cd(dirName);
                return "\n";
            }
            else if (cmd.startsWith("lcd")) {
                // "lcd" changes the local working directory that the SFTP channel uses for
                // relative local paths.
                String dirName = cmd.substring(4);
                getChannelSftp().lcd(dirName);
                return "\n";
            }
            else if (cmd.startsWith("lstat")) {
                // The attributes are not followed through a symbolic link. The SftpATTRS text form
                // is returned between newlines.
                String path = cmd.substring(6);
                SftpATTRS attrs = getChannelSftp().lstat(path);
                return "\n" + attrs + "\n";
            }
            else if (cmd.startsWith("ls") || cmd.startsWith("ll")) {
                // The path defaults to ".", which is the SFTP channel's current directory. It is
                // taken from the first argument that is not an option. Example: "ls -l '/my dir'"
                // has 3 parameters; parameter 1 is "-l", so parameter 2, "'/my dir'", becomes the
                // path.
                String path = ".";

                if (getParamCount(cmd) > 1) {
                    String param1 = getParam(cmd, 1);
                    if (!param1.startsWith("-")) {
                        path = param1;
                    }
                    else {
                        if (getParamCount(cmd) > 2) {
                            String param2 = getParam(cmd, 2);
                            if (!param2.startsWith("-")) {
                                path = param2;
                            }
                        }
                    }
                }

                // Replacing the quotes with spaces and then trimming removes the surrounding
                // single quotes, so the quoted path from getParam becomes a bare path.
                path = Utils.replaceAllChars(path, '\'', ' ');
                path = path.trim();

                // ls on "ll" also goes through SFTP here; each returned entry's text form is
                // written out on its own line.
                Vector files = getChannelSftp().ls(path);

                StringBuffer retBuf = new StringBuffer();
                retBuf.append("\n");
                for (int i = 0; i < files.size(); i++) {
                    retBuf.append(files.elementAt(i) + "\n");
                }
                return retBuf.toString();
            }
            else if (cmd.equals("pwd")) {
                String dir = getChannelSftp().pwd();
                return "\n" + dir + "\n";
            }
            else if (cmd.equals("lpwd")) {
                String dir = getChannelSftp().lpwd();
                return "\n" + dir + "\n";
            }
            else if (cmd.startsWith("stat")) {
                // Unlike lstat, stat follows a link to its target.
                String path = cmd.substring(5);
                SftpATTRS attrs = getChannelSftp().stat(path);
                return "\n" + attrs + "\n";
            }
            else if (cmd.startsWith("rmdir")) {
                // The path is everything after "rmdir ". Wildcards are rejected because SFTP
                // removes one named directory only. One pair of surrounding single quotes is
                // stripped.
                String path = cmd.substring(6);
                if (path.indexOf("*") != -1 || path.indexOf("?") != -1) {
                    return "* and ? wildcards not supported\n";
                }
                if (path.startsWith("'")) {
                    path = path.substring(1, path.length() - 1);
                }
                getChannelSftp().rmdir(path);
                return "\n";
            }
            else if (cmd.startsWith("rm") && !cmd.startsWith("rm -")) {
                // "rm -..." commands with options skip this branch and run through the exec
                // channel further down. Plain "rm" deletes one file over SFTP.
                String path = cmd.substring(3);
                if (path.indexOf("*") != -1 || path.indexOf("?") != -1) {
                    return "* and ? wildcards not supported\n";
                }
                if (path.startsWith("'")) {
                    path = path.substring(1, path.length() - 1);
                }
                getChannelSftp().rm(path);
                return "\n";
            }
            else if (cmd.startsWith("mkdir")) {
                // One pair of surrounding single quotes is stripped from the argument.
                String path = cmd.substring(6);
                if (path.startsWith("'")) {
                    path = path.substring(1, path.length() - 1);
                }

                // On a Windows localhost the directory is made through the local file system
                // instead of SFTP.
                if (computerName.equalsIgnoreCase("localhost") && osName.equalsIgnoreCase("windows")) {
                    //on a Windows localhost the dir is created through the local file system
                    UtilsFile.mkdir(path);
                    return "\n";
                }

                getChannelSftp().mkdir(path);
                return "\n";
            }
            else if (cmd.startsWith("chgrp")) {
                // The group id must be numeric, as in "chgrp 100 file"; a non-number throws
                // NumberFormatException, which is reported as an SSHException.
                int gid = Integer.parseInt(getParam(cmd, 1));
                String path = getParam(cmd, 2);
                getChannelSftp().chgrp(gid, path);
                return "\n";
            }
            else if (cmd.startsWith("chown")) {
                int uid = Integer.parseInt(getParam(cmd, 1));
                String path = getParam(cmd, 2);
                getChannelSftp().chown(uid, path);
                return "\n";
            }
            else if (cmd.startsWith("chmod")) {
                //chmod 755 cmd.txt -- octal digits only

                byte[] byteArray = getParam(cmd, 1).getBytes();
                // Parses the mode as octal, three bits per digit. Example "755": 0 -> 7 ->
                // (7<<3)|5 = 61 -> (61<<3)|5 = 493, which is 0755. Any digit outside 0-7 is
                // rejected.
                int mod = 0;

                for (int i=0; i<byteArray.length; i++) {
                    if (byteArray[i] < '0' || byteArray[i]>'7') {
                        throw new SSHException("chmod: illegal argument "+byteArray.toString());
                    }
                    mod <<= 3;
                    mod |= byteArray[i] - '0';
                }

                // The path is parameter 2 with its single quotes removed. Because of the getParam
                // quoting rules, a path containing spaces must be quoted.
                String path = getParam(cmd, 2);
                path = Utils.replaceAllChars(path, '\'', ' ');
                path = path.trim();

                getChannelSftp().chmod(mod, path);
                return "\n";
            }
            else if (cmd.startsWith("rename")) {
                // Both paths are parsed the same way: quoted single parameters with their quotes
                // removed.
                String oldPath = getParam(cmd, 1);
                oldPath = Utils.replaceAllChars(oldPath, '\'', ' ');
                oldPath = oldPath.trim();

                String newPath = getParam(cmd, 2);
                newPath = Utils.replaceAllChars(newPath, '\'', ' ');
                newPath = newPath.trim();

                getChannelSftp().rename(oldPath, newPath);
                return "\n";
            }
            else if (cmd.startsWith("symlink") || cmd.startsWith("ln ")) {
                // Unlike rename, the quotes are not stripped here; the arguments are passed
                // exactly as getParam returns them.
                String oldPath = getParam(cmd, 1);
                String newPath = getParam(cmd, 2);
                getChannelSftp().symlink(oldPath, newPath);
                return "\n";
            }
            else if (cmd.startsWith("getfile_str")) {
                // Downloads the whole file into memory and returns it as text in the platform
                // charset. The monitor set by the caller gets the progress, and the full content
                // is also written to the log.
                String path = getParam(cmd, 1);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                getChannelSftp().get(path, baos, monitor);

                Log.out("baos="+baos.toString(), Log.INFO);
                return baos.toString();
            }
            else if (cmd.startsWith("who") ||
                     cmd.startsWith("df") ||
                     cmd.startsWith("du") ||
                     cmd.startsWith("ps") ||
                     cmd.startsWith("echo") ||
                     cmd.equals("w") ||
                     cmd.startsWith("w ") ||
                     cmd.startsWith("tail") ||
                     cmd.startsWith("kill") ||
                     cmd.startsWith("head") ||
                     cmd.startsWith("cp ") ||
                     cmd.startsWith("/") ||
                     cmd.startsWith("date") ||
                     cmd.startsWith("nohup") ||
                     cmd.startsWith("rm -") ||
                     cmd.startsWith("cat") && cmd.indexOf(">") == -1) {

                // The condition above mixes && and ||, and && binds tighter, so only the "cat"
                // test also requires that the command has no ">". "cp", "tail" and the other
                // listed prefixes pass regardless.
                ByteArrayOutputStream ret = new ByteArrayOutputStream();

                // When no path separator appears in the command, it is prefixed with a cd to the
                // SFTP channel's current directory, so that "cat x" reads x from the directory set
                // by earlier cd commands rather than from the login directory.
                if ((cmd.startsWith("cat") || cmd.startsWith("tail") || cmd.startsWith("head")) && getParamCount(cmd) > 1) {
                    boolean isFullPath = cmd.indexOf(getPathSep()) != -1;
                    if (!isFullPath) {
                        cmd = "cd '" + getChannelSftp().pwd() + "'; " + cmd;
                    }
                }

                // May reconnect the session; the channel is a new one unless a background
                // command's channel is still held.
                ChannelExec channel = getChannelExec();
                channel.setXForwarding(false);
                try {
                    // Failures while setting these streams are ignored. Output is read below
                    // through the channel's own input stream.
                    channel.setInputStream(System.in, true);
                    channel.setOutputStream(System.out, true);
                    channel.setErrStream(System.err, true);
                }
                catch (Exception e) {}

                // With a known user directory, the shell runs "cd dir" and the command as two
                // lines, so the command runs in that directory.
                if (lastKnownUserDir != null) {
                    channel.setCommand("cd " + lastKnownUserDir +"\n" + cmd +"\n");
                }
                else {
                    channel.setCommand(cmd + "\n");
                }

                // The input stream is obtained before connect, so no early output is missed.
                InputStream in = channel.getInputStream();
                channel.connect();

                // Fire-and-forget commands return at once without reading output. Channels of " &"
                // commands stay open until the next call.
                if (cmd.startsWith("nohup") || cmd.startsWith("kill") || cmd.startsWith("rm -") || cmd.indexOf(" &") >= 0) {
                    return cmd + " started...";
                }

                // Copies one byte at a time while data is available, sleeping 25 ms between polls.
                // It stops only when the channel reports EOF and the stream is empty, so output
                // arriving with the EOF is kept.
                byte[] oneByte = new byte[1];
                do {
                    while (in.available()>0) {
                        in.read(oneByte, 0, 1);
                        ret.write(oneByte, 0, 1);
                    }
                    if (!channel.isEOF()) {
                        Thread.sleep(25);
                    }
                } while (!channel.isEOF() || in.available()>0);
                // Decoded with the platform default charset.
                return ret.toString();
            }
            else if (cmd.startsWith("vi") || cmd.startsWith("man") || cmd.startsWith("more")) {
                // Interactive full-screen programs are refused; parameter 0 is the program name.
                return getParam(cmd, 0) + " not available in this window\n";
            }
            else if (cmd.startsWith("setenv") || cmd.indexOf("; export") > -1) {
                // The command is written to a fresh shell's input pipe, and an empty string is
                // returned without waiting for output. The finally block then disconnects that
                // shell.
                PipedOutputStream pipeCmd = new PipedOutputStream();
                PipedInputStream pipeCmd2 = new PipedInputStream(pipeCmd);

                PipedOutputStream pipeRet = new PipedOutputStream();
                PipedInputStream pipeRet2 = new PipedInputStream(pipeRet);

                getChannelShell().setInputStream(pipeCmd2);
                getChannelShell().setOutputStream(pipeRet);

                getChannelShell().connect();

                pipeCmd.write(cmd.getBytes());

                return "";
            }
            else {
                // Fallback for any other command, including the ping text. It runs in an
                // interactive shell through a pair of in-memory pipes: commands are written to
                // pipeCmd and output is read from pipeRet2.
                PipedOutputStream pipeCmd = new PipedOutputStream();

                PipedInputStream pipeCmd2 = new PipedInputStream(pipeCmd);

                PipedOutputStream pipeRet = new PipedOutputStream();
                PipedInputStream pipeRet2 = new PipedInputStream(pipeRet);

                  // 1. CD TO *CURRENT* *REMOTE* DIR -- NOT THE SAME DIR AS USER'S CWD
                getChannelShell().setInputStream(pipeCmd2);
                getChannelShell().setOutputStream(pipeRet);
                getChannelShell().connect();

                // The shell starts in the login directory, so it is first moved to the SFTP
                // channel's current directory to match earlier cd commands.
                String cd = getChannelSftp().pwd();
                pipeCmd.write( ("cd "+cd+"\n").getBytes() );
                // Busy-waits until the shell has taken the written line from the pipe.
                while (pipeCmd2.available()>0) {}

                StringBuffer cdBuf = new StringBuffer();
                // Waits up to RESPONSE_TIMEOUT_MILLISEC for the cd output. That output is drained
                // here so it does not mix into the command's output.
                waitForResponse(pipeRet2, RESPONSE_TIMEOUT_MILLISEC);
                byte[] byteArray = new byte[1024];
                while (pipeRet2.available()>0) {
                    int bytesRead = pipeRet2.read(byteArray, 0, 1024);
                    cdBuf.append((new String(byteArray, 0, bytesRead)));
                }
                cdBuf.append("\n");

                // 2. SEND *CMD* THROUGH THE SHELL PIPES
                pipeCmd.write( (cmd+"\n").getBytes() );
                // Same sequence for the command itself: wait until it is consumed, wait for the
                // first output, then read whatever is available at that moment.
                while (pipeCmd2.available()>0) {}
                StringBuffer retBuf = new StringBuffer();
                waitForResponse(pipeRet2, RESPONSE_TIMEOUT_MILLISEC);
                while (pipeRet2.available()>0) {
                    byteArray = new byte[1024];
                    int bytesRead = pipeRet2.read(byteArray, 0, 1024);
                    retBuf.append( (new String(byteArray, 0, bytesRead)) );
                }

                // Only output that arrived within the wait window (about 5 s for the first byte
                // plus 50 ms) is returned; later output is lost when the shell is disconnected.
                return retBuf.toString() + "\n";
            }
        }
        catch (Exception e) {
            // Every failure in any branch is logged with the command and rethrown as an
            // SSHException whose message includes the command.
            String errMsg = parseJSchErrorMsg(e.toString());
            Log.out("SSHConnection.execCommand exception: "+errMsg, Log.ERROR);
            Log.out("    cmd="+cmd, Log.ERROR);

            throw new SSHException("SSH Error:\n"+cmd+"\n"+errMsg);
        }
        finally {
            if (channelSftp != null) {
            }
            // An exec channel running a background command (" &") is kept open so the job is not
            // cut off. It is closed at the start of the next call.
            if (channelExec != null && cmd.indexOf(" &") < 0) {
                channelExec.disconnect();
                channelExec = null;
            }
            // The shell is always torn down, so each shell-branch call starts with a new one.
            if (channelShell != null) {
                channelShell.disconnect();
                channelShell = null;
            }
        }
    }

    private String parseJSchErrorMsg(String str) {
        // Strips a leading three-character code prefix when the text starts with a digit; for
        // example "2: No such file" becomes "No such file". Other text, including strings of 3 or
        // fewer characters and null, is returned unchanged.
        if (str != null && str.length() > 3 && Character.isDigit(str.charAt(0))) {
            return str.substring(3);
        }

        return str;
    }

    private void waitForResponse(PipedInputStream pipeRet2, int timeOutInMillis) throws Exception {
        // Polls every 25 ms until output is available or the elapsed time exceeds the timeout.
        // With 5000 ms this ends after at most 201 sleeps (5025 ms).
        int totElapsedTime = 0;
        int sleepTime = 25;
        do {
            Thread.sleep(sleepTime);
            totElapsedTime += sleepTime;
        } while (pipeRet2.available()<=0 && totElapsedTime <= timeOutInMillis);

        // The extra 50 ms lets more of a reply arrive after its first bytes, before the caller
        // reads only what is available.
        Thread.sleep(50);
    }

    private int getParamCount(String cmd) {
        // Spaces inside single quotes are swapped for this control character, so a quoted name
        // counts as one parameter. An unmatched quote protects every space after it.
        char qte = '\'';
        char filler = 0xF;

        StringBuffer buf = new StringBuffer(cmd);

        boolean insideFile = false;
        for (int i=0; i < buf.length(); i++) {
            if (buf.charAt(i) == qte) {
                insideFile = insideFile ? false : true;
            }
            if (buf.charAt(i) == ' ' && insideFile == true) {
                buf.setCharAt(i, filler);
            }
        }

        // Counts one more than the number of unquoted spaces. "rename 'a b' c" gives 3, while "ls
        // x" with two spaces also gives 3, because each space counts.
        int ret = 1;
        for (int i=0; i < buf.length(); i++) {
            if (buf.charAt(i) == ' ') {
                ret++;
            }
        }
        return ret;
    }

    private String getParam(String cmd, int paramNum) {
        char qte = '\'';
        char filler = 0xF;

        // Stays empty when the command has fewer parameters than paramNum.
        String ret = "";

        StringBuffer buf = new StringBuffer(cmd);

        boolean insideFile = false;
        for (int i=0; i < buf.length(); i++) {
            if (buf.charAt(i) == qte) {
               insideFile = insideFile ? false : true;
            }
            if (buf.charAt(i) == ' ' && insideFile == true) {
               buf.setCharAt(i, filler);
            }
        }

        // Scans for the paramNum-th unquoted space and takes the text after it up to the next
        // space. Example: "rename 'a b' c" with paramNum 1 matches at index 6 and yields "'a b'",
        // with quotes kept and the filler turned back into a space.
        int paramCtr=0;
        for (int i=0; i < buf.length(); i++) {
            if (buf.charAt(i) == ' ') {
                paramCtr++;
            }
            if (paramCtr == paramNum) {
                String lastPart = buf.substring(i+1);
                // For parameter 0 the match happens at index 0 before any space is seen, so the
                // text is taken from the start; "rename ..." gives "rename".
                if (paramNum == 0) {
                    lastPart = buf.substring(i);
                }
                int start = lastPart.indexOf(" ");
                if (start == -1) {
                    ret = lastPart;
                }
                else {
                    ret = lastPart.substring(0, start);
                }
                break;
            }
        }

        // Restores the real spaces inside quoted names.
        ret = Utils.replaceAllChars(ret, filler, ' ');

        return ret;
    }

    public void disconnect() {
        // The timer is stopped first so a ping cannot run against a closing session.
        if (pingTimer != null) {
            pingTimer.cancel();
        }

        if (channelSftp != null) {
            channelSftp.disconnect();
        }

        if (channelExec != null) {
            channelExec.disconnect();
        }

        if (channelShell != null) {
            channelShell.disconnect();
        }

        if (session != null) {
            session.disconnect();
        }

        // Clearing session makes isConnected return false afterwards.
        session = null;
        jsch = null;
        System.gc();

        Log.out(username+" disconnected from "+computerName+", " + new Date(), Log.INFO);
    }

    public boolean isConnected() {
        return (session != null && session.isConnected());
    }

    /**
     * ** handle fully qualified, relative path
     *
     * Does the remote file exist?
     *
     * @param path
     * @return true if file exists; else false
     */
    public boolean doesFileExist(String path) {
        try {
            // The path is quoted so names with spaces stay one ls parameter.
            String lsResponse = execCommand("ls '"+path+"'");
            // Matches both "No such file" and "no such file" by leaving off the first letter. An
            // exception from execCommand also yields false.
            boolean fileExists = lsResponse.indexOf("o such file") < 0;
            return fileExists;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean isDir(String dirPath) {
        try {
            // Relies on a directory listing holding more entries than a plain file's single entry,
            // since a directory lists its . and .. entries too. Any error, such as a missing path,
            // gives false.
            Vector vec = getChannelSftp().ls(dirPath);
            return vec.size() > 1;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean isLink(String filepath) throws Exception {
        // Uses the first listed entry, which for a file path is the file itself, and tests whether
        // its permission string starts with "l".
        ArrayList fileInfoList = ls(filepath);
        if (fileInfoList.size() < 1) {
            throw new SSHException("Invalid path: "+filepath);
        }
        LSFileInfo fileInfo = (LSFileInfo)fileInfoList.get(0);
        return fileInfo.getAttr().startsWith("l");
    }

    public String getFileDateStr(String filepath) {
        try {
            // Returns null for a missing path, an empty listing or any error, instead of throwing.
            ArrayList fileInfoList = ls(filepath);
            if (fileInfoList == null || fileInfoList.size() == 0) {
                return null;
            }
            else {
                return ((LSFileInfo)fileInfoList.get(0)).getFileDate();
            }
        }
        catch (Exception e) {
            return null;
        }
    }

    /** <pre>
     * Handle both fully qualified and relative path of remote file.
     * </pre> */
    public ArrayList ls(String path) throws Exception {
        // Builds one LSFileInfo for each entry of an SFTP listing. The date, owner and group come
        // from parsing the entry.
        ArrayList retList = new ArrayList();

        // A new formatter per call, because SimpleDateFormat keeps internal state and is not meant
        // to be shared.
        DateFormat fileDateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Vector files = getChannelSftp().ls(path);
        for (int i = 0; i < files.size(); i++) {
            ChannelSftp.LsEntry lsEntry = (ChannelSftp.LsEntry)files.elementAt(i);

            String fileName = lsEntry.getFilename();
            // Drops every name ending in ".", which removes "." and ".." (and also any file whose
            // name ends with a dot).
            if (!fileName.endsWith(".")) {
                String attr = lsEntry.getAttrs().getPermissionsString();
                String fileDateStr = fileDateFmt.format(new Date(((long)lsEntry.getAttrs().getMTime())*1000L));
                boolean isDir = lsEntry.getAttrs().isDir();
                // For a symbolic link the attribute flag describes the link itself, so isDir
                // instead lists the path of the link inside the listed directory to decide.
                if (attr.startsWith("l")) {
                    String fileRelPath = UtilsFile.appendFileSepIfMissing(true, path) + fileName;
                    isDir = isDir(fileRelPath);
                }
                long size = lsEntry.getAttrs().getSize();

                String lsLongName = lsEntry.getLongname();
                // The long name is assumed to have the owner start at column 16; the owner runs to
                // the next space.
                int attrEndPos = 16;

                //get owner
                int ownerStartPos = attrEndPos;
                int ownerEndPos = -1;
                for (int j=attrEndPos; j<lsLongName.length(); j++) {
                    final char ch = lsLongName.charAt(j);
                    if (ch == ' ') {
                        ownerEndPos = j;
                        break;
                    }
                }
                String owner = lsLongName.substring(ownerStartPos, ownerEndPos);

                //get group name
                int groupEndPos = -1;
                // Skips the run of spaces after the owner, then takes the group name up to the
                // following space.
                int groupStartPos = ownerEndPos;
                for (int j=groupStartPos; j<lsLongName.length(); j++) {
                    if (lsLongName.charAt(j) != ' ') {
                        groupStartPos = j;
                        break;
                    }
                }
                for (int j=groupStartPos; j<lsLongName.length(); j++) {
                    final char ch = lsLongName.charAt(j);
                    if (ch == ' ') {
                        groupEndPos = j;
                        break;
                    }
                }
                String groupName = lsLongName.substring(groupStartPos, groupEndPos);

                LSFileInfo newFileInfo = new LSFileInfo(fileName, attr, fileDateStr, groupName, owner, size, isDir, lsEntry.getLongname());

                retList.add(newFileInfo);
            }
        }

        return retList;
    }

    public String getHomeDir() {
        return homeDir;
    }

    public void deleteDirNonRecursive(String dir) throws Exception {
        // Uses its own exec channel rather than the shared one, and polls every 250 ms until the
        // remote rm exits before removing the directory.
        Channel channel = null;
        try {
            // The shell expands the * on the remote side; only entries that rm can remove go, so a
            // directory holding subdirectories will not be emptied.
            channel = session.openChannel("exec");
            ((ChannelExec)channel).setCommand("rm '"+dir+"'/*");
            channel.connect();
            while (!channel.isClosed()) {
                Thread.sleep(250);
            }

            //after all files are deleted then remove the dir
            execCommand("rmdir "+dir);
        }
        finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    public void deleteFile(String filePath) throws Exception {
        execCommand("rm "+filePath, null);
    }

    public Date getFileDate(String filePath) throws Exception {
        // Converts the SFTP mtime (seconds) to a Date; a missing file makes stat throw.
        SftpATTRS atrs = getChannelSftp().stat(filePath);
        if (atrs == null) {
            return null;
        }

        return new Date(((long)atrs.getMTime())*1000L);
    }

    /** Remove all files and sub dirs. Remove the dirPath dir too.
     * @return true if the remove command exited with status 0; else false. **/
    public boolean deleteDirRecursive(String dirPath) throws Exception {
        // Both branches run a single remove command on the shared exec channel and poll every 250
        // ms until it closes. Exit status 0 means success.
        if (isLinux()) {
            // Linux form: the path is single-quoted so spaces survive the remote shell.
            getChannelExec().setCommand("/bin/rm -rf '"+dirPath+"'");
            getChannelExec().connect();
            while (!getChannelExec().isClosed()) {
                Thread.sleep(250);
            }
            int i = getChannelExec().getExitStatus();
            getChannelExec().disconnect();
            // Cleared so the next getChannelExec opens a fresh channel rather than reusing the
            // finished one.
            channelExec = null;

            return i == 0;
        }
        else {
            // Windows form: rmdir with /s /q removes the tree without prompting; the path is not
            // quoted.
            getChannelExec().setCommand("rmdir "+dirPath+" /s /q");
            getChannelExec().connect();
            while (!getChannelExec().isClosed()) {
                Thread.sleep(250);
            }
            int i = getChannelExec().getExitStatus();
            getChannelExec().disconnect();
            channelExec = null;
            return i == 0;
        }
    }

    public void writeBinaryFile(String remotePath, ByteArrayOutputStream baos) throws Exception {
        // The parent directory is created first when it is missing, which requires an absolute
        // Unix path.
        String udir = UtilsFile.extractDirFromFilePath(remotePath);

        if (!doesFileExist(udir)) {
            createNestedUnixDirFromFullPath(udir);
        }

        String fileName = UtilsFile.extractFilenameFromFilePath(remotePath);

        String errMsg = "Error writing file, "+remotePath+", to "+getComputerName();

        String command;
        OutputStream out = null;
        InputStream inp = null;
        Channel channel = null;

        try {
            // Starts remote scp in sink mode (-t), with -p so times and modes are kept. The
            // exchange then follows the scp protocol: acknowledge, header, data, a zero byte,
            // acknowledge.
            command = "scp -p -t '"+remotePath+"'";
            channel = session.openChannel("exec");

            ((ChannelExec)channel).setCommand(command);

            out = channel.getOutputStream();
            inp = channel.getInputStream();
            channel.connect();

            // The sink sends a zero byte once it is ready; anything else aborts the transfer.
            if (checkAck(inp) != 0) {
                throw new SSHException(errMsg);
            }

            int filesize = baos.size();

            // The header gives mode 0644, the byte count and the bare file name; 12 bytes named
            // a.txt give "C0644 12 'a.txt'".
            command = "C0644 " + filesize + " '" + fileName +"'\n";
            out.write(command.getBytes());
            out.flush();

            if (checkAck(inp) != 0) {
                throw new SSHException(errMsg);
            }

            // Sends exactly the announced number of bytes, then a single zero byte that marks the
            // end of the file data.
            out.write(baos.toByteArray(), 0, filesize);
            out.flush();

            byte[] buf = new byte[1];
            buf[0] = 0;
            out.write(buf, 0, 1);
            out.flush();

            if (checkAck(inp) != 0) {
                throw new SSHException(errMsg);
            }

        }
        catch (Exception e) {
            throw new SSHException(errMsg+"\n" + e.getMessage());
        }
        finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    public void writeTextFile(String remotePath, String text) throws SSHException {
        // Same scp sink exchange as writeBinaryFile, but the parent directory must already exist.
        String fileName = UtilsFile.extractFilenameFromFilePath(remotePath);

        String errMsg = "Error writing file, "+remotePath+", to "+getComputerName();

        String command;
        OutputStream out = null;
        InputStream inp = null;
        Channel channel = null;

        try {
            command = "scp -p -t '"+remotePath+"'";
            channel = session.openChannel("exec");

            ((ChannelExec)channel).setCommand(command);

            out = channel.getOutputStream();
            inp = channel.getInputStream();
            channel.connect();

            if (checkAck(inp) != 0) {
                throw new SSHException(errMsg);
            }

            // The size in the header is the length of the default-charset encoding, not the
            // character count.
            byte[] textBytes = text.getBytes();
            long filesize = textBytes.length;

            command = "C0644 " + filesize + " '" + fileName +"'\n";
            out.write(command.getBytes());
            out.flush();

            if (checkAck(inp) != 0) {
                throw new SSHException(errMsg);
            }

            out.write(textBytes, 0, textBytes.length);
            out.flush();

            byte[] buf = new byte[1];
            buf[0] = 0;
            out.write(buf, 0, 1);
            out.flush();

            if (checkAck(inp) != 0) {
                throw new SSHException(errMsg);
            }

        }
        catch (Exception e) {
            throw new SSHException(errMsg+"\n" + e.getMessage());
        }
        finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    /**
     * Read the scp acknowledgement from the remote computer.
     *
     * @param in
     * @return
     * @throws IOException
     */
    int checkAck(InputStream in) throws IOException{
        // A zero byte is success and -1 is end of stream; both are returned as is.
        int b=in.read();
        // b may be 0 for success,
        //          1 for error,
        //          2 for fatal error,
        //          -1
        if(b==0) return b;
        if(b==-1) return b;

        // For error codes the message text follows up to a newline; it is read fully and thrown as
        // the IOException message.
        if(b==1 || b==2){
            StringBuffer sb=new StringBuffer();
            int c;
            do {
        c=in.read();
        sb.append((char)c);
            }
            while(c!='\n');
            if(b==1){ // error
                throw new IOException(sb.toString());
            }
            if(b==2){ // fatal error
                throw new IOException(sb.toString());
            }
        }
        return b;
    }

    public int getFileSize(String filepath) throws Exception {
        // Takes the size of the first entry listed for the path and narrows it to int. An empty
        // listing throws RuntimeException.
        ArrayList fileInfoList = ls(filepath);
        if (fileInfoList.size() > 0) {
            return (int)((LSFileInfo)fileInfoList.get(0)).getSize();
        }

        throw new RuntimeException("Unknown file: "+filepath);
    }

    public byte[] readBinaryFile(String remotePath) throws Exception {
        // The size comes from a listing before the download, and the 5,000,000-byte limit is
        // checked first.
        int fileSize = getFileSize(remotePath);
        if (fileSize > MAX_BYTES_TO_READ_FROM_FILE) {
            throw new RuntimeException(remotePath+" is "+fileSize+" bytes. That is too large to read in.");
        }

        byte[] byteAr = new byte[fileSize];
        ChannelSftp sftp = null;
        try {
            // Opens a separate SFTP channel so the shared channel's current directory and state
            // are not involved; the finally block always disconnects it.
            Channel channel = session.openChannel("sftp");
            sftp = (ChannelSftp)channel;
            channel.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sftp.get(remotePath, baos, null);
            baos.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            // Copies the downloaded bytes into the array sized from the listing.
            int bytesRead, pos=0;
            while ( (bytesRead=bais.read()) >= 0) {
                byteAr[pos++] = (byte)bytesRead;
            }

            bais.close();
        }
        finally {
            if (sftp != null) {
                sftp.disconnect();
            }
        }

        return byteAr;
    }

    public String readTextFile(String remotePath) throws Exception {
        ChannelSftp sftp = null;
        try {
            // Uses its own SFTP channel, closed in finally. The whole file is downloaded before
            // the character limit applies.
            Channel channel = session.openChannel("sftp");
            sftp = (ChannelSftp)channel;
            channel.connect();

            ByteArrayOutputStream retBuf = new ByteArrayOutputStream(100000);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sftp.get(remotePath, baos, null);
            baos.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            // The check comes after the write, so at most 500,001 bytes are kept: the break
            // happens once the count reaches 500,001.
            long bytesRead, bytesReadTot=0;
            while ( (bytesRead=bais.read()) >= 0) {
                retBuf.write((int)bytesRead);
                bytesReadTot++;

                if (bytesReadTot > MAX_CHARS_TO_READ_FROM_TEXTFILE) {
                    break;
                }
            }

            bais.close();

            return retBuf.toString();
        }
        finally {
            if (sftp != null) {
                sftp.disconnect();
            }
        }
    }

    public String getTextFileFromRemote(String dir, String fileName) throws Exception {
        // Joins dir and name with the OS-specific separator; dir should not already end with one.
        String absPath = dir + getPathSep() + fileName;
        return readTextFile(absPath);
    }

    /**
     * Create a nested dir structure on the remote *nix machine.
     *
     * @param upath
     * @throws Exception
     */
    public void createNestedUnixDirFromFullPath(String upath) throws Exception {
        // Only absolute paths are accepted, because the loop builds each prefix from the leading
        // "/".
        if (upath.charAt(0) != '/') {
            throw new RuntimeException("SSHConnection.createNestedUnixDirFromFullPath() --> path must begin with '/' character");
        }

        StringBuffer dirPart = new StringBuffer();

        // Runs "mkdir" for every prefix that ends at a slash, plus the full path at the last
        // character. "/a/b/c" makes "/a", "/a/b" and "/a/b/c". Errors such as an already existing
        // directory are ignored.
        for (int i=0; i<upath.length(); i++) {
            if (upath.charAt(i) == '/' || i == (upath.length()-1) ) {
                if (i == upath.length()-1) {
                    dirPart.append(upath.charAt(i)); //add last char in string
                }

                // Index 0 is the root slash, so no mkdir is tried for "/" itself.
                if (i > 0) {
                    try {
                        execCommand("mkdir "+dirPart.toString());
                    }
                    catch (Exception e) {}
                }
            }
            dirPart.append(upath.charAt(i));
        }

        // Only this lstat decides success: if the full path still does not exist, it fails with
        // SSHException.
        try {
            execCommand("lstat "+upath);
        }
        catch (Exception e) {
            throw new SSHException("Error: unable to create dir: "+upath);
        }
    }

    /**
     * Return all process IDs of the specified process.
     *
     * @param jobName
     * @return
     * @throws Exception
     */
    private ArrayList getProcessIDs(String jobName) throws Exception {
        ArrayList pidList = new ArrayList();

        // Runs "ps -u user" through the exec branch and splits its output into lines.
        ArrayList psInfoList = Utils.splitToArrayList(execCommand("ps -u "+username), false);
        for (int i=0; i<psInfoList.size(); i++) {
            String psRec = ((String)psInfoList.get(i)).trim();
            // A line matches when its last column, after trimming, is the job name after a space.
            // For "1234 pts/0 00:00:01 java" and job "java" the first token gives PID 1234; a
            // header line does not match.
            if (psRec.endsWith(" "+jobName)) {
                String spid = psRec.substring(0, psRec.indexOf(" ")).trim();
                pidList.add(new Integer(spid));
            }
        }

        return pidList;
    }

    public void killJob(String jobName) throws Exception {
        // Each PID is killed separately with kill -9; the exec branch returns at once without
        // waiting for the result.
        ArrayList pidList = getProcessIDs(jobName);
        for (int i=0; i<pidList.size(); i++) {
            int pid = ((Integer)pidList.get(i)).intValue();
            execCommand("kill -9 "+pid);
        }
    }

  /**
   * Supplies JSch with the stored password and shows Swing dialogs for host-key questions,
   * messages and extra keyboard-interactive prompts.
   */
  public static class MyUserInfo implements UserInfo, UIKeyboardInteractive{
    String passwd;

    /**
     * This field is not used by the methods shown; the dialog builds its own fields.
     */
    JTextField passwordField = new JPasswordField(20);

    public MyUserInfo(String passwd){
      this.passwd = passwd;
    }

    public String getPassword(){
      return passwd;
    }

    /**
     * The question, such as a host-key warning, is shown with "yes" as the default. Only choosing
     * "yes" (index 0) accepts; closing the dialog returns -1, which counts as no.
     */
    public boolean promptYesNo(String str){
      Object[] options={ "yes", "no" };
      int foo=JOptionPane.showOptionDialog(parentFrame,
                                           str,
                                           "Warning",
                      JOptionPane.DEFAULT_OPTION,
                                           JOptionPane.WARNING_MESSAGE,
                                           null, options, options[0]);
        return foo == 0;
    }

    public String getPassphrase() { return null; }
    public boolean promptPassphrase(String message){ return false; }
    /**
     * Returning true makes JSch call getPassword, which returns the stored password without
     * prompting.
     */
    public boolean promptPassword(String message){
      return true;
    }
    public void showMessage(String message){
      JOptionPane.showMessageDialog(parentFrame, message);
    }

    /**
     * Shared layout constraints, changed in place while building each dialog.
     */
    final GridBagConstraints gbc =
      new GridBagConstraints(0,0,1,1,1,1,
                             GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE,
                             new Insets(0,0,0,0),0,0);
    private Container panel;
    public String[] promptKeyboardInteractive(String destination,
                                              String name,
                                              String instruction,
                                              String[] prompt,
                                              boolean[] echo){
        // Once the stored password has been sent, every later keyboard-interactive round returns
        // null, which JSch treats as cancel. A wrong password is therefore not retried, and later
        // non-password prompts get no dialog.
        if (!firstPasswordAttempt) {
            return null;
        }

        // A first prompt whose text starts with "password", in any case, is answered with the
        // stored password without showing a dialog.
        if (prompt[0].toUpperCase().startsWith("PASSWORD")) {
            firstPasswordAttempt = false;
            return new String[] { passwd };
        }

        // Any other prompt set is shown as a dialog: the instruction across the top, then one row
        // per prompt with its label in column 0 and an input field in column 1.
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;

        panel.add(new JLabel(instruction), gbc);

        gbc.gridy++;
        gbc.gridwidth = GridBagConstraints.RELATIVE;

        JTextField[] texts = new JTextField[prompt.length];
        for (int i = 0; i < prompt.length; i++) {
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.weightx = 1;
            panel.add(new JLabel(prompt[i]), gbc);

            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weighty = 1;
            // Prompts whose echo flag is false get a masked password field.
            if (echo[i]) {
                texts[i] = new JTextField(20);
            } else {
                texts[i] = new JPasswordField(20);
            }
            panel.add(texts[i], gbc);
            gbc.gridy++;
        }

        // On OK, the answers are returned in prompt order; cancel or closing the dialog returns
        // null.
        if (JOptionPane.showConfirmDialog(parentFrame, panel, destination + ": " +name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
            String[] response = new String[prompt.length];
            for (int i = 0; i < prompt.length; i++) {
                response[i] = texts[i].getText();
            }
            return response;
        }

        return null;  // a null means ``cancel''
    }
  }

  /**
   * Keeps the session busy every 30 s by running a harmless command through the connection.
   */
  static class PingTask extends TimerTask {
      private final SSHConnection connection;

      PingTask(SSHConnection connection) {
          this.connection = connection;
      }

      public void run() {
          try {
              // "PING" matches none of the named prefixes, so it goes through the shell branch of
              // execCommand. It is synchronized with user commands, and every failure is ignored
              // so the timer thread keeps running.
              connection.execCommand("PING", null);
          }
          catch (Exception e) {
          }
      }
    }

}
