/*
 * Provides a secure-keyboard input field that shows a right-side clear icon only while it is
 * focused and not empty, and that exposes the typed value in several derived forms. The
 * constructor loads a keyboard private key from FenvetixNative and calls refreshMask. refreshMask
 * captures the icon and registers the view as its own focus and text listener, so onFocusChange
 * and onTextChanged can toggle the icon through updateClearIcon. Every public accessor goes
 * through showKeyboard, which RSA-decrypts getValue() with that key, and then returns the
 * plaintext, a salted MD5 of it, a CommonEncrypt result, or a character-class bit mask.
 */
package com.fenvetix.platform.common.securitykeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.encryption.RSAEncrypt;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.CommonEncrypt;
import com.sa.isecurity.plugin.SAEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带清除图标的安全键盘输入框。
 */
public class SecurityEditText extends SAEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * The icon is kept even while hidden, because updateClearIcon swaps it in and out of the right
     * drawable slot; a null right slot is what marks it hidden.
     */
    private Drawable clearIcon;
    /**
     * Holds the latest onFocusChange value, so onTextChanged shows the icon only while the field
     * has focus.
     */
    private boolean focused;
    private final String keyboardPrivateKey;    //自定义键盘私钥

    public SecurityEditText(Context context) {
        this(context, null);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This must be set before any accessor runs, since every decryption in showKeyboard loads
        // this key.
        keyboardPrivateKey = FenvetixNative.getKeyBoardPrivateKey();
        refreshMask();
    }

    private void refreshMask() {
        // Index 2 is the right drawable. One supplied by the layout is reused; otherwise the
        // default selector is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.l_edit_delete_selector);
        }
        // setCompoundDrawables needs explicit bounds, so the icon is sized once here to its
        // intrinsic dimensions.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon(false); // 默认设置隐藏图标

        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框文本改变的监听
        addTextChangedListener(this);
    }

    /*
        * 当手指抬起的位置在clean的图标的区域
        * 我们将此视为进行清除操作
        * getWidth():得到控件的宽度
        * event.getX():抬起时的坐标(该坐标是相对于控件本身而言的)
        * getTotalPaddingRight():clean的图标左边缘至控件右边缘的距离
        * getPaddingRight():clean的图标右边缘至控件右边缘的距离
        * 于是:
        * getWidth() - getTotalPaddingRight()表示:
        * 控件左边到clean的图标左边缘的区域
        * getWidth() - getPaddingRight()表示:
        * 控件左边到clean的图标右边缘的区域
        * 所以这两者之间的区域刚好是clean的图标的区域，
        * 左右各放宽10个像素
        */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // 取出右侧的drawable，仅在图标显示时响应清除
            boolean isInnerWidth = (event.getX() > getWidth() - getTotalPaddingRight() - 10) && (event.getX() < getWidth() - getPaddingRight() + 10);// 获取到相对父控件的左右范围
            // drawable is non-null only while the icon is shown. Example: a width of 500, a total
            // right padding of 60 and a right padding of 10 give a hit band of 430 < x < 500.
            // Clearing the text then fires onTextChanged, which hides the icon.
            if (drawable != null && isInnerWidth) {
                setText("");
            }
        }
        // The event is still passed on, so a tap on the icon also gets the normal focus and cursor
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            updateClearIcon(getText().length() > 0);    // 此处为点击时的状态,长度大于0时需要显示clean的图片
        } else {
            updateClearIcon(false); // 默认设置clean的图片为不可见
        }
    }

    /**
     * 更新右边Clean图标的显示状态
     *
     * @param visible 是否显示
     */
    private void updateClearIcon(boolean visible) {
        Drawable d1 = visible ? clearIcon : null; // visible为true时使用图片，否则为null
        // Slots 0, 1 and 3 are read back so that only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], d1, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon stays hidden whatever the text is, which keeps this in step with
        // onFocusChange.
        if (focused) {
            updateClearIcon(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 用键盘私钥解出输入的明文，输入为空时返回空串
    private String showKeyboard() {
        RSAEncrypt rsa = new RSAEncrypt();
        try {
            rsa.loadPrivateKey(keyboardPrivateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String passWord = getValue();
        // Blank input returns an empty string without decrypting; otherwise the bytes of the
        // stored value are passed to decrypt.
        return StringUtil.isBlank(passWord) ? "" : rsa.decrypt(passWord.getBytes());
    }

    /**
     * 以给定参数和输入内容做PIN加密
     */
    public final String encryptValue(String cardNumber) {
        // The caller's value goes first and the decrypted input second.
        return CommonEncrypt.encryptPin(cardNumber, registerReceiver());
    }

    /**
     * 对输入内容做密码加密
     */
    public final String setupTouchListener() {
        return CommonEncrypt.encryptPassword(registerReceiver());
    }

    /**
     * 返回输入内容的明文
     */
    public final String registerReceiver() {
        return showKeyboard();
    }

    public final String unregisterReceiver() {
        // The plaintext is placed between a fixed prefix and suffix before hashing, so input abc
        // is hashed as LKLabcMD5.
        return Digest.md5(String.format("LKL%sMD5", showKeyboard()));
    }

    /**
     * 返回输入内容包含的字符种类标志位：大写字母、小写字母、数字、特殊字符
     */
    public final int buildExtras() {
        return getNumberCount(showKeyboard());
    }

    /**
     * Each class is tested on its own with find, so the result ORs up to four bits together: Abc1
     * yields 1|2|4 = 7, and an empty string yields 0.
     */
    private int getNumberCount(String password) {
        final int CHARACTER_BIG = 1;
        final int CHARACTER_SMALL = 1 << 1;
        final int MATH_NUM = 1 << 2;
        final int CHARACTER_OTHER = 1 << 3;
        int info = 0;

        //正则表达式式
        String regex_bigCharacter = "[A-Z]+";        // 大写字母
        String regex_smallCharacter = "[a-z]+";        // 小写字母
        String regex_mathNum = "[0-9]+";        // 数字
        // Anything that is not an ASCII letter or digit counts here, including spaces and
        // non-ASCII letters.
        String regex_specialCharacter = "[^A-Za-z0-9]+";        // 特殊字符

        Matcher m = Pattern.compile(regex_bigCharacter).matcher(password);
        if (m.find()) {
            info = (info | CHARACTER_BIG);//大写字母
        }
        m = Pattern.compile(regex_smallCharacter).matcher(password);
        if (m.find()) {
            info = (info | CHARACTER_SMALL);//小写字母
        }
        m = Pattern.compile(regex_mathNum).matcher(password);
        if (m.find()) {
            info = (info | MATH_NUM);//数字
        }
        m = Pattern.compile(regex_specialCharacter).matcher(password);
        if (m.find()) {
            info = (info | CHARACTER_OTHER);//特殊字符
        }
        return info;
    }
}
