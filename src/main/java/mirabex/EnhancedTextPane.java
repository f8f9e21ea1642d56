/*
 * A JTextPane that records whether the user has typed into it, opens a find dialog on Ctrl+F or
 * from an optional right-click menu, and does not wrap lines to the viewport width. Typed keys
 * reach this_keyTyped through a separate key adapter. Ctrl+F and the menu's Find item both call
 * findText with the owner window given at construction, and findText throws unless that owner is a
 * JDialog or JFrame. Any other typed key sets the modified flag, which only a caller of
 * setModified can clear.
 */
package mirabex;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;

public class EnhancedTextPane extends JTextPane implements Serializable {
  /**
   * Mode values for the constructor's popupMenuMode; any value other than POPUP_MENU_ENABLED
   * leaves the pane without a popup menu.
   */
  public static int POPUP_MENU_DISABLED = 0;
  public static int POPUP_MENU_ENABLED = 1;
  /**
   * Control character code 6, the key char a key-typed event carries when Ctrl+F is typed;
   * compared in this_keyTyped.
   */
  private static char CTRL_F = 6;

  /**
   * Window passed to findText by the key handler and the popup menu; stored as given, so it may be
   * null.
   */
  private Window owner = null;
  private boolean modified = false;
  private JPopupMenu popupMenu = new JPopupMenu();

  /**
   * The key listener is added in every case, but the popup items and their mouse listener are
   * built only when popupMenuMode equals POPUP_MENU_ENABLED.
   */
  public EnhancedTextPane(Window owner, final int popupMenuMode) {
    this.owner = owner;
    this.addKeyListener(new EnhancedTextPane_this_keyAdapter(this));
    this.setDisabledTextColor(Utils.disabledForeColor);
    if (popupMenuMode == POPUP_MENU_ENABLED) {
      initPopupMenu();
    }
  }

  /**
   * Bring up a find criteria dialog box and do the actual find.
   */
  public void findText(Window owner) {
    String searchFor = this.getSelectedText();

    // A selection longer than the find field's 29 characters is not offered as the initial
    // search text.
    if (searchFor == null || searchFor.length() > 29) searchFor = "";
    // Picks the dialog constructor by the owner's type; any other owner, null included, throws a
    // RuntimeException before a dialog is shown.
    GetFindCriteriaDialog dlg = null;
    if (owner instanceof JDialog) dlg = new GetFindCriteriaDialog((JDialog) owner, searchFor);
    else if (owner instanceof JFrame) dlg = new GetFindCriteriaDialog((JFrame) owner, searchFor);
    else throw new RuntimeException("owner must be either a JDialog or a JFrame");
    Utils.centerAndShowWindow(owner, dlg);

    // start holds the offset just past the last match between rounds, so pressing OK again with
    // the same text finds the next occurrence, e.g. a 3-character match at 10 makes the next
    // search begin at 13.
    int start = 0;
    final int notFound = -1;
    int foundAt = notFound;
    requestFocus();

    // Each round reads the criteria from the dialog most recently shown; the loop ends when that
    // dialog returns empty text.
    while (dlg.getFindText().length() > 0) {
      if (dlg.isStartFindAtTop()) start = 0;
      // Without Match case, both the pane text and the search text are upper-cased before indexOf
      // searches from start.
      if (!dlg.isMatchCase()) {
        foundAt = this.getText().toUpperCase().indexOf(dlg.getFindText().toUpperCase(), start);
      } else {
        foundAt = this.getText().indexOf(dlg.getFindText(), start);
      }
      // A hit selects the matched range and advances start; a miss shows an error but leaves start
      // unchanged, so the next round searches again from the same offset.
      if (foundAt >= 0) {
        this.setSelectionStart(foundAt);
        this.setSelectionEnd(foundAt + dlg.getFindText().length());
        start = foundAt + dlg.getFindText().length();
      } else {
        JOptionPane.showMessageDialog(owner, "Cannot find '" + dlg.getFindText() + "'", "NOT FOUND",
            JOptionPane.ERROR_MESSAGE);
      }

      // Reopens the dialog with the last search text filled in; here Frame is tested before
      // JDialog, so a JFrame owner takes the first branch.
      if (owner instanceof Frame) dlg = new GetFindCriteriaDialog((Frame) owner, dlg.getFindText());
      else if (owner instanceof JDialog) dlg = new GetFindCriteriaDialog((JDialog) owner, dlg.getFindText());
      else throw new RuntimeException("owner must be either a JDialog or Frame");
      Utils.centerAndShowWindow(owner, dlg);
    }

  }

  /**
   * Adds Find, a separator, Select All, Copy and Paste to the pane's popup menu, then registers a
   * PopupListener to show it.
   */
  private void initPopupMenu() {
    final EnhancedTextPane enhancedTextPane = this;

    {
      JMenuItem menuItem = new JMenuItem("Find");
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enhancedTextPane.findText(EnhancedTextPane.this.owner);
        }
      });
      this.popupMenu.add(menuItem);
    }
    this.popupMenu.addSeparator();
    {
      JMenuItem menuItem = new JMenuItem("Select All");
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enhancedTextPane.selectAll();
        }
      });
      this.popupMenu.add(menuItem);
    }
    {
      JMenuItem menuItem = new JMenuItem("Copy");
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enhancedTextPane.copy();
        }
      });
      this.popupMenu.add(menuItem);
    }
    {
      JMenuItem menuItem = new JMenuItem("Paste");
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enhancedTextPane.paste();
        }
      });
      this.popupMenu.add(menuItem);
    }
    this.addMouseListener(new EnhancedTextPane.PopupListener(this));
  }

  /**
   * Shows the pane's popup menu at the pointer when a mouse event is the platform's popup trigger;
   * press and release are both checked because platforms differ on which one triggers.
   */
  static class PopupListener extends MouseAdapter {
    private final EnhancedTextPane pane;

    PopupListener(EnhancedTextPane pane) {
      this.pane = pane;
    }

    public void mousePressed(MouseEvent e) {
      showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
      showPopup(e);
    }

    private void showPopup(MouseEvent e) {
      if (e.isPopupTrigger()) pane.popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  public boolean isModified() {
    return this.modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Returning false keeps the text from being wrapped to the viewport width.
   */
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  /**
   * Ctrl+F opens the find dialog; every other typed key, including other Ctrl combinations, marks
   * the text modified.
   */
  public void this_keyTyped(KeyEvent e) {
    if (e.isControlDown() && e.getKeyChar() == CTRL_F) this.findText(owner);
    else this.modified = true;
  }
}
