/*
 * Forwards each key-typed event from the pane's listener to EnhancedTextPane.this_keyTyped, which
 * handles Ctrl+F and the modified flag.
 */
package mirabex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnhancedTextPane_this_keyAdapter extends KeyAdapter {
  private EnhancedTextPane adaptee;

  EnhancedTextPane_this_keyAdapter(EnhancedTextPane adaptee) {
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    adaptee.this_keyTyped(e);
  }
}
