package dynamic;

import android.os.IInterface;

import common.BaseStub;

public interface ObjectWrapper extends IInterface {
  abstract class ObjectWrapperStub extends BaseStub implements ObjectWrapper
  {
    public ObjectWrapperStub()
    {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }  
  }
}
