/*
 * Runs the phone-and-password login screen: it empties the shared cookie store on creation, builds
 * the form, checks the input and passes the phone number and encrypted password to
 * UserLoginManager. The phoneNumber field is shared state, rewritten by isPhoneValid and
 * validateLoginInput just before the avatar request and the login call read it. Keyboard show and
 * hide callbacks from SoftKeyBoardSatusView become handler messages 0 and 1, which hide or restore
 * the register and forgot-password links and scroll the form. Register and forgot-password screens
 * are launched with request code 4, and an OK result from either refills the phone field.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.core.http.CookieManager;
import com.fenvetix.library.util.PhoneNumberUtil;
import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActionBarActivity;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.common.AppDoubleBackExit;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.common.SoftKeyBoardSatusView;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.ui.common.NextStepTextWatcherControl;
import com.fenvetix.ui.component.CircleImageView;
import com.fenvetix.ui.component.ClearEditText;
import com.fenvetix.ui.component.PhoneNumberInputWatcher;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActionBarActivity  implements SoftKeyBoardSatusView.SoftkeyBoardListener{
    /**
     * Holds the number with separators removed, not the raw field text; it is only current right
     * after isPhoneValid or validateLoginInput has run.
     */
    String phoneNumber;// 手机号
    private String password;
    private EditText phoneEdit;
    private ClearEditText passwordEdit;
    private final String loginPassKey = "loginPass";


    RelativeLayout rootLayout;

    Button loginButton;
    TextView forgetPasswordView;
    Button registerButton;
    ScrollView scrollView;
    CircleImageView userPhoto;

    /**
     * Filled with each view's on-screen bounds by saveViewRects during onPause; initPage creates
     * them after the views are built.
     */
    private Rect phoneRect;
    private Rect passwordRect;
    private Rect forgetPasswordRect;
    private Rect loginButtonRect;
    private Rect registerButtonRect;

    private final int valueOne = 1;
    private final int valueTwo = 2;
    private final int valueThree = 3;
    private final int valueFour = 4;
    private final int valueFive = 5;

    private final String securityPluginPackage = "com.sa.isecurity.plugin.sakbd";

    private SoftKeyBoardSatusView softKeyBoardStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cookie store is emptied each time this screen is created, before any login request
        // can be sent from it.
        CookieManager.getInstance().clear();
    }

    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what the
        // height-ratio check in the global layout listener detects.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.plat_activity_login);
        initViews();
        initListeners();
        initRects();
    }

    private void initRects() {
        phoneRect = new Rect();
        passwordRect = new Rect();
        forgetPasswordRect = new Rect();
        loginButtonRect = new Rect();
        registerButtonRect = new Rect();
    }

    private void initViews() {

        hideNavigationBar();

        scrollView = (ScrollView) findViewById(R.id.login_scroller);
        userPhoto = (CircleImageView) findViewById(R.id.user_photo);
        phoneEdit = (EditText) findViewById(R.id.plat_activity_login_phone_edit);
        phoneEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // The 13-character cap matches the length the phone field is given in the
        // NextStepTextWatcherControl map below.
        phoneEdit.setFilters(RuleUtil.createLengthFilters(13));
        passwordEdit = (ClearEditText) findViewById(R.id.plat_activity_login_password_edit);
        passwordEdit.setFilters(RuleUtil.createLengthFilters(20));


        loginButton = (Button) findViewById(R.id.plat_login_button);
        registerButton = (Button) findViewById(R.id.plat_regsiter_button);
        forgetPasswordView = (TextView) findViewById(R.id.plat_activity_login_forget_password_textview);
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        // Maps each field to a length that NextStepTextWatcherControl checks; its callbacks
        // recolour the login button and trigger the avatar lookup. The password's 6 matches the
        // minimum in validateLoginInput.
        final HashMap<EditText,Integer> needCheckInputs = new HashMap<>();
        needCheckInputs.put(phoneEdit,13);
        needCheckInputs.put(passwordEdit,6);

        new NextStepTextWatcherControl(needCheckInputs,loginButton,new NextStepTextWatcherControl.CallBackPhotoInterface() {
            @Override
            public void onMaxLengthReached() {
                // isPhoneValid also rewrites phoneNumber, so the photo request uses the number
                // just read from the field.
                if (isPhoneValid()){
                    UserPhotoManager.getInstance().requestPhoto(LoginActivity.this, phoneNumber, userPhoto);
                }
            }

            @Override
            public void onAllFilled() {
                loginButton.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onIncomplete() {
                loginButton.setTextColor(getResources().getColor(R.color.color_blue_64c6fd));
            }
        });

        phoneEdit.addTextChangedListener(new PhoneNumberInputWatcher());

        // When the starting intent carries a loginName, the phone field is prefilled and focus
        // moves to the password field.
        String phoneNum = getIntent().getStringExtra("loginName");
        if (StringUtil.isValid(phoneNum)) {
            phoneEdit.setText(phoneNum);
            passwordEdit.requestFocus();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.login_root_layout);

        findViewById(R.id.login_root_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Invisible height is the root view height minus the layout height. For example,
                // 720 hidden out of 1920 gives 0.375, which is above 0.13, so the links are
                // hidden. This listener never shows them again; handler message 1 does that.
                int rootInvisibleHeight = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                double rateOfHeight = (double) rootInvisibleHeight / rootLayout.getRootView().getHeight();

                // 软键盘弹出时隐藏底部按钮
                if (rateOfHeight > 0.13) {

                    forgetPasswordView.setVisibility(View.GONE);
                    registerButton.setVisibility(View.GONE);
                }
            }
        });

        // The container can only take focus because of the two calls before requestFocus.
        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        loginLayout.setFocusable(true);
        loginLayout.setFocusableInTouchMode(true);
        loginLayout.requestFocus();

        softKeyBoardStatusView = (SoftKeyBoardSatusView) findViewById(R.id.login_soft_status_view);
        softKeyBoardStatusView.setSoftkeyBoardListener(LoginActivity.this);

        // The avatar is taken from the cache under the saved login_name, with the default head
        // image when nothing is cached.
        String loginName = LklPreferences.getInstance().getString("login_name");
        Bitmap bitmap = UserPhotoManager.getInstance().loadCachedBitmap(loginName);
        if (bitmap != null) {
            userPhoto.setImageBitmap(bitmap);
        } else {
            userPhoto.setImageResource(R.drawable.login_default_head);
        }
    }

    private void initListeners() {
        // The activity is the click listener for all three views; onClick tells them apart by view
        // id.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // View bounds are captured on each pause, while the layout is still attached.
        saveViewRects();

        if (phoneEdit != null) {
            passwordEdit.requestFocus();
        }

    }

    private void saveViewRects() {
        phoneEdit.getGlobalVisibleRect(phoneRect);
        passwordEdit.getGlobalVisibleRect(passwordRect);
        forgetPasswordView.getGlobalVisibleRect(forgetPasswordRect);
        loginButton.getGlobalVisibleRect(loginButtonRect);
        registerButton.getGlobalVisibleRect(registerButtonRect);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AppDoubleBackExit.onBackPressed(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.plat_login_button) {// 登录
            if (validateLoginInput()) {
                // Login runs only after validation passes. The number and password come from the
                // fields that validateLoginInput has just set, and the password goes through
                // CommonEncrypt.encrypt first.
                UserLoginManager.getInstance().login(this, true, phoneNumber, CommonEncrypt.encrypt(password));
            }
        } else if (viewId == R.id.plat_regsiter_button) {// 注册
            openRegister();
        } else if (viewId == R.id.plat_activity_login_forget_password_textview) {// 忘记密码
            openForgetPassword();
        }
    }

    /**
     * Has a side effect: it stores the cleaned number in phoneNumber before checking that it is
     * non-blank and valid.
     */
    final boolean isPhoneValid(){
        this.phoneNumber = StringUtil.removeSeparators(phoneEdit.getText().toString().trim());
        return !StringUtil.isBlank(phoneNumber) && PhoneNumberUtil.isValidPhoneNumber(phoneNumber);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown. For example,
     * phone "12345" with password "abc" reports only the phone error. The password is trimmed and
     * must be 6 to 20 characters, so a 5-character password fails.
     */
    private boolean validateLoginInput() {
        boolean flag = true;
        this.phoneNumber = StringUtil.removeSeparators(phoneEdit.getText().toString().trim());
        this.password = passwordEdit.getText().toString().trim();
        if (StringUtil.isBlank(phoneNumber)) {
            ToastUtil.showToast(this, R.string.plat_plese_input_your_phonenumber);
            flag = false;
        } else if (!PhoneNumberUtil.isValidPhoneNumber(phoneNumber)) {
            ToastUtil.showToast(this, R.string.plat_plese_input_your_phonenumber_error);
            flag = false;
        } else if (StringUtil.isBlank(password)) {
            ToastUtil.showToast(this, R.string.plat_plese_input_your_password);
            flag = false;
        } else {
            int length = password.length();
            if (length < 6 || length > 20) {
                ToastUtil.showToast(this, R.string.plat_plese_input_your_password_error);
                flag = false;
            }
        }
        return flag;
    }

    private void openRegister() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only the register path resets BusinessLauncher before launching. Both paths use request
        // code 4, which onActivityResult handles.
        BusinessLauncher.getInstance().reset();
        BusinessLauncher.getInstance().launch(this, "register", intent, 4);
    }

    private void openForgetPassword() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BusinessLauncher.getInstance().launch(this, "backpassword", intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserLoginManager sees every result, whatever the request code, before the code-4
        // handling below.
        UserLoginManager.getInstance().onActivityResult(this, requestCode, resultCode);
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    fillLoginName(data);
                }
                break;
        }
    }

    /**
     * With any non-null result data the password is cleared, even when loginName is missing or
     * invalid.
     */
    private void fillLoginName(Intent data) {
        if (data != null) {
            String loginName = data.getStringExtra("loginName");
            if (StringUtil.isValid(loginName)) {
                phoneEdit.setText(loginName);
            }
            passwordEdit.setText("");
        }
    }

    @Override
    public final void onKeyboardShow(int keyboardHeight) {

        loginButton.getScrollY();

        // The keyboard height is boxed into obj, and handler case 0 unboxes it as an Integer.
        Message message = new Message();
        message.what = 0;
        message.obj = keyboardHeight;
        handler.sendMessage(message);
    }

    @Override
    public final void onKeyboardHide() {
        // The links reappear only after a 200 ms delay, posted as message 1.
        handler.sendEmptyMessageDelayed(1, 200);
    }


    final int stateIdle = 0;
    final int stateActive = 1;


    // 0: 键盘弹出, 1: 键盘收起
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 0:
                    int keyboardHeight = (Integer) msg.obj;

                    forgetPasswordView.setVisibility(View.GONE);
                    registerButton.setVisibility(View.GONE);

                    scrollView.smoothScrollBy(0, keyboardHeight);
                    break;

                case 1:
                    forgetPasswordView.setVisibility(View.VISIBLE);
                    registerButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
