/*
 * Shows the user's wallet balance, bank card count and gift count, fetched from the server by
 * mobile number. The fragment shows only the loading bar while a request runs, then either the
 * content or a retry text. Loading starts from onResume through a shared static timestamp that
 * allows at most one automatic load per ten seconds. Creating a new view clears that timestamp.
 * Each item row opens another business screen through the launcher, and the retry text reloads
 * right away.
 */
package com.fenvetix.triplink.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.request.menu.WalletRequestFactory;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.LabelItemView;

import org.json.JSONObject;

import java.text.DecimalFormat;

public class WalletFragment extends Fragment implements View.OnClickListener {
    HomeActivity homeActivity;

    /**
     * 钱包正在加载提示
     */
    ProgressBar loadingBar;
    /**
     * 钱包内容容器
     */
    LinearLayout contentLayout;
    /**
     * 重新加载
     */
    TextView retryText;
    /**
     * 余额
     */
    TextView balanceText;

    /**
     * 充值
     */
    private LabelItemView chargeItem;
    /**
     * 转账
     */
    private LabelItemView transferItem;
    /**
     * 转账记录
     */
    private LabelItemView recordItem;
    /**
     * 银行卡数
     */
    LabelItemView bankCardItem;
    /**
     * 礼包数
     */
    LabelItemView giftItem;

    /**
     * Replaced on each successful load; a failed load leaves the previous values in place.
     */
    User.Wallet wallet;
    JSONObject walletJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        homeActivity = (HomeActivity) getActivity();

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.mainfragment_wallet, null);
        // The loading bar's id comes from a shared common resource package, not this app's R.
        loadingBar = (ProgressBar) layout.findViewById(app.fenvetix.common.R.id.common_loading);
        contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
        retryText = (TextView) layout.findViewById(R.id.retry_text);
        balanceText = (TextView) layout.findViewById(R.id.balance);

        chargeItem = (LabelItemView) layout.findViewById(R.id.charge_item);
        transferItem = (LabelItemView) layout.findViewById(R.id.transfer_item);
        recordItem = (LabelItemView) layout.findViewById(R.id.record_item);
        bankCardItem = (LabelItemView) layout.findViewById(R.id.bankcard_item);
        giftItem = (LabelItemView) layout.findViewById(R.id.gift_item);

        // Loads the balance font from assets and adds fake bold on the paint.
        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
        balanceText.setTypeface(boldFont);
        balanceText.getPaint().setFakeBoldText(true);

        chargeItem.setOnClickListener(this);
        transferItem.setOnClickListener(this);
        recordItem.setOnClickListener(this);
        bankCardItem.setOnClickListener(this);
        giftItem.setOnClickListener(this);
        retryText.setOnClickListener(this);

        // A new view starts empty, so the next resume must load it.
        lastLoadTime = 0;

        return layout;
    }

    /**
     * 加载钱包数据
     */
    private void loadWallet() {
        // Hides content and retry text so only the loading bar shows while the request runs.
        loadingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);

        final String mobile = ApplicationEx.getInstance().getUserInfo().getMobile();
        BusinessRequest walletRequest = WalletRequestFactory.createWalletInfoRequest(homeActivity, mobile);
        walletRequest.setShowProgress(false);
        walletRequest.setCancelable(false);
        walletRequest.setEvents(new IHttpRequestEvents() {
            @Override
            public final void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                walletJson = (JSONObject) request.getResponseHandler().getResultData();
                // The wallet hangs off a new User, not the application's signed-in user, so the
                // parsed data lives only in this fragment.
                wallet = new User().getWallet();
                wallet.updateFromJson(walletJson);

                // 金额保留两位小数
                DecimalFormat df = new DecimalFormat("#0.00");
                // Always two decimals: 5 shows as "5.00" and 0.5 as "0.50".
                balanceText.setText(df.format(wallet.getBalance()));
                bankCardItem.setValue(wallet.getBankCardCount() + "张");
                giftItem.setValue(wallet.getGiftNum() + "个");

                contentLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public final void onFailure(HttpRequest request, BaseException exception) {
                super.onFailure(request, exception);
                // Content stays hidden; the retry text becomes the way back to loading.
                retryText.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                ToastUtil.showToast(homeActivity, R.string.loading_failure);
            }
        });

        walletRequest.execute();
    }


    /**
     * Static, so the throttle is shared by all instances; it is cleared whenever a new view is
     * created.
     */
    private static long lastLoadTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        // With loads 10000 ms apart, resuming at 0 s loads, resuming again at 4 s skips, and
        // resuming at 12 s loads again.
        if (lastLoadTime == 0 || currentTime - lastLoadTime >= 10000) {
            lastLoadTime = currentTime;
            loadWallet();
        }

        // The screen trace is sent on every resume, whether or not a load ran.
        StatisticManager.getInstance().traceFragment("WalletFragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.charge_item:
                // Each row opens its screen by a launcher key and passes no extras.
                BusinessLauncher.getInstance().launch("walletCharge");
                break;
            case R.id.transfer_item:
                BusinessLauncher.getInstance().launch("walletTransfer");
                break;
            case R.id.record_item:
                BusinessLauncher.getInstance().launch("transRecord");
                break;
            case R.id.bankcard_item:
                BusinessLauncher.getInstance().launch("myBankCard");
                break;
            case R.id.gift_item:
                BusinessLauncher.getInstance().launch("gift");
                break;
            case R.id.retry_text:
                // Retry ignores the throttle and leaves lastLoadTime unchanged.
                loadWallet();
                break;
            default:
                break;
        }
    }
}
