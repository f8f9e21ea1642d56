/*
 * Shows text in a scrollable monospaced pane with Find, Select All, Copy and Paste menus, and can
 * also write the edited text back to a file. The three-argument constructor builds the whole
 * window. The five-argument one chains to it, then records where to save and reveals "Save and
 * Close". Each menu item reaches its handler through a small adapter object. "Save and Close"
 * writes either to a local path or over the SSH connection at index 0, then disposes the dialog.
 */
package mirabex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import mirabex.sshfile.SSHConnection;

public class TextViewerDialog extends JDialog {
  private EnhancedTextPane enhancedTextPane = null;
  /**
   * Target path for "Save and Close"; it stays null unless the five-argument constructor set it.
   */
  private String saveFilePath = null;
  /**
   * Chooses how the text is written: true writes through UtilsFile to the local disk, false writes
   * through the SSH connection at index 0.
   */
  private boolean isSaveFileLocal = true;
  /**
   * Owner for the error boxes shown when saving fails.
   */
  private JFrame parentFrame = null; 
  
  /**
   * The chained constructor runs first, so these values and the now visible menu item replace its
   * defaults.
   */
  public TextViewerDialog(JFrame parent, String title, String text, boolean isSaveFileLocal, String saveFilePath) {
    this(parent, title, text);
    this.isSaveFileLocal = isSaveFileLocal;
    this.saveFilePath = saveFilePath;
    
    miSaveAndClose.setVisible(true);
  }

  public TextViewerDialog(JFrame parent, String title, String text) {
    // Created before jbInit because jbInit places this pane into pnlEnhancedTextPane.
    enhancedTextPane = new EnhancedTextPane(parent, EnhancedTextPane.POPUP_MENU_ENABLED);
    parentFrame = parent; 
    
    // Hidden by default, so a viewer opened without a save path has no save item in its menu.
    miSaveAndClose.setVisible(false);

    // Scroll 16 pixels per mouse wheel / arrow step
    scrollPane.getVerticalScrollBar().setUnitIncrement(16);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(16);

    // Any exception during setup is only printed, so the dialog is still returned, possibly
    // without its title or text.
    try {
      this.jbInit();
      pnlEnhancedTextPane.add(enhancedTextPane, BorderLayout.CENTER);
      enhancedTextPane.setFont(new Font("Monospaced",Font.PLAIN,12));
      enhancedTextPane.setText(text);
      
      // Scroll back to the top once the text has been laid out
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            if ( scrollPane.getVerticalScrollBar().isVisible() ) {
              scrollPane.getVerticalScrollBar().setValue(0);
            }
          }
        }
      );
      setTitle(title);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Though declared after the constructors, these field initialisers run before any constructor
   * body, so scrollPane and miSaveAndClose already exist when the constructors use them.
   */
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel pnlMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JMenuBar jMenuBar = new JMenuBar();
  JMenu jMenuAction = new JMenu();
  JMenuItem miFind = new JMenuItem();
  JMenuItem miSelectAll = new JMenuItem();
  JMenuItem miCopy = new JMenuItem();
  JMenuItem miPaste = new JMenuItem();
  JScrollPane scrollPane = new JScrollPane();
  JMenuItem miClose = new JMenuItem();
  JPanel pnlEnhancedTextPane = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JMenu jMenuEdit = new JMenu();
  JMenuItem miSaveAndClose = new JMenuItem();

  /**
   * Nests the content pane, pnlMain, the scroll pane's viewport and pnlEnhancedTextPane, which
   * holds the text pane. File gets Save and Close and Close, and Edit gets Find, Select All, Copy
   * and Paste.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    pnlMain.setLayout(borderLayout2);
    // Closing from the title bar disposes the dialog without saving, the same as the Close item.
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setJMenuBar(jMenuBar);
    this.setResizable(true);
    jMenuAction.setText("File");
    miFind.setText("Find");
    miFind.addActionListener(new TextViewerDialog_miFind_actionAdapter(this));
    miSelectAll.setText("Select All");
    miSelectAll.addActionListener(
      new TextViewerDialog_miSelectAll_actionAdapter(this));
    miCopy.setText("Copy");
    miCopy.addActionListener(new TextViewerDialog_miCopy_actionAdapter(this));
    miPaste.setText("Paste");
    miPaste.addActionListener(new TextViewerDialog_miPaste_actionAdapter(this));
    miClose.setText("Close");
    miClose.addActionListener(new TextViewerDialog_miClose_actionAdapter(this));
    pnlEnhancedTextPane.setLayout(borderLayout3);
    jMenuEdit.setText("Edit");
    miSaveAndClose.setText("Save and Close");
    miSaveAndClose.addActionListener(new TextViewerDialog_miSaveAndClose_actionAdapter(this));
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    pnlMain.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(pnlEnhancedTextPane);
    jMenuBar.add(jMenuAction);
    jMenuBar.add(jMenuEdit);
    jMenuAction.addSeparator();
    jMenuAction.add(miSaveAndClose);
    jMenuAction.add(miClose);
    pnlEnhancedTextPane.add(enhancedTextPane, BorderLayout.CENTER);
    jMenuEdit.add(miFind);
    jMenuEdit.addSeparator();
    jMenuEdit.add(miSelectAll);
    jMenuEdit.add(miCopy);
    jMenuEdit.add(miPaste);
  }
  public void miFind_actionPerformed(ActionEvent e) {
    enhancedTextPane.findText(this);
  }

  public void miSelectAll_actionPerformed(ActionEvent e) {
    enhancedTextPane.selectAll();
  }

  public void miCopy_actionPerformed(ActionEvent e) {
    enhancedTextPane.copy();
  }

  public void miPaste_actionPerformed(ActionEvent e) {
    enhancedTextPane.paste();
  }

  public void miClose_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  /**
   * Saves the pane's current text to saveFilePath and disposes the dialog only on success. Every
   * failure shows an error box and returns, which leaves the dialog and its edits open for another
   * try.
   */
  public void miSaveAndClose_actionPerformed(ActionEvent e) {
    if (isSaveFileLocal) {
      try {
        // Here the text comes first and the path second, the reverse of the SSH writeTextFile call
        // below.
        UtilsFile.writeTextFile(enhancedTextPane.getText(),  saveFilePath);
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(parentFrame, saveFilePath + "\n" + ex, 
                                      "Error Saving Local File:", JOptionPane.ERROR_MESSAGE); 
        return;
      }
    } else { // Remote File
       // Always uses connection index 0 and that connection's computer name; getSSHConn may show a
       // login dialog before it returns.
       SSHConnection sshConn = User.getUser().getSSHConn(parentFrame, 
                                                         0, 
                                                         User.getUser().getSSHComputerName(0));
       // Null means no connection could be obtained, for example after a cancelled or failed
       // login.
       if (sshConn == null) {
         JOptionPane.showMessageDialog(parentFrame, "ERROR: SSH Connection Failure", 
                                       "",
                                       JOptionPane.ERROR_MESSAGE);
         return;  // Nothing saved..
       }
       try { sshConn.writeTextFile(saveFilePath, enhancedTextPane.getText());
       } catch (Exception ex) {
         JOptionPane.showMessageDialog(parentFrame, saveFilePath + "\n" + ex, 
                                      "Error Saving Local File:", JOptionPane.ERROR_MESSAGE); 
        return;
              
       }
     }
    this.dispose();
    
  }

}
