/*
 * Server side of IWebMonitor: a Binder that decodes incoming transactions and dispatches them to
 * the abstract process() and refresh() that a subclass supplies. asInterface turns a received
 * IBinder into an IWebMonitor. It returns the object itself when it is attached locally and a
 * WebMonitorProxy otherwise.
 */
package cc.beltavel.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder remote stub implementation
 */
public abstract class WebMonitorStub extends Binder implements IWebMonitor {

    /**
     * Initialize and attach the interface this stub represents to it´s own binder
     */
    public WebMonitorStub(){
        // Attaching the interface lets queryLocalInterface in asInterface find this object and
        // skip the proxy.
        this.attachInterface(this, "cc.beltavel.tv.IWebMonitor");
    }

    public static IWebMonitor asInterface(IBinder binder){
        if(binder == null)
        {
            return null;
        }
        IInterface toReturn = binder.queryLocalInterface("cc.beltavel.tv.IWebMonitor");
        if(toReturn != null && toReturn instanceof IWebMonitor)
        {
            return (IWebMonitor) toReturn;
        }
        return new WebMonitorProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("cc.beltavel.tv.IWebMonitor");
                return true;
            }
            case 1:
            {
                // enforceInterface checks the token that the proxy wrote first. The reply order, a
                // no-exception marker and then the string, mirrors the proxy's readException and
                // then readString.
                data.enforceInterface("cc.beltavel.tv.IWebMonitor");
                String request;
                request = data.readString();
                String result = this.process(request);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 2:
            {
                data.enforceInterface("cc.beltavel.tv.IWebMonitor");
                this.refresh();
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }
}
