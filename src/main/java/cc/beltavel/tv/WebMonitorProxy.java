/*
 * Client side of the IWebMonitor binder interface. Each call packs its arguments into a Parcel
 * headed by the interface token, sends it over the remote IBinder with a transaction code and
 * unpacks the reply. WebMonitorStub.asInterface creates it when the binder has no local
 * IWebMonitor, and codes 1 and 2 must match the stub's cases.
 */
package cc.beltavel.tv;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class WebMonitorProxy implements IWebMonitor
{
    private IBinder remote;

    WebMonitorProxy(IBinder remote){
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String process(String request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("cc.beltavel.tv.IWebMonitor");
                data.writeString(request);
                this.remote.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply,
                // before the result is read.
                reply.readException();
                String result = reply.readString();

                return result;
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // process() declares no checked exceptions, so a RemoteException is rethrown unwrapped
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void refresh() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cc.beltavel.tv.IWebMonitor");
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
