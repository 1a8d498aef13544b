package app.signin;

public class SignInCallbacksImpl extends SignInCallbacksStub {
}
