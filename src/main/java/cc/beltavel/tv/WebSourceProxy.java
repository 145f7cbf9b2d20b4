/*
 * Client side of the IWebSource binder interface, created by WebSourceStub.asInterface when the
 * binder has no local IWebSource attached. Both calls write the interface token, send a
 * synchronous transaction (code 1 carrying a string for process, code 2 with no payload for
 * refresh) and read the reply. The Parcels are recycled in finally blocks whether or not the call
 * throws.
 */
package cc.beltavel.tv;

import android.os.IBinder;
import android.os.Parcel;

class WebSourceProxy implements IWebSource {
    private IBinder remote;

    WebSourceProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String process(String serviceName) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("cc.beltavel.tv.IWebSource");
                data.writeString(serviceName);
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void refresh() {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("cc.beltavel.tv.IWebSource");
                this.remote.transact(2, data, reply, 0);
                // Unlike IWebMonitor.refresh, this method declares no RemoteException, so the
                // catch-all and sneakyThrow rethrow it unchecked.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
