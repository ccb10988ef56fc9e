/*
 * Sends the microphone silence state, a single boolean, across a Binder. Proxy writes it into a
 * Parcel, Stub reads it back and calls onSilenceChanged, and asInterface gives out the local Stub
 * or a Proxy depending on whether the binder lives in this process.
 */
package com.didi.sdk.audiorecorder;

/**
 * Binder interface for the recording service's callbacks to another process.
 */
public interface IMicSilenceListener extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements com.didi.sdk.audiorecorder.IMicSilenceListener {
        private static final java.lang.String DESCRIPTOR = "com.didi.sdk.audiorecorder.IMicSilenceListener";

        /**
         * The only call code; Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_onSilenceChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.didi.sdk.audiorecorder.IMicSilenceListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process is used directly, with no Parcel involved.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof com.didi.sdk.audiorecorder.IMicSilenceListener) {
                return (com.didi.sdk.audiorecorder.IMicSilenceListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Interface queries are answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSilenceChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any non-zero value reads as true.
                    this.onSilenceChanged(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.didi.sdk.audiorecorder.IMicSilenceListener {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSilenceChanged(boolean value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as 1 or 0, to match the Stub's non-zero test.
                    _data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onSilenceChanged, _data, _reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even if transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onSilenceChanged(boolean value) throws android.os.RemoteException;
}
