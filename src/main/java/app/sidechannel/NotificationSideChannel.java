/*
 * Defines a one-method Binder interface that delivers a notification post (package name, id, tag
 * and an optional Notification) across processes. Stub is the receiving side, and asInterface
 * gives callers either the local Stub or a Proxy around a remote IBinder. Proxy writes the
 * arguments into a Parcel and sends it one-way, and onTransact reads them back in the same order
 * before calling notify. The write order in Proxy and the read order in onTransact must stay
 * identical.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the notification side channel.
 */
public interface NotificationSideChannel extends IInterface {

    public abstract static class Stub extends Binder implements NotificationSideChannel {

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a NotificationSideChannel interface,
         * generating a proxy if needed.
         */
        public static NotificationSideChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local instance is returned as it is, so same-process calls skip parceling
            // entirely.
            if (iin != null && (iin instanceof NotificationSideChannel)) {
                return (NotificationSideChannel) iin;
            }
            return new Proxy(obj);
        }

        public static NotificationSideChannel getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Reads the arguments in the order the Proxy writes them and passes them to notify.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_notify) {
                // Checks the token written by writeInterfaceToken and throws SecurityException if
                // the caller used a different descriptor.
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                int id = data.readInt();
                String tag = data.readString();
                // Proxy writes 1 before a Notification and 0 for null, so any nonzero flag means a
                // Notification follows.
                Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                notify(packageName, id, tag, notification);
                return true;
            }
            // Codes other than TRANSACTION_notify fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements NotificationSideChannel {

            private IBinder mRemote;

            /**
             * Fallback used by notify only when transact reports failure.
             */
            public static NotificationSideChannel sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void notify(String packageName, int id, String tag, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply is null because FLAG_ONEWAY makes the call return without waiting,
                    // so no result comes back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notify, _data, null,
                            IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notify(packageName, id, tag, notification);
                        return;
                    }
                } finally {
                    // Returns the parcel to the pool on every path, including the early return and
                    // any exception.
                    _data.recycle();
                }
            }
        }
        private static final String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";

        /**
         * FIRST_CALL_TRANSACTION is the lowest code available for user-defined calls.
         */
        static final int TRANSACTION_notify = IBinder.FIRST_CALL_TRANSACTION;

    }
    void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;
}
