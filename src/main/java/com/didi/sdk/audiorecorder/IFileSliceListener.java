/*
 * Passes the recorder's two file callbacks, the path of a newly created audio file and the path of
 * one just cut off, across a Binder. Stub turns each transaction code into the matching method
 * call. Proxy packs the path String into a Parcel and sends it, waiting for the reply. asInterface
 * returns the local Stub when caller and receiver share a process, and a Proxy otherwise.
 */
package com.didi.sdk.audiorecorder;

/**
 * Binder interface for the recording service's callbacks to another process.
 */
public interface IFileSliceListener extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements com.didi.sdk.audiorecorder.IFileSliceListener {
        private static final java.lang.String DESCRIPTOR = "com.didi.sdk.audiorecorder.IFileSliceListener";

        /**
         * Codes follow method order: created takes the first call code and sliced the next.
         * Changing the order on one side only would route paths to the wrong callback.
         */
        static final int TRANSACTION_onAudioFileCreated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onAudioFileSliced = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers under DESCRIPTOR so that a same-process lookup finds this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local Stub is returned as is, with no marshalling.
         */
        public static com.didi.sdk.audiorecorder.IFileSliceListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof com.didi.sdk.audiorecorder.IFileSliceListener) {
                return (com.didi.sdk.audiorecorder.IFileSliceListener) iin;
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
                // Answers an interface query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAudioFileCreated: {
                    // The token is checked first; the path is then read in the same order in which
                    // the Proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAudioFileCreated(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioFileSliced: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAudioFileSliced(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.didi.sdk.audiorecorder.IFileSliceListener {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAudioFileCreated(String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    // Blocks until the receiver returns; readException then rethrows an exception
                    // that the receiver reported.
                    mRemote.transact(Stub.TRANSACTION_onAudioFileCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so a failed transact still returns both parcels to the
                    // pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAudioFileSliced(String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    // Same two-way pattern as onAudioFileCreated, but with the sliced code.
                    mRemote.transact(Stub.TRANSACTION_onAudioFileSliced, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onAudioFileCreated(String value) throws android.os.RemoteException;

    void onAudioFileSliced(String value) throws android.os.RemoteException;
}
