/*
 * Receiving side of the ISignInCallbacks binder interface. The interface descriptor is passed to
 * the RemoteStub base, and dispatchTransaction reads each transaction's arguments from the parcel
 * according to its code. Code 8 forwards its argument to onAccountResponse, which subclasses
 * implement; codes 3, 4, 6, 7 and 9 only read their arguments.
 */
package app.signin;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends app.binder.RemoteStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 3:
                // Arguments are read in the order the sender wrote them; reading the
                // ConnectionResult first is what positions the parcel at the zaa value.
                ConnectionResult connectionResult = app.binder.ParcelHelper.read(data, ConnectionResult.CREATOR);
                zaa resultPayload = app.binder.ParcelHelper.read(data, zaa.CREATOR);
                break;
            case 4:
                Status status = app.binder.ParcelHelper.read(data, Status.CREATOR);
                break;
            case 6:
                Status status2 = app.binder.ParcelHelper.read(data, Status.CREATOR);
                break;
            case 7:
                Status status3 = app.binder.ParcelHelper.read(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = app.binder.ParcelHelper.read(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                onAccountResponse(app.binder.ParcelHelper.read(data, zak.CREATOR));
                break;
            case 9:
                zag stringListPayload = app.binder.ParcelHelper.read(data, zag.CREATOR);
                break;
            default:
                // Unknown codes return false without writing a reply.
                return false;
        }
        // Each recognised code writes a no-exception header into the reply and returns true.
        reply.writeNoException();
        return true;
    }
}
