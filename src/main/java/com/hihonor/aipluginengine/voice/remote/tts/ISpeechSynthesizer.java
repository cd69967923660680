// Binder interface as the Debian aidl tool writes it from the .aidl declaration, with the Map parameters typed
// Map<String, String> as the implementing wrappers take them.
package com.hihonor.aipluginengine.voice.remote.tts;
public interface ISpeechSynthesizer extends android.os.IInterface
{
  /** Default implementation for ISpeechSynthesizer. */
  public static class Default implements com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer
  {
    @Override public void init(java.util.Map<String, String> params, com.hihonor.aipluginengine.voice.remote.tts.ITtsListener cb) throws android.os.RemoteException
    {
    }
    @Override public void speak(java.util.Map<String, String> params) throws android.os.RemoteException
    {
    }
    @Override public boolean isSpeaking() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void cancel() throws android.os.RemoteException
    {
    }
    @Override public void delete(java.util.Map<String, String> params) throws android.os.RemoteException
    {
    }
    @Override public void destroy() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer
  {
    private static final java.lang.String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer interface,
     * generating a proxy if needed.
     */
    public static com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer))) {
        return ((com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer)iin);
      }
      return new com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer.Stub.Proxy(obj);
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
          com.hihonor.aipluginengine.voice.remote.tts.ITtsListener _arg1;
          _arg1 = com.hihonor.aipluginengine.voice.remote.tts.ITtsListener.Stub.asInterface(data.readStrongBinder());
          this.init(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_speak:
        {
          data.enforceInterface(descriptor);
          java.util.Map<String, String> _arg0;
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.speak(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isSpeaking:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isSpeaking();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_cancel:
        {
          data.enforceInterface(descriptor);
          this.cancel();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_delete:
        {
          data.enforceInterface(descriptor);
          java.util.Map<String, String> _arg0;
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.delete(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_destroy:
        {
          data.enforceInterface(descriptor);
          this.destroy();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer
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
      @Override public void init(java.util.Map<String, String> params, com.hihonor.aipluginengine.voice.remote.tts.ITtsListener cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(params);
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().init(params, cb);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void speak(java.util.Map<String, String> params) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(params);
          boolean _status = mRemote.transact(Stub.TRANSACTION_speak, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().speak(params);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isSpeaking() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isSpeaking, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isSpeaking();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void cancel() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().cancel();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void delete(java.util.Map<String, String> params) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(params);
          boolean _status = mRemote.transact(Stub.TRANSACTION_delete, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().delete(params);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void destroy() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().destroy();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer sDefaultImpl;
    }
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_speak = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isSpeaking = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_delete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_destroy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    public static boolean setDefaultImpl(com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void init(java.util.Map<String, String> params, com.hihonor.aipluginengine.voice.remote.tts.ITtsListener cb) throws android.os.RemoteException;
  public void speak(java.util.Map<String, String> params) throws android.os.RemoteException;
  public boolean isSpeaking() throws android.os.RemoteException;
  public void cancel() throws android.os.RemoteException;
  public void delete(java.util.Map<String, String> params) throws android.os.RemoteException;
  public void destroy() throws android.os.RemoteException;
}
