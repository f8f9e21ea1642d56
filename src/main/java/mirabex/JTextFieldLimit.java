package mirabex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that holds at most limit characters; text past the limit is dropped.
 */
public class JTextFieldLimit extends PlainDocument {
  private int limit;

  public JTextFieldLimit(int limit) {
    this.limit = limit;
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null) return;
    int room = limit - getLength();
    if (room <= 0) return;
    if (str.length() > room) str = str.substring(0, room);
    super.insertString(offset, str, attr);
  }
}
