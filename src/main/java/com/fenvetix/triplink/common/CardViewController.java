/*
 * Loads the device's card list page by page from one of two card-list services and shows each card
 * as a page of a ViewPager, keeping a "n/total" indicator and page highlighting in step with
 * swiping. loadCards resets state and calls requestCards; the response callbacks append to the
 * shared cards list and post to a main-looper handler, which either requests the next page or
 * builds one view per card and hands them to the inner CardPagerAdapter. The adapter binds pages
 * lazily, loads each image through Picasso and sends taps to checkDeviceAndLaunch, which may first
 * fetch and store the SEID before launching a business screen chosen by AID. currentPage and
 * totalPages are shared between callbacks and handler, and each failed request steps currentPage
 * back.
 */
package com.fenvetix.triplink.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.MyCard;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.platform.tsm.TSMApi;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.CardFragment;
import com.fenvetix.ui.dialog.ProgressDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的卡包viewPager处理类
 */
public class CardViewController implements ViewPager.OnPageChangeListener {

    /**
     * Only stores the collaborators; activity and picasso stay null until loadCards runs.
     */
    public CardViewController(CardFragment fragment, ViewPager viewPager, TextView pageIndicator, ViewGroup indicatorContainer) {
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.indicatorContainer = indicatorContainer;
        this.pageIndicator = pageIndicator;
    }

    /**
     * Created once in loadCards and used only by loadCardImage, which draws nothing while it is
     * null.
     */
    private Picasso picasso;

    Activity activity;
    CardPagerAdapter pagerAdapter;

    CardFragment fragment;
    /**
     * Parallel to cards: the view at index i shows card i, and that index is also stored as the
     * tag of the page and its image.
     */
    ArrayList<RelativeLayout> pageViews;
    List<MyCard> cards;
    ViewPager viewPager;
    TextView pageIndicator;
    /**
     * 事件处理
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Paging example: totalPages 3 means a loaded page 1 requests page 2, page 2
                // requests page 3, and only after page 3 arrives are the views built, so the pager
                // is filled once with every card.
                case msgCardsLoaded:
                    // 还有下一页时继续加载
                    if (currentPage < totalPages) {
                        currentPage++;
                        requestCards();
                        break;
                    }
                    buildPageViews();
                    // The adapter is created on the first completed load only; later loads reuse
                    // it and just swap in the new views.
                    if (pagerAdapter == null) {
                        pagerAdapter = new CardPagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(0);
                    }
                    pagerAdapter.setPageViews(pageViews);
                    if (pageViews != null && pageViews.size() > 0) {
                        // currentPosition was reset to 0 by loadCards, so after a reload the first
                        // page is the highlighted one.
                        pageViews.get(currentPosition).setAlpha(1f);
                        pageIndicator.setText(String.format("%d/%d", currentPosition + 1, cards.size()));
                    }
                    if (fragment != null)
                        fragment.showContentView();
                    // The content view is shown first and the empty-list message is then placed
                    // over it when no card survived loading.
                    if (fragment != null && (cards == null || cards.size() == 0))
                        fragment.showMessage(R.string.card_list_empty, R.string.click_to_reload);
                    break;
                case msgLoadFailed:
                    if (fragment != null) {
                        fragment.showMessage(R.string.card_list_failed, R.string.click_to_reload);
                        // The instance result is unused; traceEvent is called statically.
                        StatisticManager.getInstance();
                        StatisticManager.traceEvent("CardLife_CardList_Failed");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 卡片列表加载完成 / 加载失败的消息
     */
    private final int msgCardsLoaded = 0x3B;
    private final int msgLoadFailed = 0x3C;
    int currentPosition = 0;// 当前打开的页码
    int pageSize = 20;
    /**
     * currentPage counts from 1; totalPages stays 0 until the first response, which makes the
     * handler build views at once if no page count arrives.
     */
    int currentPage = 1;
    int totalPages = 0;

    /**
     * Chosen in loadCards: a valid IMSI selects card-list mode even when a SEID is also present.
     */
    private boolean lxCardMode = true;// 为true时按卡片列表接口查询，否则按SEID查询应用列表
    /**
     * Holds back the one card whose real AID matches the special value in LXCardRequestEvents
     * until the firmware update callback decides how to add it.
     */
    boolean pendingCardFound = false;
    MyCard pendingCard;

    private ViewGroup indicatorContainer;

    /**
     * @Title: loadCards
     * @Description: 从接口加载卡片列表
     * @param activity
     */
    public final void loadCards(Activity activity) {
        // A null activity is allowed; requestCards and buildPageViews then depend on the
        // fragment's activity.
        if (activity != null) {
            this.activity = activity;
            if(picasso == null){

                picasso = Picasso.with(this.activity);
            }
        }
        cards = new ArrayList<MyCard>();
        viewPager.setOnPageChangeListener(this);

        Device device = DeviceManger.getInstance().getDevice();
        currentPage = 1;
        currentPosition = 0;
        // Clearing the views and calling removeAllViewsInLayout empties the pager before the new
        // load, so stale pages are not shown during the request.
        if (pageViews != null)
            pageViews.clear();
        if (cards != null)
            cards.clear();
        viewPager.removeAllViewsInLayout();
        // pagerAdapter only exists after buildPageViews has set pageViews, so a non-null list is
        // passed here.
        if (pagerAdapter != null){
            pagerAdapter.setPageViews(pageViews);
        }

        // Without a device, or with neither SEID nor IMSI, no request is made and the pager simply
        // stays empty with no message.
        if (device != null && (StringUtil.isValid(device.getSeid()) || StringUtil.isValid(device.getImsi()))) {
            if (StringUtil.isValid(device.getImsi())) {
                lxCardMode = true;
            } else {
                lxCardMode = false;
            }

            if (fragment != null) {
                this.activity = fragment.getActivity();
                fragment.showMessage(R.string.debug_dev_found, 0);
            }

            requestCards();
        }

    }

    /**
     * Fetches one page for currentPage using the mode chosen in loadCards; both request kinds show
     * a progress indicator that cannot be cancelled.
     */
    final void requestCards() {

        // Page 1 starts a fresh list so a restarted load does not duplicate cards; later pages
        // append to the same list.
        if (currentPage == 1) {
            if (cards != null) {
                cards = null;
                cards = new ArrayList<MyCard>();
            }
        }

        Device device = DeviceManger.getInstance().getDevice();
        if (lxCardMode == true) {
            BusinessRequest request = TSMApi.queryCardList(activity, pageSize, currentPage, new LXCardRequestEvents());
            request.setShowProgress(true);
            request.setCancelable(false);
            request.execute();
        } else {
            // SEID mode reads the device again and needs it to be present with a SEID.
            BusinessRequest request = TSMApi.queryAppList(activity, device.getSeid(), pageSize, currentPage, 1, 1, 1, new CardRequestEvents());
            request.setShowProgress(true);
            request.setCancelable(false);
            request.execute();
        }
    }

    /**
     * Rebuilds the whole view list from cards each time; without any activity to inflate with, the
     * list stays empty and the pager shows no pages.
     */
    @SuppressLint("NewApi")
    final void buildPageViews() {
        pageViews = new ArrayList<RelativeLayout>();

        if (activity == null && fragment != null)
            activity = fragment.getActivity();

        if (activity != null) {
            for (int i = 0; i < cards.size(); i++) {
                RelativeLayout item = (RelativeLayout) RelativeLayout.inflate(activity, R.layout.cardpackage_card_item, null);
                item.findViewById(R.id.card_item_frame);

                TextView appNameTxt = (TextView) item.findViewById(R.id.app_name_txt);
                appNameTxt.setText(cards.get(i).getAppName());

                ImageView imageView = (ImageView) item.findViewById(R.id.imageView1);
                imageView.setImageDrawable(cards.get(i).getIcon());

                // When a small-card URL exists, Picasso replaces the icon drawable set just above
                // once the image arrives.
                if (StringUtil.isValid(cards.get(i).getSmallCardUrl()))
                    Picasso.with(activity).load(cards.get(i).getSmallCardUrl()).into(imageView);

                imageView.setTag(i);

                // The open page is fully opaque and every other page is drawn at half opacity.
                if (i == currentPosition)
                    item.setAlpha(1f);
                else
                    item.setAlpha(0.5f);

                item.setTag(i);
                pageViews.add(item);

            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the indicator container on every scroll frame so it follows the pager smoothly.
        if (indicatorContainer != null){
            indicatorContainer.invalidate();
        }
    }

    /**
     * Example: selecting position 2 of 5 cards shows "3/5", dims pages 1 and 3 and makes page 2
     * opaque; only direct neighbours need dimming because the rest were already dim. It assumes
     * pageViews and cards have the same size.
     */
    @SuppressLint("NewApi")
    @Override
    public final void onPageSelected(int position) {

            pageIndicator.setText(String.format("%d/%d", position + 1, cards.size()));
            currentPosition = position;
            if (position > 0)
                pageViews.get(position - 1).setAlpha(0.5f);

            if (position < cards.size() - 1)
                pageViews.get(position + 1).setAlpha(0.5f);
            pageViews.get(position).setAlpha(1f);

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Entry point used by the adapter's image click listener.
     */
    @SuppressWarnings("unused")
    public final void onCardClicked(MyCard card) {
        checkDeviceAndLaunch(card);
    }

    /**
     * Builds an intent from the card's fields and launches it under the tag the fragment maps to
     * the card's AID. The lookup tries the lower-case AID first and then the upper-case one, so
     * "a1B2" is tried as "a1b2" and then "A1B2". Nothing is launched when the map is empty; any
     * exception is only logged.
     */
    private void launchCard(MyCard card) {
        if (card != null) {
            try {
                Intent data = new Intent();
                data.putExtra("smallCardUrl", card.getSmallCardUrl());
                data.putExtra("appDesc", card.getAppDesc());
                data.putExtra("appName", card.getAppName());
                data.putExtra("appAid", card.getAppAid());

                if (fragment != null) {
                    LinkedHashMap<String, String> tagMap = fragment.getTagMap();

                    if (tagMap != null && tagMap.size() > 0) {
                        String aid = card.getAppAid().toLowerCase();
                        String tag = tagMap.get(aid);
                        if (StringUtil.isBlank(tag)) {
                            aid = aid.toUpperCase();
                            tag = tagMap.get(aid);
                        }
                        BusinessLauncher.getInstance().launch(tag, data);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
                LogUtil.logEmpty();
            }
        }
    }
    /**
     * Launches at once in card-list mode or when a SEID is already known. Otherwise it shows a
     * blocking wait dialog, which needs activity to be a FragmentActivity, and queries the SEID
     * first. Nothing happens when there is no device.
     */
    private void checkDeviceAndLaunch(final MyCard card) {
        Device device = DeviceManger.getInstance().getDevice();
        if (device != null) {
            if (lxCardMode || !StringUtil.isBlank(device.getSeid())) {
                launchCard(card);
            } else {
                final ProgressDialog dialog = new ProgressDialog();
                dialog.setCancelable(false);
                dialog.setMessage(activity.getResources().getString(R.string.debug_wait));
                dialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager());

                DeviceManger.getInstance().queryDeviceName(new ExecutingHandler<String>() {
                    @Override
                    public void onSuccess(Device device, String result) {
                        super.onSuccess(device, result);
                        if (device != null) {
                            // Storing and saving the SEID lets later taps launch directly without
                            // querying again.
                            device.setSeid(result);
                            device.save();
                        }
                        if (dialog != null)
                            dialog.dismiss();
                        launchCard(card);
                    }

                    @Override
                    public void onError(Exception error) {
                        super.onError(error);
                        if (dialog != null)
                            dialog.dismiss();
                        // On failure the card is not launched; only a toast is shown.
                        ToastUtil.showToast(activity, R.string.debug_internal_err);
                    }
                });

            }

        }
    }

    /**
     * Handles SEID-mode responses, where the page count is given directly as totalPage and cards
     * sit in appInfoList.appInfo; every entry is appended to the shared list before the handler is
     * notified.
     */
    class CardRequestEvents extends IHttpRequestEvents {

        @Override
        public final void onSuccess(HttpRequest request) {
            super.onSuccess(request);
            JSONObject obj = (JSONObject) request.getResponseHandler().getResultData();
            JSONArray appList = obj.optJSONObject("appInfoList").optJSONArray("appInfo");
            totalPages = obj.optInt("totalPage");

            if (appList != null && appList.length() > 0) {
                for (int i = 0; i < appList.length(); i++) {
                    JSONObject appInfo = appList.optJSONObject(i);
                    MyCard card = new MyCard(appInfo);
                    cards.add(card);
                }
            }
            handler.sendEmptyMessage(msgCardsLoaded);
        }

        @Override
        public final void onFailure(HttpRequest request, BaseException error) {
            super.onFailure(request, error);
            // Stepping back keeps currentPage at the last page that loaded, so the counter stays
            // consistent with the cards already held.
            if (currentPage > 1)
                currentPage--;
            handler.sendEmptyMessage(msgLoadFailed);
        }
    }

    /**
     * Handles card-list-mode responses. Parsing runs on a new thread, and a card is kept only if
     * the device query reports its real AID. Results reach the main thread only through handler
     * messages.
     */
    class LXCardRequestEvents extends IHttpRequestEvents {

        @Override
        public final void onSuccess(final HttpRequest request) {
            super.onSuccess(request);
            new Thread(new Runnable() {

                @Override
                public void run() {

                    JSONObject obj = (JSONObject) request.getResponseHandler().getResultData();
                    JSONArray appList = obj.optJSONArray("resultList");

                    // The page count is derived from the total: 41 cards with pageSize 20 gives
                    // ceil(2.05) = 3 pages.
                    totalPages = (int) Math.ceil(obj.optDouble("totalCount") / pageSize);

                    // This local list shadows the field; cards found on the device are later
                    // copied into CardViewController.this.cards.
                    final ArrayList<MyCard> cards = new ArrayList<MyCard>();
                    final ArrayList<String> realAids = new ArrayList<String>();

                    if (appList != null && appList.length() > 0) {

                        for (int i = 0; i < appList.length(); i++) {
                            JSONObject appInfo = appList.optJSONObject(i);
                            MyCard card = new MyCard(appInfo);

                            // 跳过该AID的卡片
                            if ("A00000000386980701AA".equals(card.getAppAid()))
                                continue;
                            realAids.add(card.getRealAid());
                            cards.add(card);
                        }
                    }

                    // Asks the device which of this page's real AIDs it holds; if the result is
                    // empty, no card from this page is added, but loading still continues.
                    DeviceManger.getInstance().queryNames(realAids, new ExecutingHandler<List<String>>() {
                        @Override
                        public void onSuccess(Device device, List<String> result) {
                            super.onSuccess(device, result);
                            if (result != null && result.size() > 0) {
                                if (cards != null && cards.size() > 0) {
                                    for (MyCard card : cards) {
                                        // A card is added once for every matching id in the
                                        // result, and the special id is diverted to pendingCard
                                        // instead of the list.
                                        for (String id : result) {
                                            if (id.equals(card.getRealAid())) {
                                                if ("A000000333010106".equals(id)) {
                                                    pendingCardFound = true;
                                                    pendingCard = card;
                                                } else {
                                                    CardViewController.this.cards.add(card);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The deferred card is added only after the firmware update reports
                            // back. A true result first changes its AID, and an error reports the
                            // whole load as failed.
                            if (pendingCardFound == true) {
                                DeviceManger.getInstance().startFirmwareUpdate(new ExecutingHandler<Boolean>() {
                                    @Override
                                    public void onSuccess(Device device, Boolean result) {
                                        super.onSuccess(device, result);
                                        if (result == true) {
                                            if (pendingCard != null) {
                                                pendingCard.setAppAid("A000000333010106CCAAAA");
                                            }
                                        }
                                        if (pendingCard != null)
                                            CardViewController.this.cards.add(pendingCard);
                                        pendingCardFound = false;
                                        pendingCard = null;
                                        handler.sendEmptyMessage(msgCardsLoaded);
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        super.onError(error);
                                        if (currentPage > 1)
                                            currentPage--;
                                        handler.sendEmptyMessage(msgLoadFailed);
                                    }
                                });
                            } else {
                                handler.sendEmptyMessage(msgCardsLoaded);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            super.onError(error);
                            // Any failure of the device query ends this load with the failure
                            // message, just as a failed HTTP request does.
                            if (currentPage > 1)
                                currentPage--;
                            handler.sendEmptyMessage(msgLoadFailed);
                        }
                    });

                }
            }).start();
        }

        @Override
        public final void onFailure(HttpRequest request, BaseException error) {
            super.onFailure(request, error);
            if (currentPage > 1)
                currentPage--;
            handler.sendEmptyMessage(msgLoadFailed);
        }
    }

    /**
     * Loads a card image scaled down to at most 660x420 and centre-cropped. A blank URL is
     * replaced by a fixed fallback address before loading.
     */
    final void loadCardImage(ImageView imageView, final int position, String url) {
        if (StringUtil.isBlank(url))
            url = "http://www.cardhost.example";
        if (DebugConfig.enabled == true) {
            // Turns on Picasso's debug source indicators for the application-wide instance when
            // debugging is enabled.
            Picasso.with(ApplicationEx.getInstance()).setIndicatorsEnabled(true);
        }
        if (picasso != null) {
            picasso.load(url).noPlaceholder().noFade().resize(660, 420).onlyScaleDown().centerCrop().into(imageView, new Callback() {

                @Override
                public void onSuccess() {
                    // A loaded image disables the card, which hides its name text on the next
                    // bind. The isEnabled check means this refresh happens only once, so the
                    // rebind that calls loadCardImage again does not loop.
                    if (cards != null && cards.size() > position && cards.get(position).isEnabled()) {
                        cards.get(position).setEnabled(false);
                        if (pagerAdapter != null){
                            pagerAdapter.setPageViews(pageViews);
                        }
                    }
                }

                @Override
                public void onError() {
                    // Refreshes the pages only while the card is still enabled, leaving its name
                    // text visible.
                    if (cards != null && cards.size() > position && cards.get(position).isEnabled()) {
                        cards.get(position).setEnabled(true);
                        if (pagerAdapter != null){
                            pagerAdapter.setPageViews(pageViews);
                        }
                    }
                }
            });
        }

    }

    /**
     * Holds its own copy of the page views. Because getItemPosition returns POSITION_NONE, each
     * setPageViews call makes the pager destroy and re-instantiate every visible page.
     */
    class CardPagerAdapter extends PagerAdapter {
        private List<RelativeLayout> pageViews = new ArrayList<RelativeLayout>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return bindPage(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        /**
         * Relies on the item layout: child 0 is a group whose first child is the card image, and
         * child 1 is the name text. Positions past the end return null.
         */
        private View bindPage(ViewGroup container, int position) {
            if (position > pageViews.size() - 1)
                return null;
            RelativeLayout page = pageViews.get(position);
            ViewGroup pairLayout = (ViewGroup) page.getChildAt(0);
            ImageView image = (ImageView) pairLayout.getChildAt(0);
            pairLayout.getChildAt(1);

            TextView cardNameText = (TextView) page.getChildAt(1);
            cardNameText.setTag(String.valueOf(position));
            cardNameText.setText(cards.get(position).getAppName());

            if (cards.get(position).isEnabled())
                cardNameText.setVisibility(View.VISIBLE);
            else
                cardNameText.setVisibility(View.GONE);

            image.setTag(position);
            // The same view objects are reused across rebinds, so a page must be detached from any
            // old parent before it is added to the container.
            ViewParent vp = page.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(page);
            }
            container.addView(page);

            cards.get(position);
            loadCardImage(image, position, cards.get(position).getSmallCardUrl());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the image's tag set above rather than from the
                    // captured variable.
                    int position = (Integer) view.getTag();
                    onCardClicked(cards.get(position));
                }
            });

            return page;
        }

        /**
         * Copying means later changes to the controller's list do not change getCount until the
         * next call.
         */
        public final void setPageViews(ArrayList<RelativeLayout> pageViews) {
            this.pageViews = new ArrayList<RelativeLayout>(pageViews);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
