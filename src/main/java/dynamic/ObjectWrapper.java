/*
 * Binder interface whose abstract stub passes a fixed interface descriptor string to RemoteStub.
 */
package dynamic;

import android.os.IInterface;

import app.binder.RemoteStub;

public interface ObjectWrapper extends IInterface {
  abstract class ObjectWrapperStub extends RemoteStub implements ObjectWrapper
  {
    public ObjectWrapperStub()
    {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }  
  }
}
