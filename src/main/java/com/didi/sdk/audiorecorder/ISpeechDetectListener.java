/*
 * Binder IPC contract with a single call that delivers a detected word as a string. Proxy writes
 * the interface token and the word into a Parcel and makes a transaction; on the receiving side
 * Stub.onTransact checks the token, reads the word and calls onWordDetected. asInterface returns
 * the local object when the binder lives in the same process and a Proxy otherwise.
 */
package com.didi.sdk.audiorecorder;

public interface ISpeechDetectListener extends android.os.IInterface {
    abstract class Stub extends android.os.Binder
            implements com.didi.sdk.audiorecorder.ISpeechDetectListener {
        private static final java.lang.String DESCRIPTOR = "com.didi.sdk.audiorecorder.ISpeechDetectListener";

        /**
         * Cast an IBinder object into an com.didi.sdk.audiorecorder.ISpeechDetectListener interface,
         * generating a proxy if needed.
         */
        public static com.didi.sdk.audiorecorder.ISpeechDetectListener asInterface(android.os.IBinder obj) {
            // A null binder gives a null listener rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is a local Stub in this process, so calls skip
            // parceling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null))
                    && (iin instanceof com.didi.sdk.audiorecorder.ISpeechDetectListener)) {
                return ((com.didi.sdk.audiorecorder.ISpeechDetectListener) iin);
            }
            return new com.didi.sdk.audiorecorder.ISpeechDetectListener.Stub.Proxy(obj);
        }

        public Stub() {
            // Registers the descriptor so that queryLocalInterface can find this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Proxy and Stub must agree on this code for the call to be dispatched.
         */
        static final int TRANSACTION_onWordDetected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the interface query with the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onWordDetected: {
                    // Throws SecurityException unless the caller wrote the same descriptor token
                    // that Proxy writes.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onWordDetected(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static class Proxy implements
                com.didi.sdk.audiorecorder.ISpeechDetectListener {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onWordDetected(java.lang.String word) throws android.os.RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(word);
                    // A flags value of 0 makes the call synchronous, so it blocks until the remote
                    // onWordDetected returns.
                    mRemote.transact(Stub.TRANSACTION_onWordDetected, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    void onWordDetected(java.lang.String word) throws android.os.RemoteException;

}
