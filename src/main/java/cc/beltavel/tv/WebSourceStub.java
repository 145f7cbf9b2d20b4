/*
 * Server side of IWebSource, mirroring WebMonitorStub. It attaches itself under its descriptor,
 * hands out either itself or a WebSourceProxy from asInterface, and unpacks transactions 1 and 2
 * into the abstract process() and refresh().
 */
package cc.beltavel.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WebSourceStub extends Binder implements IWebSource {
    public WebSourceStub() {
        this.attachInterface(this, "cc.beltavel.tv.IWebSource");
    }

    public static IWebSource asInterface(IBinder binder) {
        IInterface localInterface;
        if(binder == null) {
            return null;
        }

        localInterface = binder.queryLocalInterface("cc.beltavel.tv.IWebSource");
        // A local object that is not an IWebSource also falls back to a proxy over the same
        // binder.
        return localInterface == null || !(localInterface instanceof IWebSource) ? new WebSourceProxy(binder) :
                ((IWebSource)localInterface);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("cc.beltavel.tv.IWebSource");
                return true;
            }
            case 1: {
                data.enforceInterface("cc.beltavel.tv.IWebSource");
                // The string read here is the one WebSourceProxy.process wrote after the token.
                // The result goes back after the no-exception marker.
                String response = this.process(data.readString());
                reply.writeNoException();
                reply.writeString(response);
                return true;
            }
            case 2: {
                data.enforceInterface("cc.beltavel.tv.IWebSource");
                this.refresh();
                reply.writeNoException();
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
