/*
 * Shows text in a scrollable monospaced pane inside an internal frame, with Find, Select All, Copy
 * and Paste under Edit and Close under Action. The constructor creates the text pane, lets jbInit
 * build the layout and menus, then loads the text and scrolls back to the top. Menu clicks reach
 * the handlers through one adapter class per item. Unlike the dialog version, it has no save
 * action.
 */
package mirabex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class TextViewerFrame extends JInternalFrame {
  EnhancedTextPane enhancedTextPane = null;
  /**
   * Owner handed to the text pane and to its find dialog; a JInternalFrame is not itself a
   * java.awt.Frame.
   */
  Frame parentFrame = null; 
  
  public TextViewerFrame(Frame parent, String title, String text) {
    parentFrame = parent; 
    // Built before jbInit because jbInit adds it to pnlEnhancedTextPane.
    enhancedTextPane = new EnhancedTextPane(parentFrame, EnhancedTextPane.POPUP_MENU_ENABLED);

    // Setup failures are only printed, so the frame may still be returned without its title or
    // text.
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
   * These initialisers run before the constructor body despite where they sit, so scrollPane
   * exists when the constructor queues its scroll reset.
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

  /**
   * Nests the content pane, pnlMain, the scroll pane's viewport and pnlEnhancedTextPane, which
   * holds the text pane. The frame can be closed, iconified, maximized and resized.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    pnlMain.setLayout(borderLayout2);
    this.setClosable(true);
    // Closing from the title bar disposes the frame, the same as the Close item.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setIconifiable(true);
    this.setJMenuBar(jMenuBar);
    this.setMaximizable(true);
    this.setResizable(true);
    jMenuAction.setText("Action");
    miFind.setText("Find");
    miFind.addActionListener(new TextViewerFrame_miFind_actionAdapter(this));
    miSelectAll.setText("Select All");
    miSelectAll.addActionListener(
      new TextViewerFrame_miSelectAll_actionAdapter(this));
    miCopy.setText("Copy");
    miCopy.addActionListener(new TextViewerFrame_miCopy_actionAdapter(this));
    miPaste.setText("Paste");
    miPaste.addActionListener(new TextViewerFrame_miPaste_actionAdapter(this));
    miClose.setText("Close");
    miClose.addActionListener(new TextViewerFrame_miClose_actionAdapter(this));
    pnlEnhancedTextPane.setLayout(borderLayout3);
    jMenuEdit.setText("Edit");
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    pnlMain.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(pnlEnhancedTextPane);
    jMenuBar.add(jMenuAction);
    jMenuBar.add(jMenuEdit);
    jMenuAction.addSeparator();
    jMenuAction.add(miClose);
    pnlEnhancedTextPane.add(enhancedTextPane, BorderLayout.CENTER);
    jMenuEdit.add(miFind);
    jMenuEdit.addSeparator();
    jMenuEdit.add(miSelectAll);
    jMenuEdit.add(miCopy);
    jMenuEdit.add(miPaste);
  }
  public void miFind_actionPerformed(ActionEvent e) {
    // Passes the owning Frame rather than this internal frame.
    enhancedTextPane.findText(parentFrame);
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
}
