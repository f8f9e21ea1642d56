/*
 * Builds a GetStringDialog on the event thread with an empty choice array, disposes it, then
 * checks that the text field is flagged visible and that getString() returns an empty string, by
 * matching the joined result "true:".
 */
package mirabex;

import static mirabex.sshfile.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The prompt for one string, as New directory shows it.
 */
public class GetStringDialogTest {

  @Test
  public void noChoicesGiveABlankTextField() throws Exception {
    assertEquals("true:", onEdt(new Callable() {
      public Object call() {
        GetStringDialog dlg = new GetStringDialog(new Frame(), "Title", "Prompt", 40, new String[0]);
        dlg.dispose();
        return dlg.txtString.isVisible() + ":" + dlg.getString();
      }
    }));
  }
}
