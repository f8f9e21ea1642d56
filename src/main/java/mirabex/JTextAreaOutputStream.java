/*
 * OutputStream that appends each write to a JTextArea, starting each write on a new line. Byte
 * arrays are decoded with the platform default charset, and a single int write is cast to a char.
 * close and flush do nothing.
 */
package mirabex;

import java.io.OutputStream;

import javax.swing.JTextArea;

/** This is an output stream that writes its output to a JTextArea. */

public class JTextAreaOutputStream extends OutputStream {
  protected JTextArea writeTo;

  public JTextAreaOutputStream(JTextArea writeTo) {
    if (writeTo == null) throw new NullPointerException();
    this.writeTo = writeTo;
  }

  public void close() {}

  public void flush() {}

  public void write(byte[] b) {
    this.writeTo.append("\n" + new String(b));
  }

  public void write(byte[] b, int off, int len) {
    this.writeTo.append("\n" + new String(b, off, len));
  }

  public void write(int b) {
    this.writeTo.append("\n" + (char) b + "");
  }
}
