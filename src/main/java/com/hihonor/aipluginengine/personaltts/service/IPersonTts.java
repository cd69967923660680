// Binder interface as the Debian aidl tool writes it from the .aidl declaration, with the Map parameters typed
// Map<String, String> as the implementing wrappers take them.
package com.hihonor.aipluginengine.personaltts.service;
public interface IPersonTts extends android.os.IInterface
{
  /** Default implementation for IPersonTts. */
  public static class Default implements com.hihonor.aipluginengine.personaltts.service.IPersonTts
  {
    @Override public void init(java.util.Map<String, String> params, com.hihonor.aipluginengine.personaltts.service.IResultListener listener) throws android.os.RemoteException
    {
    }
    @Override public void startSynthesis(java.lang.String appId, java.lang.String text, java.lang.String speakerId, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException
    {
    }
    @Override public void stopSynthesis(java.lang.String appId) throws android.os.RemoteException
    {
    }
    @Override public void destroyEngine() throws android.os.RemoteException
    {
    }
    @Override public void startStreamSynthesis(android.os.Bundle bundle, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException
    {
    }
    @Override public void loadCacheAudio(android.os.Bundle bundle, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.hihonor.aipluginengine.personaltts.service.IPersonTts
  {
    private static final java.lang.String DESCRIPTOR = "com.hihonor.aipluginengine.personaltts.service.IPersonTts";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.hihonor.aipluginengine.personaltts.service.IPersonTts interface,
     * generating a proxy if needed.
     */
    public static com.hihonor.aipluginengine.personaltts.service.IPersonTts asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.hihonor.aipluginengine.personaltts.service.IPersonTts))) {
        return ((com.hihonor.aipluginengine.personaltts.service.IPersonTts)iin);
      }
      return new com.hihonor.aipluginengine.personaltts.service.IPersonTts.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_init:
        {
          data.enforceInterface(descriptor);
          java.util.Map<String, String> _arg0;
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          com.hihonor.aipluginengine.personaltts.service.IResultListener _arg1;
          _arg1 = com.hihonor.aipluginengine.personaltts.service.IResultListener.Stub.asInterface(data.readStrongBinder());
          this.init(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startSynthesis:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          com.hihonor.aipluginengine.personaltts.service.ISynthesisListener _arg3;
          _arg3 = com.hihonor.aipluginengine.personaltts.service.ISynthesisListener.Stub.asInterface(data.readStrongBinder());
          this.startSynthesis(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopSynthesis:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.stopSynthesis(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_destroyEngine:
        {
          data.enforceInterface(descriptor);
          this.destroyEngine();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startStreamSynthesis:
        {
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          com.hihonor.aipluginengine.personaltts.service.ISynthesisListener _arg1;
          _arg1 = com.hihonor.aipluginengine.personaltts.service.ISynthesisListener.Stub.asInterface(data.readStrongBinder());
          this.startStreamSynthesis(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_loadCacheAudio:
        {
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          com.hihonor.aipluginengine.personaltts.service.ISynthesisListener _arg1;
          _arg1 = com.hihonor.aipluginengine.personaltts.service.ISynthesisListener.Stub.asInterface(data.readStrongBinder());
          this.loadCacheAudio(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.hihonor.aipluginengine.personaltts.service.IPersonTts
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void init(java.util.Map<String, String> params, com.hihonor.aipluginengine.personaltts.service.IResultListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(params);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().init(params, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startSynthesis(java.lang.String appId, java.lang.String text, java.lang.String speakerId, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          _data.writeString(text);
          _data.writeString(speakerId);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startSynthesis, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().startSynthesis(appId, text, speakerId, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopSynthesis(java.lang.String appId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopSynthesis, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopSynthesis(appId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void destroyEngine() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_destroyEngine, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().destroyEngine();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startStreamSynthesis(android.os.Bundle bundle, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startStreamSynthesis, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().startStreamSynthesis(bundle, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void loadCacheAudio(android.os.Bundle bundle, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadCacheAudio, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().loadCacheAudio(bundle, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.hihonor.aipluginengine.personaltts.service.IPersonTts sDefaultImpl;
    }
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_startSynthesis = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_stopSynthesis = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_destroyEngine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_startStreamSynthesis = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_loadCacheAudio = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    public static boolean setDefaultImpl(com.hihonor.aipluginengine.personaltts.service.IPersonTts impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.hihonor.aipluginengine.personaltts.service.IPersonTts getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void init(java.util.Map<String, String> params, com.hihonor.aipluginengine.personaltts.service.IResultListener listener) throws android.os.RemoteException;
  public void startSynthesis(java.lang.String appId, java.lang.String text, java.lang.String speakerId, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException;
  public void stopSynthesis(java.lang.String appId) throws android.os.RemoteException;
  public void destroyEngine() throws android.os.RemoteException;
  public void startStreamSynthesis(android.os.Bundle bundle, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException;
  public void loadCacheAudio(android.os.Bundle bundle, com.hihonor.aipluginengine.personaltts.service.ISynthesisListener listener) throws android.os.RemoteException;
}
