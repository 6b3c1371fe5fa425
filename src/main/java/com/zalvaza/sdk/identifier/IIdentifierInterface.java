/*
 * Binder contract for reading one id string, possibly from another process. Callers wrap the
 * service's IBinder with IdentifierStub.asInterface and call getOaid; the Proxy writes the
 * interface token, sends TRANSACTION_getOaid and reads the reply, while onTransact on the service
 * side checks that token, calls the real getOaid and writes its result. Both sides must agree on
 * DESCRIPTOR and the transaction code.
 */
package com.zalvaza.sdk.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device's open identifier service (action com.uodis.opendevice.OPENIDS_SERVICE).
 */
public interface IIdentifierInterface extends IInterface {

    String getOaid() throws RemoteException;

    /**
     * Service side; asInterface gives callers a proxy that reads the id over transact.
     */
    abstract class IdentifierStub extends Binder implements IIdentifierInterface {
        static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION;

        public IdentifierStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder living in this process returns the stub itself, so
         * calls skip parceling, and any other binder is wrapped in a Proxy.
         */
        public static IIdentifierInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIdentifierInterface) {
                return (IIdentifierInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code goes to Binder.onTransact, which handles the framework's own codes
            // and reports unknown ones as not handled.
            if (code == TRANSACTION_getOaid) {
                // Throws SecurityException when the token the caller wrote does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String oaid = getOaid();
                // The exception header must come before the value, because Proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(oaid);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IIdentifierInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getOaid, data, reply, 0);
                    // Rethrows an exception written by the service side before any value is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Parcels come from a pool, so both are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
