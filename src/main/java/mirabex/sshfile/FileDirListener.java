/*
 * Callbacks a file-browsing panel makes on its host: a path picked along with its directory flag,
 * a connection made or dropped, plus upload and download.
 */
package mirabex.sshfile;

import java.util.EventListener;

public interface FileDirListener extends EventListener {
  public void pathChanged(String path, boolean isDir);
  public void sshConnCreated();
  public void sshConnDisconnected();
  public void upload();
  public void download();
}
