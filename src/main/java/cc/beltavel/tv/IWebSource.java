package cc.beltavel.tv;

import android.os.IInterface;

/**
 * Binder interface registered under the descriptor cc.beltavel.tv.IWebSource
 */
public interface IWebSource extends IInterface {
    /**
     * This is transaction code 1 and refresh() is code 2. Neither method declares RemoteException.
     */
    String process(String serviceName);

    void refresh();
}
