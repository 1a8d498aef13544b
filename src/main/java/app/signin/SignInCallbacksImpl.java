/*
 * Concrete callbacks whose account-response handler does nothing, so code 8 transactions are
 * accepted and have no effect.
 */
package app.signin;

import com.google.android.gms.signin.internal.zak;

public class SignInCallbacksImpl extends SignInCallbacksStub {
    @Override
    public void onAccountResponse(zak accountResponse) {
    }
}
