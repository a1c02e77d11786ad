/*
 * Builds the home card screen: a card pager, an advertisement pager and a grid of business
 * shortcuts read from a config file. initViews binds the views and starts AdvertisementController
 * and the CardInitInfoManager singleton, whose finish callback makes CardViewController load
 * cards; 300 ms after the view is created, loadBusinesses and loadTagMap fill the grid and the tag
 * map from ConfigFileManager. The businesses list is shared by the grid adapter and onItemClick,
 * so a grid position is also a list index. Tapping a business either finds the location and opens
 * its URL in a web view (the taxiBusinessId entry) or launches it natively with its parameters as
 * extras. showMessage, showEmptyState and showContentView switch between the message area and the
 * content area.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.location.LklLocation;
import com.fenvetix.platform.location.LklLocationManager;
import com.fenvetix.platform.location.MapUtil;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.common.AdvertisementController;
import com.fenvetix.triplink.common.CardInitInfoManager;
import com.fenvetix.triplink.common.CardViewController;
import com.fenvetix.ui.common.ViewHolder;
import com.fenvetix.ui.component.LineGridView;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Business id routed through checkLocationAndLaunch and the URL launch instead of
     * launchNativeBusiness.
     */
    private final String taxiBusinessId = "diditaxi";
    /**
     * loading is set true on each onCreateView and false when the message action is tapped to
     * retry card init.
     */
    public boolean loading = true, enabled = false;
    // 业务中心
    LineGridView businessGrid;
    /**
     * Filled by loadBusinesses with only the entries whose icon file exists; the adapter and
     * onItemClick both index into it.
     */
    ArrayList<Business> businesses = new ArrayList<Business>();
    BusinessGridAdapter businessAdapter;
    BusinessLauncher businessLauncher = BusinessLauncher.getInstance();
    private RelativeLayout loadingLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout errorLayout;
    private TextView titleText;
    private TextView actionText;
    private HomeActivity homeActivity;
    private CardInitInfoManager initInfoManager;
    /**
     * Tag string per config key, in key order, filled by loadTagMap and handed out by getTagMap.
     */
    private LinkedHashMap<String, String> tagMap = new LinkedHashMap<String, String>();
    ViewPager cardViewPager;
    ViewPager adViewPager;
    LinearLayout adContainer;
    private TextView cardIndicator;
    private View rootView;

    CardViewController cardViewController;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        loading = true;
        rootView = inflater.inflate(R.layout.fragment_card, container, false);
        homeActivity = (HomeActivity) getActivity();
        initViews();
        // Business and tag loading runs 300 ms after the view is returned; until then the grid has
        // no adapter and getTagMap returns whatever the map held before.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBusinesses();
                loadTagMap();
            }
        }, 300);
        return rootView;
    }

    private void initViews() {
        // The object returned by homeActivity.onResendCode() is hidden here; BuyFragment drives
        // the loading indicator on that same object.
        homeActivity.onResendCode().setVisibility(View.GONE);


        TextView menuButton = (TextView) rootView.findViewById(R.id.imageButton_back);
        TextView cardShopButton = (TextView) rootView.findViewById(R.id.imageButton_shoppingcart);
        TextView title = (TextView) rootView.findViewById(R.id.textView_card_title);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_loading);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_content);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_error);
        titleText = (TextView) rootView.findViewById(R.id.textView_message_content);
        actionText = (TextView) rootView.findViewById(R.id.textView_message);
        cardViewPager = (ViewPager) rootView.findViewById(R.id.viewPager_card);
        adViewPager = (ViewPager) rootView.findViewById(R.id.viewPager_ad);
        adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
        businessGrid = (LineGridView) rootView.findViewById(R.id.gridView_business);
        cardIndicator = (TextView) rootView.findViewById(R.id.cardViewIndicator);

        // Underlined so the action text reads as a link; tapping it retries card init in onClick.
        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        cardViewPager.setOnPageChangeListener(null); // clearOnPageChangeListeners() in r7's form
        // 20 dp gap between card pages, converted to pixels for this screen's density.
        cardViewPager.setPageMargin(DimenUtil.dipToPx(getActivity(), 20.0F));
        menuButton.setBackgroundResource(R.drawable.menu_button);

        title.setText(R.string.home_title);


        cardShopButton.setBackgroundResource(R.drawable.shop_button);

        // The shopping cart button shows only when DebugConfig.enabled is set.
        if (DebugConfig.enabled) {
            cardShopButton.setVisibility(View.VISIBLE);
        } else {
            cardShopButton.setVisibility(View.GONE);
        }

        menuButton.setOnClickListener(this);
        cardShopButton.setOnClickListener(this);

        // Touches on the content area are forwarded to the card pager, so a swipe anywhere in it
        // turns cards; the pager's return value decides whether the touch is consumed.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return cardViewPager.dispatchTouchEvent(event);
            }
        });

        actionText.setOnClickListener(this);
        // Created before the init callback is registered, since onInitFinished calls loadCards on
        // it.
        cardViewController = new CardViewController(this, cardViewPager, cardIndicator, contentLayout);

        AdvertisementController adController = new AdvertisementController(getActivity(), adViewPager, adContainer);

        adController.loadAds();

        // 业务中心
        businessGrid.setOnItemClickListener(this);
        // The shared singleton is reset first, and the callback is registered before initCard so a
        // finished init reaches loadCards; onClick later re-runs initCard with this same callback
        // for retries.
        initInfoManager = CardInitInfoManager.getInstance();
        initInfoManager.reset();
        initInfoManager.setInitCallBack(new CardInitInfoManager.InitCallBack() {
            @Override
            public final void onInitFinished() {

                cardViewController.loadCards(getActivity());

            }
        });
        initInfoManager.initCard(CardFragment.this, getActivity());

    }

    // 添加消息提醒
    public final void showMessage(int stringRID, int textRID) {
        // loadingLayout doubles as the message area and is shown while the error and content
        // layouts are hidden. A textRID of 0 means no action text. Any exception, for example from
        // getActivity() returning null after the fragment is detached, is swallowed.
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            titleText.setText(getActivity().getResources().getString(stringRID));
            if (textRID == 0) {
                actionText.setText("");
            } else {
                actionText.setText(getActivity().getResources().getString(textRID));
            }
        } catch (Exception e) {
            e.getMessage();
            LogUtil.logEmpty();
        }
    }

    /**
     * Unlike showMessage, this leaves errorLayout's visibility as it is.
     */
    public final void showEmptyState() {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            titleText.setText(getActivity().getResources().getString(R.string.none_card_loaded));
            actionText.setText("");
        } catch (Exception e) {
            e.getMessage();
            LogUtil.logEmpty();
        }
    }

    public final void showContentView() {

        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticManager.getInstance();
        StatisticManager.traceFragment("CardFragment");
    }


    /**
     * Refreshes BusinessLauncher and reloads ConfigFileManager before reading the business config,
     * then rebuilds the grid from the list.
     */
    final void loadBusinesses() {

        BusinessLauncher.getInstance().refresh();
        ConfigFileManager manager = ConfigFileManager.getInstance();
        manager.load();

        JSONObject jsonObject = manager.getBusinessConfig();

        JSONArray array = jsonObject.optJSONArray("config");
        // A missing config array counts as zero entries.
        int count = array == null ? 0 : array.length();
        // The list is cleared only when the config has entries, so an empty or missing array keeps
        // the businesses from the previous load.
        if (count > 0) {
            businesses.clear();
        }
        for (int i = 0; i < count; i++) {
            JSONObject config = array.optJSONObject(i);
            Business business = new Business(config);
            // Entries whose icon PNG is not on disk are left out of the grid; see
            // Business.getIconPath.
            File file = new File(business.getIconPath());
            if (file.exists()) {
                businesses.add(business);
            }
        }

        // A new adapter is set on each load rather than notifying the old one.
        businessAdapter = new BusinessGridAdapter();
        businessGrid.setAdapter(businessAdapter);
    }

    public final void loadTagMap() {
        JSONObject tagObject = ConfigFileManager.getInstance().getTagConfig()
                .optJSONObject("config");
        // The map is cleared only when a config object exists, so without one the earlier tags
        // stay.
        if (tagObject != null && StringUtil.isValid(tagObject.toString())) {
            tagMap.clear();
            Iterator<?> tags = tagObject.keys();
            while (tags.hasNext()) {
                String key = tags.next().toString();
                JSONObject jsonObject = tagObject.optJSONObject(key);
                // Keys whose value is not a JSON object are skipped; each of the rest maps its key
                // to the string under "tag".
                if (jsonObject == null) {
                    continue;
                }
                String value = jsonObject.optString("tag");
                tagMap.put(key, value);
            }
        }
    }

    public final LinkedHashMap<String, String> getTagMap() {
        return tagMap;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // pos indexes businesses directly, because the adapter's getCount and getItem read the
        // same list.
        function(businesses.get(pos));
    }

    private void function(final Business business) {
        if (business.id.equals(taxiBusinessId)) {
            checkLocationAndLaunch(business);

        } else {
            launchNativeBusiness(business);
        }
    }

    private static void openUrlBusiness(Business business, LklLocation location) {
        String url = business.parameters.optString("url");
        // Nothing is launched when the parameters hold no valid url.
        if (StringUtil.isValid(url)) {
            if (location != null) {
                // Coordinates are appended with "&", so they join a query string already in the
                // url; with no location the url goes out as configured.
                url = url + "&fromlat=" + location.getLatitude() + "&fromlng=" + location.getLongitude();
            }
            Intent intent = new Intent();
            // The intent goes to BusinessLauncher under "webView" with type, title and url extras;
            // SINGLE_TOP reuses the target if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("type", "url");
            intent.putExtra("title", business.name);
            intent.putExtra("url", url);
            BusinessLauncher.getInstance().launch("webView", intent);
        }
    }

    private void checkLocationAndLaunch(final Business business) {
        // With location enabled, locating starts at once without a dialog.
        if (MapUtil.isLocationEnabled(getActivity())) {
            launchWithLocation(business);

        } else {
            AlertDialog alertDialog = new AlertDialog();
            alertDialog.setMiddleMessage(getString(R.string.enableLocation));
            alertDialog.setButtons(new String[]{getString(R.string.ignore), getString(R.string.setting)});

            alertDialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
                @Override
                public final void onButtonClick(AlertDialog dialog, View sender, int index) {
                    super.onButtonClick(dialog, sender, index);

                    // Both buttons end in launchWithLocation: index 0 starts locating at once,
                    // index 1 opens the location settings and then starts locating without waiting
                    // for the user to come back.
                    switch (index) {
                        case 0:
                            dialog.dismiss();
                            launchWithLocation(business);
                            break;
                        case 1:
                            dialog.dismiss();
                            MapUtil.openLocationSettings(getActivity());
                            launchWithLocation(business);
                            break;
                        default:
                            break;
                    }
                }
            });
            alertDialog.showDialog(getActivity().getSupportFragmentManager());
        }
    }

    final void launchWithLocation(final Business business) {
        // The progress dialog stays up until one of the two location callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setMessage(getString(R.string.location));
        dialog.showDialog(getActivity().getSupportFragmentManager());

        final LklLocationManager manager = LklLocationManager.getInstance();
        // The callback is set on the shared LklLocationManager singleton, replacing any set
        // earlier, and it is set before startLocation so that no result arrives without a handler.
        manager.setLocationCallBack(new LklLocationManager.LocationCallBack() {

            @Override
            public final void onLocationSuccess(LklLocation lklLocation) {

                // Location is stopped on the first result, so each launch uses a single fix.
                manager.stopLocation();
                if (dialog != null) dialog.dismiss();

                openUrlBusiness(business, lklLocation);
            }

            @Override
            public final void onLocationFailed() {

                manager.stopLocation();
                if (dialog != null) dialog.dismiss();

                // On failure only a toast is shown and the business is not opened.
                ToastUtil.showToast(getActivity(), getString(R.string.location_failed));
            }

        });
        manager.startLocation(getActivity());
    }

    private void launchNativeBusiness(Business business) {
        Intent intent = new Intent();
        // Each parameter is put as a string extra via optString, so numbers and nested objects
        // arrive as their text form.
        if (business != null && business.parameters != null && business.parameters.length() > 0) {
            Iterator<?> pit = business.parameters.keys();
            while (pit.hasNext()) {
                String key = pit.next().toString();
                String value = business.parameters.optString(key);
                intent.putExtra(key, value);
            }
        }
        // The business id selects the launch target in BusinessLauncher.
        businessLauncher.launch(business.id, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the underlined action text marks loading false and re-runs card init, with
            // the callback from initViews still registered.
            case R.id.textView_message:
                loading = false;
                if (initInfoManager != null) {
                    initInfoManager.initCard(this, getActivity());
                }
                break;
            case R.id.imageButton_shoppingcart:
                // The card shop opens only when DeviceManger has a device.
                if (DeviceManger.getInstance().getDevice() != null) {
                    BusinessLauncher.getInstance().launch("cardShop");
                }
                break;
            case R.id.imageButton_back:
                homeActivity.getSlidingMenu().toggle();
                break;
            default:
                break;
        }
    }

    /**
     * One grid entry parsed from a config object; optJSONObject leaves parameters null when
     * "parameter" is absent or not an object.
     */
    static class Business {
        final String imageDirectory;
        String name;
        String iconName;
        String id;
        JSONObject parameters;

        Business(JSONObject jsonObject) {
            imageDirectory = getImageDirectory();
            name = jsonObject.optString("name");
            iconName = jsonObject.optString("icon");
            id = jsonObject.optString("id");
            parameters = jsonObject.optJSONObject("parameter");
        }

        private static String getImageDirectory() {
            return PackageFileManager.getInstance().getPackageDirectory() + "business/" +
                    "drawable-xxhdpi" + "/";
        }

        /**
         * Example: an icon of bus gives the package directory followed by
         * business/drawable-xxhdpi/bus.png, the file that loadBusinesses checks and getView
         * decodes.
         */
        final String getIconPath() {
            return imageDirectory + iconName + ".png";
        }
    }

    class BusinessGridAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getBusiness(position);
        }

        @Override
        public int getCount() {
            return businesses.size();
        }

        private Business getBusiness(int position) {
            return businesses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Business app = getBusiness(position);

            // A recycled row keeps its inflated layout; only the name and icon are rebound below.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_business, parent, false);
            }
            TextView nameText = (TextView) ViewHolder.findCachedView(convertView, R.id.textView_business);


            nameText.setText(app.name);

            ImageView imageView = (ImageView) ViewHolder.findCachedView(convertView, R.id.imageView_business);


            // The icon is decoded from disk on every getView call, with no caching here.
            imageView.setImageBitmap(BitmapFactory.decodeFile(app.getIconPath()));

            return convertView;
        }
    }
}
