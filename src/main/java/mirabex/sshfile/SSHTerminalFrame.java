/*
 * A Swing internal frame that acts as a line-based terminal over an SSH connection, with all
 * editing done on key release. Printable keys go both into the text area and into the command
 * buffer. Backspace removes the last character from both. Enter runs the buffered line through the
 * connection and appends its output and a new prompt. Up/Left and Down/Right cycle through a
 * history of up to ten lines. While the frame is open, System.err is redirected into the text area
 * and is restored on dispose.
 */
package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import mirabex.JTextAreaOutputStream;

public class SSHTerminalFrame extends JInternalFrame
{
    /**
     * Holds the characters typed since the last prompt; it stays null after the no-argument
     * constructor, so key handling needs the connection constructor.
     */
    StringBuffer cmd=null;
    SSHConnection sshConn=null; 
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea jTextArea = new JTextArea();
    BorderLayout borderLayout1 = new BorderLayout();  
    /**
     * Index into prevCommands; Enter sets it to the size, one past the newest entry.
     */
    ArrayList prevCommands=null;
    int prevCommandIndex=0;
    /**
     * The error stream that was active before this frame replaced it, restored in dispose.
     */
    PrintStream prevErr=null;
    
    public SSHTerminalFrame()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public SSHTerminalFrame(SSHConnection sshConn)
    {
        this();
        this.sshConn=sshConn;
        setTitle("SSH connection to "+sshConn.getComputerName());
        cmd=new StringBuffer();
        jTextArea.getInputMap();
        
        // empty input map: key handling is done by the key listener
        InputMap inputMap = new InputMap();
        
        jTextArea.setInputMap(JComponent.WHEN_FOCUSED, inputMap);
        jTextArea.setText(this.getPrompt());
        prevCommands=new ArrayList();
        //display error, until the frame is disposed
        prevErr=System.err;
        // System.err is global, so each terminal saves whatever stream the previous one installed;
        // closing frames in reverse order of opening ends at the original stream.
        System.setErr(new PrintStream(new JTextAreaOutputStream(jTextArea)));
        // Focus is requested later on the event thread, after the current construction step
        // finishes.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() {
                jTextArea.requestFocus();
            }
        });
    }
    
    /**
     * Gives error output back to where it went before this terminal took it.
     */
    public void dispose()
    {
        if(prevErr!=null)
            System.setErr(prevErr);
        super.dispose();
    }
    
    private boolean isArrowKey(int keyCode) {
        return (keyCode==KeyEvent.VK_UP || keyCode==KeyEvent.VK_DOWN ||
                keyCode==KeyEvent.VK_LEFT || keyCode==KeyEvent.VK_RIGHT);
    }
    
    private String getPrompt()
    {
        // For user "bob" this gives "[bob] $ ".
        return "["+sshConn.getUsername()+"] $ ";
    }
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(borderLayout1);
        this.setClosable(true);
        this.setResizable(true);
        
        jTextArea.addKeyListener(new SSHTerminalFrame_jTextArea_keyAdapter(this));
        
        jScrollPane1.getViewport().add(jTextArea);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        jTextArea.setText("");
    }
    
    /**
     * Dispatches on the released key. The text after the last prompt must always equal cmd,
     * because several branches cut the text by cmd's length.
     */
    public void jTextArea_keyReleased(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_BACK_SPACE)
        {
            if(cmd.length()>0)
            {
                cmd.deleteCharAt(cmd.length()-1);
                // The guard on cmd's length ensures the last character of the text is a typed one,
                // never part of the prompt.
                jTextArea.select(jTextArea.getText().length()-1,jTextArea.getText().length());
                jTextArea.replaceSelection("");
                jTextArea.setCaretPosition(jTextArea.getText().length());
            }
        }
        else if(e.getKeyCode()==KeyEvent.VK_ENTER || isArrowKey(e.getKeyCode())
               ||  e.getKeyCode()==KeyEvent.VK_SHIFT)
        {
            // dont append user typed fields to command.
            if(e.getKeyCode()==KeyEvent.VK_ENTER)
            {
                String commandLine=cmd.toString();
                prevCommands.add(commandLine);
                // History keeps at most 10 entries. At the 11th, the oldest is dropped, leaving
                // size 10 and index 10, just past the newest, which Up shows first.
                if(prevCommands.size()>10)
                    prevCommands.remove(0);
                prevCommandIndex=prevCommands.size();
                
                // The buffer is cleared before running, so later typing starts empty even if the
                // command throws.
                cmd.setLength(0);
                try
                {
                    String text="";
                    // Exit and quit match in any case and still enter history; return skips
                    // drawing a new prompt.
                    if(commandLine.equalsIgnoreCase("exit") || commandLine.equalsIgnoreCase("quit"))
                    {
                        dispose();
                        return;
                    }
                    else if(commandLine.equalsIgnoreCase("clear"))
                    {
                        jTextArea.setText(getPrompt());
                        return;
                    }
                    
                    // The prompt follows the output directly, so it starts a new line only if the
                    // output ends with one.
                    text=sshConn.execCommand(commandLine);
                    jTextArea.append("\n"+text+getPrompt());
                    jTextArea.setCaretPosition(jTextArea.getText().length());
                }
                catch (Exception ex)
                {
                    jTextArea.append("\nInvalid command: " + commandLine + "\n(Exception: "+ex.getMessage()+")\n"+getPrompt());
                }
            }
            else if(isArrowKey(e.getKeyCode()))
            {
                if(prevCommands.isEmpty())
                    return;
                //any time you press another key you want to remove current command and show prevCommand
                jTextArea.select(jTextArea.getText().length()-cmd.length(),jTextArea.getText().length());
                jTextArea.replaceSelection("");
                //empty cmd
                cmd.setLength(0);
                
                // With three entries and index 3 after Enter, Up shows index 2 (newest), and Up at
                // 0 wraps to 2; Down from 3 goes to 4, past the end, and wraps to 0 (oldest).
                if(e.getKeyCode()==KeyEvent.VK_UP  || e.getKeyCode()==KeyEvent.VK_LEFT)
                {
                    prevCommandIndex--;
                    if(prevCommandIndex<0)
                        prevCommandIndex=prevCommands.size()-1;
                }
                else
                {
                    prevCommandIndex++;
                    if(prevCommandIndex>prevCommands.size()-1)
                        prevCommandIndex=0;
                }
                String prevCommand=(String)prevCommands.get(prevCommandIndex);
                cmd.append(prevCommand);
                jTextArea.append(prevCommand);
            }
            
        }
        // Keys such as Ctrl, Alt, Tab or F1 type no character of the command.
        else if(e.getKeyChar()!=KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar()))
        {
            // The character is added to both the text area and cmd, which keeps the two in step.
            jTextArea.append(""+e.getKeyChar());
            cmd.append(e.getKeyChar());
        }
    }
}
