/*
 * Binder IPC contract for a single-sign-on service that provides a token, the current user name,
 * and a credential check. RemoteSSOStub is the service-side base: onTransact reads each
 * transaction code, calls the matching abstract method and writes the result into the reply.
 * asInterface is the client entry point: it returns the local object when the binder is in the
 * same process and otherwise wraps it in RemoteSSOProxy, which writes the arguments into Parcels
 * and blocks on transact. Both sides must agree on DESCRIPTOR, the three transaction codes and the
 * order of arguments.
 */
package com.sina.sso;

import android.os.RemoteException;

/**
 * SSO远程服务的AIDL接口。
 */
public interface RemoteSSO extends android.os.IInterface {
    /**
     * 获得token。
     * 
     * @return token
     * @throws RemoteException
     */
    String getToken() throws RemoteException;

    /**
     * 获得当前登录用户的用户名。
     * @return 用户名
     * @throws RemoteException
     */
    String getUserName() throws RemoteException;

    /**
     * 校验给定的用户信息。
     * 
     * @param user 用户
     * @param srcUrl 请求的url地址
     * @return 校验结果
     * @throws RemoteException
     */
    boolean checkCredential(String user, String srcUrl) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class RemoteSSOStub extends android.os.Binder implements RemoteSSO {

        /**
         * A null binder gives null; a same-process object of this interface is returned directly
         * with no marshalling; anything else is wrapped in a proxy.
         */
        public static RemoteSSO asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder is local and was attached
            // under the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof RemoteSSO)) {
                return ((RemoteSSO) iin);
            }
            return new RemoteSSOProxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
            // The standard interface query is answered with the descriptor so that callers can
            // confirm which interface this binder provides.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getToken: {
                // enforceInterface checks that the caller wrote this descriptor as the first token
                // and throws SecurityException if it did not.
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getToken();
                // writeNoException comes before the result; the proxy's readException reads it in
                // the same place.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getUsername: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getUserName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_checkCredential: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                // The arguments are read in the order the proxy writes them: user first, then
                // srcUrl.
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                boolean _result = this.checkCredential(_arg0, _arg1);
                reply.writeNoException();
                // The boolean is sent as an int, 1 for true and 0 for false; the proxy treats any
                // nonzero value as true.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side marshaller; each call writes the descriptor token and then its arguments, in
         * the order onTransact reads them.
         */
        private static final class RemoteSSOProxy implements RemoteSSO {
            private android.os.IBinder mRemote;

            RemoteSSOProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getToken() throws android.os.RemoteException {
                // Parcels come from a shared pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a synchronous call that waits for the service's reply.
                    mRemote.transact(RemoteSSOStub.TRANSACTION_getToken, _data, _reply, 0);
                    // Re-throws on the client side any exception the service wrote into the reply.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getUserName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(RemoteSSOStub.TRANSACTION_getUsername, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean checkCredential(String user, String srcUrl) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the stub's reads: user, then srcUrl.
                    _data.writeString(user);
                    _data.writeString(srcUrl);
                    mRemote.transact(RemoteSSOStub.TRANSACTION_checkCredential, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The codes are numbered in sequence from FIRST_CALL_TRANSACTION; a proxy and a stub built
         * with different numbering would call the wrong methods.
         */
        static final int TRANSACTION_getToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getUsername = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        
        static final int TRANSACTION_checkCredential = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * The interface token written by every proxy call and checked by every stub handler; both
     * sides must use the same string.
     */
    static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";
}
