/*
 * Ignores every event type but ACTIVATED, then asks the platform Desktop to browse the link's URI;
 * any failure, including a URL that cannot become a URI, is logged as an error rather than thrown.
 */
package mirabex.sshfile;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import mirabex.Log;

/**
 * Opens a clicked link in the desktop's web browser.
 */
public class MyHyperlinkListener implements HyperlinkListener {
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
    try {
      Desktop.getDesktop().browse(e.getURL().toURI());
    } catch (Exception ex) {
      Log.out("Unable to open " + e.getURL() + ": " + ex, Log.ERROR);
    }
  }
}
