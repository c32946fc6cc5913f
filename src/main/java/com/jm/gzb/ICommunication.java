package com.jm.gzb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls from the push process (PushMessageHandler) into the main process (CoreService), written
 * as the AIDL compiler would write it: Stub is the service side, Stub.Proxy the caller side.
 */
public interface ICommunication extends IInterface {
    boolean isForeground() throws RemoteException;
    boolean isOnCall() throws RemoteException;
    boolean isActive() throws RemoteException;
    void onCallEvent(String callId) throws RemoteException;
    void updatePushToken() throws RemoteException;
    void onUrgentNoticeEvent() throws RemoteException;
    void onAwakenNoticeEvent() throws RemoteException;
    void onConflict() throws RemoteException;
    void onBlackBoxEvent(String uploadDir) throws RemoteException;

    abstract class Stub extends Binder implements ICommunication {
        private static final String DESCRIPTOR = "com.jm.gzb.ICommunication";
        static final int TRANSACTION_isForeground = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isOnCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCallEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_updatePushToken = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onUrgentNoticeEvent = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onAwakenNoticeEvent = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onConflict = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onBlackBoxEvent = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommunication asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICommunication) {
                return (ICommunication) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_isForeground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isForeground();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isOnCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isOnCall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isActive: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onCallEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    onCallEvent(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePushToken: {
                    data.enforceInterface(DESCRIPTOR);
                    updatePushToken();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUrgentNoticeEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    onUrgentNoticeEvent();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAwakenNoticeEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    onAwakenNoticeEvent();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConflict: {
                    data.enforceInterface(DESCRIPTOR);
                    onConflict();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBlackBoxEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    onBlackBoxEvent(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICommunication {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isForeground() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isForeground, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOnCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isOnCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isActive, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCallEvent(String callId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    mRemote.transact(TRANSACTION_onCallEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updatePushToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_updatePushToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUrgentNoticeEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onUrgentNoticeEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAwakenNoticeEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onAwakenNoticeEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConflict() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onConflict, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBlackBoxEvent(String uploadDir) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uploadDir);
                    mRemote.transact(TRANSACTION_onBlackBoxEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
