/*
 * Binder interface with a single callback that receives a zak account response and may throw
 * RemoteException.
 */
package app.signin;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    void onAccountResponse(zak accountResponse) throws RemoteException;
}
