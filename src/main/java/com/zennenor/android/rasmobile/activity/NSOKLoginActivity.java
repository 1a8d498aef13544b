/*
 * Builds a login screen in code, fills it from saved account preferences, and signs in through the
 * shared session singleton. A tap on the login button, or a stored auto-login setting found at
 * creation, shows a progress dialog and calls login() 500 ms later. login() copies the form's
 * credentials into the session, runs the certificate request on a worker thread and handles the
 * result back on the UI thread. If the result code is success it opens the site list and finishes;
 * otherwise an alert explains the failure. Stored account data is replaced only on a passed
 * certificate request or on the skip path, and the preferences singleton is saved in onDestroy.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RNSOKTotalInfo;

import app.util.DisplayUtils;

import app.core.FeatureFlags;

import app.device.AccountPreferences;
import app.device.AccountPreferences.AccountData;

import app.brilerel.NsokSession;

/**
 * @brief 로그인 화면
 */
public class NSOKLoginActivity extends MessageActivity
{
    /**
     * Special user id that login() compares ignoring case; a match skips the certificate request
     * and goes straight to the site list. It is public, static and not final, so other code can
     * reassign it.
     */
    public static String loginSkipToken = "##loginSkip##";
    
    /**
     * Created non-cancelable in onCreate before any login can start, and dismissed in onStop,
     * which also covers the case where the screen is left for the site list.
     */
    private ProgressDialog pdialog;
    /**
     * Credentials are read from this form when login() runs, not when the button is clicked, so
     * edits made during the 500 ms delay are still sent.
     */
    private LoginForm      form;

    /**
     * Both counters are shared with the form's image click listeners: this one is raised by the
     * top image and logoTapCount by the logo, and the logo handler acts only when both are at
     * least 10.
     */
    private int            loginBackTapCount = 0;
    private int            logoTapCount      = 0;

    @Override
    protected int getBackgroundResource() {
        // Resources.ID_NULL is the platform's "no resource" value, so this screen supplies no
        // background resource to the base class.
        return Resources.ID_NULL;
    }

    @Override
    protected ViewGroup createContainer() {
        // No container is supplied; the whole layout is installed with setContentView in onCreate.
        return null;
    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    public void onInitialize() {
    }

    /**
     * Messages sent to this screen are ignored.
     */
    @Override
    public void onMessage(int aWhat, Bundle aParam) {
    }

    @Override
    public void onBackPressed() {
    	// Hides the soft keyboard through the form's window token before the default back
    	// handling; the form is created in onCreate, so this relies on onCreate having run.
    	InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(form.getWindowToken(),0);
        super.onBackPressed();
    }

    /**
     * Order matters: preferences are loaded before they are read, the form exists before listeners
     * are attached, and auto-login starts only after the content view is set.
     */
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullscreen(false);

        AccountPreferences.getInstance().load(this);
        // Read only after load(), so the form is filled with the stored values rather than
        // whatever the singleton held before.
        AccountData data = AccountPreferences.getInstance().copyData();

        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getString(R.string.RS_CONNECTING));
        pdialog.setCancelable(false);

        form = new LoginForm(this);
        form.setUserId(data.userId);
        // Password and checkbox are restored only when auto-login was saved; otherwise only the id
        // is filled and the password field stays empty.
        if (data.autoLogin) {
            form.setPassword(data.password);
            form.setAutoLoginChecked(data.autoLogin);
        }

        // Shared handler for the login button: it hides the keyboard, shows the progress dialog,
        // then runs login() 500 ms later.
        View.OnClickListener loginOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(NSOKLoginActivity.this.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(form.getWindowToken(),0);
                pdialog.show();

                // Delay Request
                Handler handler = new Handler();
                // The Handler is created inside onClick on the main thread, so the delayed login()
                // also runs on the main thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        login();
                    }
                }, 500);
            }
        };
        // The listener is set here, after the form has been built, because setLoginClickListener
        // uses the button that the form looks up in its constructor.
        form.setLoginClickListener(loginOnClickListener);
        
        // Privacy Statement Listener
        form.setPrivacyClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the privacy page in whatever app handles ACTION_VIEW for this address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://home.acme.example/mobile/member/contentCourse.do"));
                startActivity(intent);
            }
        });

        // The form fills a white full-screen RelativeLayout and is centred in it.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        relativeLayout.addView(form, relativeLayoutParam);

        setContentView(relativeLayout);
        
        // Auto-login follows the same path as a button tap, with the same 500 ms delay, but posts
        // through the base class handler from getHandler().
        if (data.autoLogin) {
            pdialog.show();

            getHandler().postDelayed(new Runnable() {
                public void run() {
                    login();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the preferences singleton, so any updateData() call made by login() before
        // finish() is saved here.
        AccountPreferences.getInstance().save(this);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
        // Dismisses the progress dialog whenever the screen stops, including after a successful
        // login has started the site list.
        pdialog.dismiss();
    }

    /**
     * Builds the account record to save: only the user id unless the checkbox is selected, in
     * which case autoLogin and the password are added. With the box unchecked, the password and
     * flag stay at AccountData's defaults. The saved record then replaces any stored password once
     * updateData() is called.
     */
    private void login() {
        final AccountData accData = new AccountData();
        accData.userId = form.getUserId();
        if (form.isAutoLoginChecked()) {
            accData.autoLogin = true;
            accData.password = form.getPassword();
        }

        // The session gets the id and password on both paths, whatever the checkbox state.
        NsokSession.getInstance().setLoginId(form.getUserId());
        NsokSession.getInstance().setPassword(form.getPassword());

        // Skip path, run on the main thread: "##LOGINSKIP##" matches too, because case is ignored.
        // No network call is made, and the progress dialog remains until onStop.
        if (form.getUserId().equalsIgnoreCase(loginSkipToken)){
            AccountPreferences.getInstance().updateData(accData);

            Intent intent = new Intent(NSOKLoginActivity.this, SiteListActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The certificate request runs on a new worker thread, and its result is handed to
        // runOnUiThread because dialogs and activity navigation must happen on the UI thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                final NsokSession session = NsokSession.getInstance();
                boolean success = session.requestCertificate();
                
                // A final copy, because an anonymous Runnable may only capture final or
                // effectively final locals.
                final boolean loginSuccess = success;
                
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Two levels of outcome: requestCertificate() decides between the success
                        // and failure branches, then the session's error code decides whether to
                        // enter the site list. Account data is saved whenever the first check
                        // passes, even if the error code later blocks entry.
                        if (loginSuccess) {
                            // 사용자 인증 성공
                            AccountPreferences.getInstance().updateData(accData);

                            pdialog.hide();

                            // 사용자 로그인 성공
                            RNSOKTotalInfo totalInfo = session.getTotalInfo();
                            // Only an exact match with SUCCESS's code proceeds; finish() removes
                            // the login screen, so back from the site list does not return here.
                            if (NsokSession.ResultCode.SUCCESS.getCode() == totalInfo.getErrorCode()) {
                                Intent intent = new Intent(NSOKLoginActivity.this, SiteListActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                AlertDialog.Builder alertDlg = new AlertDialog.Builder(NSOKLoginActivity.this);
                                alertDlg.setTitle(R.string.RS_DISCONNECTED);
                                // The integer code is turned into a ResultCode and then into a
                                // string id. For example, PASSWORD_EXPIRED shows RS_NSOK_ERROR_7;
                                // the user stays on the form after pressing OK.
                                alertDlg.setMessage(getErrorMessageResId(NsokSession.ResultCode.fromCode(totalInfo.getErrorCode())));
                                alertDlg.setPositiveButton(R.string.RS_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                alertDlg.create().show();
                            }
                        } else {
                            // 사용자 인증 실패

                            pdialog.hide();
                            
                            // Shown when requestCertificate() returns false: a fixed Korean title
                            // and message that includes a support phone number.
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(NSOKLoginActivity.this);
                            alertDlg.setTitle("로그인 실패");
                            alertDlg.setMessage("사용자의 ID, 비밀번호가 올바르지 않습니다. \nACME고객센터 : 0000-0000");
                            // A null listener is enough; the OK button closes the dialog on its
                            // own.
                            alertDlg.setPositiveButton(R.string.RS_OK, null);
                            alertDlg.show();
                        }
                    }
                });
            }
        });
        thread.start();
    }
    
    /**
     * 에러 코드를 에러 메시지 리소스 id로 변환하는 함수
     * @param resultCode 에러 코드
     * @return 에러 메시지 리소스 id
     */
    private static final int getErrorMessageResId(NsokSession.ResultCode resultCode) {
        // Maps each listed ResultCode to its message string. Any code not listed, SUCCESS
        // included, falls to the default RS_NSOK_ERROR_1003.
        switch (resultCode) {
            case LOGIN_FAILED:
                return R.string.RS_NSOK_ERROR_1;
            case CONTRACT_TERMINATED:
                return R.string.RS_NSOK_ERROR_2;
            case NO_IP:
                return R.string.RS_NSOK_ERROR_3;
            case FAILED_MANY_TIMES:
                return R.string.RS_NSOK_ERROR_6;
            case PASSWORD_EXPIRED:
                return R.string.RS_NSOK_ERROR_7;
            case LOGIN_TOO_MANY_TIMES:
                return R.string.RS_NSOK_ERROR_8;
            case SERVER_DB_FAILED:
                return R.string.RS_NSOK_ERROR_98;
            case UNKOWN:
                return R.string.RS_NSOK_ERROR_99;
            case ENCRYPT_FAILED:
                return R.string.RS_NSOK_ERROR_1001;
            case DECRYPT_FAILED:
                return R.string.RS_NSOK_ERROR_1002;
            default:
                return R.string.RS_NSOK_ERROR_1003;
        }
    }

    /**
     * Login form built from code as a vertical LinearLayout. It is an inner class so its image
     * listeners can change the activity's tap counters. It generates view ids, builds the rows
     * with the helpers below, and then finds its widgets again by id to fill its final fields.
     */
    class LoginForm extends LinearLayout
    {
        /**
         * Ids come from View.generateViewId() in the constructor and are set on the widgets the
         * helpers create, so findViewById can locate those widgets afterward.
         */
        int                  idFieldViewId;
        int                  passwordFieldViewId;
        int                  autoLoginViewId;
        int                  loginButtonViewId;
        int                  privacyButtonViewId;

        final EditText       idEditText;
        final EditText       passwordEditText;
        final Button         autoLoginCheckBox;
        final Button         loginButton;
        final Button         privacyButton;

        /**
         * One watcher is shared by both text fields. Field initializers run after super() and
         * before the rest of the constructor body, so it is ready before createInputField()
         * registers it.
         */
        final TextWatcher    textWatcher = new LoginFieldWatcher();

        public LoginForm(Context aContext) {
            super(aContext);

            LinearLayout.LayoutParams linearLayoutParam;

            setBackgroundColor(0x00000000);
            setBackgroundColor(Color.rgb(0xFF, 0xFF, 0xFF));
            setOrientation(LinearLayout.VERTICAL);

            {
                LinearLayout layout = new LinearLayout(aContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height that wraps
                // the content.
                linearLayoutParam = new LinearLayout.LayoutParams(-1, -2);
                layout.setGravity(Gravity.TOP | Gravity.RIGHT);
                layout.setLayoutParams(linearLayoutParam);

                addView(layout);

                ImageView view = new ImageView(aContext);
                view.setBackgroundResource(R.drawable.login_back);
                linearLayoutParam = new LinearLayout.LayoutParams(-2, -2);
                view.setLayoutParams(linearLayoutParam);
                // Taps on the top image only raise loginBackTapCount; it has no visible effect on
                // its own.
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ++loginBackTapCount;
                    }
                });

                layout.addView(view);
            }

            {
                LinearLayout layout = new LinearLayout(aContext);
                linearLayoutParam = new LinearLayout.LayoutParams(-1, -2);
                linearLayoutParam.setMargins(0, DisplayUtils.dipToPixels(24),
                        0, 0);
                layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                layout.setLayoutParams(linearLayoutParam);

                addView(layout);

                ImageView view = new ImageView(aContext);
                view.setBackgroundResource(R.drawable.login_logo);
                layout.addView(view);

                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Taps may come in any order. Example: 10 logo taps, then 10 taps on the
                        // top image, then one more logo tap passes the check, because logoTapCount
                        // keeps counting until both counters are reset.
                        ++logoTapCount;

                        if (loginBackTapCount >= 10 && logoTapCount >= 10) {
                            Toast toast = null;
                            // The first qualifying sequence turns the test-server flag on and
                            // shows its address; later sequences only show a notice, and nothing
                            // here turns the flag off again.
                            if (FeatureFlags.useTestServer == false) {
                                FeatureFlags.useTestServer = true;
                                toast = Toast.makeText(getBaseContext(), "디버그 서버 : http://webtest.acme.example:18080/web/AcmeWebService.jws", Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(getBaseContext(), "디버그 서버로 동작 중 입니다.", Toast.LENGTH_LONG);
                            }

                            toast.show();

                            // Both counters start again from zero, so another 10 plus 10 taps are
                            // needed.
                            logoTapCount = 0;
                            loginBackTapCount = 0;
                            
                        }
                    }
                });
            }

            {
                LinearLayout layout = new LinearLayout(aContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                linearLayoutParam = new LinearLayout.LayoutParams(-2, -2);
                linearLayoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                linearLayoutParam.setMargins(0, DisplayUtils.dipToPixels(72),
                        0, 0);
                layout.setLayoutParams(linearLayoutParam);

                addView(layout);

                // Ids are generated before the helpers run so each widget is created with its id.
                idFieldViewId = View.generateViewId();
                passwordFieldViewId = View.generateViewId();
                autoLoginViewId = View.generateViewId();
                loginButtonViewId = View.generateViewId();
                privacyButtonViewId = View.generateViewId();

                // The parent layout was added to the form before these rows, so the findViewById
                // calls below, which search this form's subtree, can reach the new fields.
                layout.addView(createIdField(aContext, idFieldViewId));
                {
                    LinearLayout lineLayout = new LinearLayout(aContext);
                    // A 1 dp grey line placed between rows as a divider.
                    lineLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dipToPixels(1)));
                    lineLayout.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
                    layout.addView(lineLayout);
                }
                layout.addView(createPasswordField(aContext, passwordFieldViewId));
                {
                    LinearLayout lineLayout = new LinearLayout(aContext);
                    lineLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dipToPixels(1)));
                    lineLayout.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
                    layout.addView(lineLayout);
                }
                layout.addView(createAutoLoginRow(aContext, autoLoginViewId));

                // These lookups must come after the rows are added; done earlier they would return
                // null and the final fields would stay null.
                idEditText = (EditText) findViewById(idFieldViewId);
                passwordEditText = (EditText) findViewById(passwordFieldViewId);
                autoLoginCheckBox = (Button) findViewById(autoLoginViewId);
            }

            {
                LinearLayout layout = new LinearLayout(aContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                linearLayoutParam = new LinearLayout.LayoutParams(-2, -2);
                linearLayoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                linearLayoutParam.setMargins(0, DisplayUtils.dipToPixels(88),
                        0, 0);
                layout.setLayoutParams(linearLayoutParam);

                addView(layout);

                layout.addView(createLoginButtonRow(aContext, loginButtonViewId));
                layout.addView(createPrivacyButtonRow(aContext, privacyButtonViewId));

                // Same lookup pattern as above for the two buttons, done after both rows are
                // added.
                loginButton = (Button) findViewById(loginButtonViewId);
                privacyButton = (Button) findViewById(privacyButtonViewId);
            }
        }

        /**
         * Builds a label followed by a 42 dp button that works as a checkbox: each click flips the
         * button's selected state, and isAutoLoginChecked() reads that state.
         */
        private final View createAutoLoginRow(Context aContext, int aViewId) {
            final Button checkBox;
            final LinearLayout autoLoginLayout;
            LayoutParams linearLayoutParam;

            autoLoginLayout = new LinearLayout(aContext);
            autoLoginLayout.setBackgroundColor(0x00000000);
            autoLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
            autoLoginLayout.setGravity(Gravity.CENTER_VERTICAL);

            {
                linearLayoutParam = new LinearLayout.LayoutParams(-2, -2);
                linearLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                // A 150 dp left margin pushes the label, and the button after it, toward the right
                // side.
                linearLayoutParam.setMargins(DisplayUtils.dipToPixels(150), 0, 0, 0);
                TextView textView = new TextView(aContext);
                textView.setText("자동로그인");
                textView.setTextColor(Color.rgb(0x00, 0x00, 0x00));
                textView.setLayoutParams(linearLayoutParam);
                autoLoginLayout.addView(textView);
            }

            {
                final Button button = new Button(aContext);
                button.setId(aViewId);
                button.setBackgroundResource(R.drawable.nsok_login_checkbox);
                button.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        button.setSelected(!button.isSelected());
                    }
                });

                checkBox = button;
                linearLayoutParam = new LinearLayout.LayoutParams(
                        DisplayUtils.dipToPixels(42), DisplayUtils.dipToPixels(42));
                linearLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                button.setLayoutParams(linearLayoutParam);
                autoLoginLayout.addView(checkBox);
            }

            return autoLoginLayout;
        }

        /**
         * Builds one text field wrapped in a LinearLayout. The password variant masks its input,
         * turns off the full-screen extract editor and replaces the "ID" hint with "Password".
         * Both variants register the shared watcher, so a change in either field updates the login
         * button's enabled state.
         */
        private final View createInputField(Context aContext, int aViewId,
                boolean aIsPassword) {
            final LinearLayout layout = new LinearLayout(aContext);
            layout.setBackgroundColor(0x00000000);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -2);
            param.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

            final EditText editText = new EditText(aContext);
            editText.setId(aViewId);
            editText.setTextColor(Color.BLACK);
            editText.setSingleLine();
            editText.setBackgroundColor(0x00000000);
            editText.setTextColor(Color.rgb(0x5D, 0x5D, 0x5D));
            editText.setHint("ID");

            if (aIsPassword) {
                editText.setTransformationMethod(new PasswordTransformationMethod());
                // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen edit
                // view, which otherwise would show the field's text there.
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                editText.setHint("Password");
            }

            editText.setLayoutParams(param);

            editText.addTextChangedListener(textWatcher);
            layout.addView(editText);

            return layout;
        }

        private final View createIdField(Context aContext, int aViewId) {
            return createInputField(aContext, aViewId, false);
        }

        private final View createLoginButtonRow(Context aContext, int aViewId) {
            final Button button;
            final LinearLayout buttonLayout;
            LinearLayout.LayoutParams linearLayoutParam;

            button = new Button(aContext);
            button.setId(aViewId);
            button.setBackgroundResource(R.drawable.nsok_login_btn);

            // Every entry maps to opaque white. The last entry, "not checkable", also matches a
            // plain button that is disabled, so the text stays white even while the watcher keeps
            // the button disabled.
            ColorStateList colorStateList = new ColorStateList(new int[][] {
                    new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_focused },
                    new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_pressed },
                    new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_selected },
                    new int[] { android.R.attr.state_enabled },
                    new int[] { -android.R.attr.state_checkable } },
                    new int[] { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
                            0xFFFFFFFF });

            button.setTextColor(colorStateList);
            button.setText(R.string.nsok_log_in);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            linearLayoutParam = new LinearLayout.LayoutParams(-1, -2);
            linearLayoutParam.gravity = Gravity.CENTER_VERTICAL;
            button.setLayoutParams(linearLayoutParam);

            buttonLayout = new LinearLayout(aContext);
            buttonLayout.setBackgroundColor(0x00000000);
            buttonLayout.addView(button);

            return buttonLayout;
        }

        private final View createPasswordField(Context aContext, int aViewId) {
            return createInputField(aContext, aViewId, true);
        }

        private final View createPrivacyButtonRow(Context aContext, int aViewId){
            final Button button;
            final LinearLayout buttonLayout;
            LinearLayout.LayoutParams linearLayoutParam;

            button = new Button(aContext);
            button.setId(aViewId);
            button.setBackgroundResource(R.drawable.nsok_login_pribtn);

            // Enabled and focused, pressed or selected give the first colour; enabled in any other
            // state, or a plain button that is disabled, gives black.
            ColorStateList colorStateList = new ColorStateList(new int[][] {
                    new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_focused },
                    new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_pressed },
                    new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_selected },
                    new int[] { android.R.attr.state_enabled },
                    new int[] { -android.R.attr.state_checkable } },
                    new int[] { Color.rgb(0xde, 0x5a, 00), Color.rgb(0xde, 0x5a, 00), Color.rgb(0xde, 0x5a, 00),
                            Color.BLACK, Color.BLACK });

            button.setTextColor(colorStateList);
            button.setText("개인정보방침");
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            linearLayoutParam = new LinearLayout.LayoutParams(-1, -2);
            linearLayoutParam.gravity = Gravity.CENTER_VERTICAL;
            button.setLayoutParams(linearLayoutParam);

            buttonLayout = new LinearLayout(aContext);
            buttonLayout.setBackgroundColor(0x00000000);
            buttonLayout.addView(button);

            return buttonLayout;
        }

        public boolean isAutoLoginChecked() {
            // The checkbox state is the button's selected flag, which is flipped on click or set
            // by setAutoLoginChecked().
            return autoLoginCheckBox.isSelected();
        }

        public String getPassword() {
            return passwordEditText.getText().toString();
        }

        public void setAutoLoginChecked(boolean aIsChecked) {
            autoLoginCheckBox.setSelected(aIsChecked);
        }

        public void setLoginClickListener(OnClickListener aLoginOnClickListener) {
            loginButton.setOnClickListener(aLoginOnClickListener);
        }

        public void setPassword(String aPassword) {
            // Setting the text fires the shared watcher, so filling the password in onCreate also
            // re-checks whether the login button is enabled.
            passwordEditText.setText(aPassword);
        }

        public void setPrivacyClickListener(OnClickListener aOnClicklistener){
            privacyButton.setOnClickListener(aOnClicklistener);
        }

        public void setUserId(String aUserId) {
            idEditText.setText(aUserId);
        }

        public String getUserId() {
            return idEditText.getText().toString();
        }

        /**
         * Enables the login button only while both fields hold text. For example, id "kim" with an
         * empty password disables it. Until either field changes, the button keeps its default
         * enabled state.
         */
        class LoginFieldWatcher implements TextWatcher
        {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                loginButton.setEnabled(
                		!idEditText.getText().toString().isEmpty()
                		&&
                		!passwordEditText.getText().toString().isEmpty());
            }
        }
    }
}
