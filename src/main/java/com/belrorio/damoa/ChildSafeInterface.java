/*
 * Defines a Binder IPC contract with a single call, updateLocInterval, that carries a millisecond
 * value from one process to another. A local service subclasses the nested stub and implements
 * updateLocInterval, and the stub's onTransact unpacks incoming parcels and dispatches to it.
 * Callers go through asInterface, which returns the local object itself when the binder lives in
 * the same process, or otherwise a proxy that writes the descriptor token and the long into a
 * parcel and transacts. If the remote side does not handle the transaction code and a default
 * implementation was registered with setDefaultImpl, the proxy calls that implementation instead.
 */
package com.belrorio.damoa;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for service connection.
 */
public interface ChildSafeInterface extends IInterface {

    abstract class ChildSafeInterfaceStub extends Binder implements ChildSafeInterface{
        /**
         * The same descriptor is used for attachInterface, queryLocalInterface and the interface
         * token, but onTransact spells it out as literals, so any change must be made in all of
         * those places.
         */
        private static final String DESCRIPTOR = "com.belrorio.damoa.IChildSafeInterface";

        /**
         * Construct the stub and attach it to the interface.
         */
        public ChildSafeInterfaceStub()
        {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it, so asInterface skips the proxy for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IChildSafeInterface interface,
         * generating a proxy if needed.
         */
        public static ChildSafeInterface asInterface(IBinder obj)
        {
            // A null binder, for example from a service that returned none, yields a null
            // interface rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The object is in the same process, so its methods are called directly with no
            // parceling.
            if (((iin!=null)&&(iin instanceof ChildSafeInterface))) {
                return ((ChildSafeInterface)iin);
            }
            // The binder belongs to another process, so calls are marshalled through a proxy.
            return new ChildSafeInterfaceStub.ChildSafeInterfaceProxy(obj);
        }

        public static boolean setDefaultImpl(ChildSafeInterface impl) {
            // Only the first non-null implementation is kept; later calls and null arguments
            // return false and leave it unchanged.
            if (ChildSafeInterfaceProxy.sDefaultImpl == null && impl != null) {
                ChildSafeInterfaceProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ChildSafeInterface getDefaultImpl() {
            return ChildSafeInterfaceProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // This answers the framework's descriptor query, which lets callers check which
                // interface the binder implements.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.belrorio.damoa.IChildSafeInterface");
                    return true;
                }
                case TRANSACTION_updateLocInterval:
                {
                    // This rejects a parcel whose leading token does not match the descriptor, so
                    // it must precede reading the arguments.
                    data.enforceInterface("com.belrorio.damoa.IChildSafeInterface");
                    // Reads must mirror the proxy's writes in order: the token first, then this
                    // long.
                    long milisec = data.readLong();
                    this.updateLocInterval(milisec);
                    // Writing no exception lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy implementation for IChildSafeInterface interface
         */
        private static class ChildSafeInterfaceProxy implements ChildSafeInterface
        {
            /**
             * This is the remote binder that all calls are sent through; asBinder hands back the
             * same object.
             */
            private IBinder binder;

            ChildSafeInterfaceProxy(IBinder obj) {
                this.binder = obj;
            }

            @Override
            public IBinder asBinder()
            {
                return binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** {@inheritDoc} */
            @Override
            public void updateLocInterval(long milisec) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(milisec);
                    // Flags of 0 make this a two-way call that waits for the reply parcel to be
                    // filled.
                    boolean _status = this.binder.transact(
                            ChildSafeInterfaceStub.TRANSACTION_updateLocInterval, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code, and
                    // only then is the registered default used.
                    if (!_status && ChildSafeInterfaceStub.getDefaultImpl() != null) {
                        ChildSafeInterfaceStub.getDefaultImpl().updateLocInterval(milisec);
                        return;
                    }
                    // An exception written by the remote side is rethrown here in the caller's
                    // process.
                    _reply.readException();
                }
                finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * This is shared by all proxies and written only through the stub's setDefaultImpl.
             */
            public static ChildSafeInterface sDefaultImpl;

        }

        /**
         * FIRST_CALL_TRANSACTION is the lowest code reserved for user calls, and both the proxy
         * and onTransact depend on this constant agreeing.
         */
        static final int TRANSACTION_updateLocInterval =
                (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    //refresh location request interval
    void updateLocInterval(long milisec) throws RemoteException;
}
