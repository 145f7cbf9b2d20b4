package cc.beltavel.tv;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface registered under the descriptor cc.beltavel.tv.IWebMonitor
 */
public interface IWebMonitor extends IInterface {
    /**
     * This is transaction code 1 and refresh() is code 2. Stub and proxy must use the same
     * numbers.
     */
    String process(String request);
    void refresh() throws RemoteException;
}
