/*
 * Builds the home screen's side menu: six rows in a vertical container, plus buy, settings and
 * user-panel entries, all sent to one click handler. The handler maps the clicked view to an index
 * and a fragment class name. It then highlights the matching row, asks HomeActivity to switch
 * page, resets that activity's navDepth and shows the content. onResume fills the avatar, nickname
 * and account text from the application's current user. After setup, a delayed post clicks the row
 * matching HomeActivity.currentPage, so the page already shown stays marked.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneFragment;
import com.fenvetix.ui.component.CircleImageView;
import com.fenvetix.ui.slidingmenu.ResideMenuItem;

public class MenuFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Holds only ResideMenuItem rows, added in the order that matches indices 0 to 5 in onClick.
	 * highlightSelected casts every child, so any other kind of view added here would fail there.
	 */
	private LinearLayout menuContainer;

	ResideMenuItem phoneItem; //手机
	private ResideMenuItem sportItem; //运动
	private ResideMenuItem cardItem; //卡片
	private ResideMenuItem walletItem; //钱包
	public ResideMenuItem messageItem; //消息中心
	public ResideMenuItem deviceItem; //设备
	private TextView buyText; //购买
	private TextView settingText; //设置

	private CircleImageView avatarView; //头像
	private TextView nicknameText; //昵称
	private TextView accountText; //用户ID / 手机号

	private FrameLayout userPanel; //用户主面板

	private View rootView;
	private Context context;
	private User currentUser;

	/**
	 * Index of the last chosen entry. 0 to 5 are menu rows by their position in menuContainer, 6
	 * is buy, 7 is settings and 8 is the user panel. A click on a view that matches no branch
	 * leaves it unchanged.
	 */
	private int selectedIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();

		// Inflated without a parent; the returned view is attached by the fragment's host.
		rootView = inflater.inflate(R.layout.fragment_home_menu, null);
		menuContainer = (LinearLayout) rootView.findViewById(R.id.menu_container);

		setupMenu();
		return rootView;
	}

	/**
	 * 设置 Menu
	 */
	private void setupMenu()
	{
		phoneItem = new ResideMenuItem(context, R.drawable.btn_home_menu, R.drawable.menu_icon_phone, getString(R.string.menu_phone));
		sportItem = new ResideMenuItem(context, R.drawable.btn_section_2, R.drawable.menu_icon_sport, getString(R.string.menu_sport));
		cardItem = new ResideMenuItem(context, R.drawable.btn_section_3, R.drawable.menu_icon_card, getString(R.string.menu_card));
		walletItem = new ResideMenuItem(context, R.drawable.btn_section_4, R.drawable.menu_icon_wallet, getString(R.string.menu_wallet));
		messageItem = new ResideMenuItem(context, R.drawable.btn_section_5, R.drawable.menu_icon_inbox, getString(R.string.menu_inbox));
		deviceItem = new ResideMenuItem(context, R.drawable.btn_section_6, R.drawable.menu_icon_device, getString(R.string.menu_device));

		menuContainer.addView(phoneItem);
		menuContainer.addView(sportItem);
		menuContainer.addView(cardItem);
		menuContainer.addView(walletItem);
		menuContainer.addView(messageItem);
		menuContainer.addView(deviceItem);

		//Layout Panel
		userPanel = (FrameLayout)rootView.findViewById(R.id.menu_user_panel);
		avatarView = (CircleImageView) rootView.findViewById(R.id.menu_avatar);
		nicknameText = (TextView) rootView.findViewById(R.id.menu_nickname);
		accountText = (TextView) rootView.findViewById(R.id.menu_account);

		buyText = (TextView) rootView.findViewById(R.id.menu_buy);
		settingText = (TextView) rootView.findViewById(R.id.menu_settings);

		//Event
		rootView.findViewById(R.id.menu_buy).setOnClickListener(this);
		rootView.findViewById(R.id.menu_settings).setOnClickListener(this);
		userPanel.setOnClickListener(this);

		sportItem.setOnClickListener(this);
		cardItem.setOnClickListener(this);
		walletItem.setOnClickListener(this);
		messageItem.setOnClickListener(this);
		phoneItem.setOnClickListener(this);
		deviceItem.setOnClickListener(this);

		// 默认选中第一个菜单项 (or the row of the page a push has opened meanwhile)
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				HomeActivity home = (HomeActivity) getActivity();
				int page = home == null ? 0 : home.currentPage;
				onClick(page < menuContainer.getChildCount() ? menuContainer.getChildAt(page) : phoneItem);
			}
		}, 100);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Reloaded on every resume, so name or photo changes made elsewhere show up on return.
		currentUser = ApplicationEx.getInstance().getUserInfo();
		String pan = currentUser.getLoginName();
		UserPhotoManager.getInstance().displayPhoto(context, pan, avatarView);

		// Nickname order is the alias if valid, else the customer name unless it equals the login
		// name, else the placeholder. For example, an empty alias and a customer name equal to the
		// login name give the no_nickname text.
		if(StringUtil.isValid(currentUser.getUserAlias()))
			nicknameText.setText(currentUser.getUserAlias());
		else if(StringUtil.isValid(currentUser.getCustomerName()) && !pan.equals(currentUser.getCustomerName()))
			nicknameText.setText(currentUser.getCustomerName());
		else
			nicknameText.setText(R.string.no_nickname);

		accountText.setText(pan);
	}

	@Override
	public void onClick(View view) {
		// Stays empty when no branch matches. Then switchFragment is skipped, but highlighting and
		// showContent still run.
		String fragmentTag = "";
		String fragmentTagNo = "";
		Bundle bundle = new Bundle();
		if (view == phoneItem)
		{
			selectedIndex = 0;
			fragmentTag = PhoneFragment.class.getName();
			fragmentTagNo = phoneItem.getTitle();
		}
		else if(view == sportItem)
		{
			selectedIndex = 1;
			fragmentTag = SportFragment.class.getName();
			fragmentTagNo = sportItem.getTitle();
		}
		else if(view == cardItem)
		{
			selectedIndex = 2;
			fragmentTag = CardFragment.class.getName();
			fragmentTagNo = cardItem.getTitle();
		}
		else if(view == walletItem)
		{
			selectedIndex = 3;
			fragmentTag = WalletFragment.class.getName();
			fragmentTagNo = walletItem.getTitle();
		}
		else if(view == messageItem)
		{
			selectedIndex = 4;
			fragmentTag = MessageFragment.class.getName();
			fragmentTagNo = messageItem.getTitle();
		}
		else if(view == deviceItem)
		{
			selectedIndex = 5;
			fragmentTag = DeviceFragment.class.getName();
			fragmentTagNo = deviceItem.getTitle();
		}
		else if(view.getId() == R.id.menu_buy)
		{
			selectedIndex = 6;
			fragmentTag = BuyFragment.class.getName();
			fragmentTagNo = getString(R.string.title_buy);
		}
		else if(view.getId() == R.id.menu_settings)
		{
			selectedIndex = 7;
			fragmentTag = SettingFragment.class.getName();
			fragmentTagNo = getString(R.string.title_settings);
		}
		else if(view.getId() == R.id.menu_user_panel)
		{
			selectedIndex = 8;
			fragmentTag = UserFragment.class.getName();
			fragmentTagNo = getString(R.string.title_user);
		}


		// Runs before the page switch. Indices 6 to 8 clear every row highlight and mark none.
		highlightSelected(selectedIndex);

		if(StringUtil.isValid(fragmentTag))
		{
			switchFragment(selectedIndex, fragmentTagNo, fragmentTag, bundle);
		}

		HomeActivity activity = (HomeActivity)getActivity();
		if(activity != null)
		{
			// navDepth goes back to 0 whichever entry was clicked, before the content is shown.
			activity.navDepth = 0;
			activity.showContent();
		}
	}

	/**
	 * 切换Fragment
	 * @param index
	 * @param title
	 * @param tag
	 * @param bundle
     */
	private void switchFragment(int index, String title, String tag, Bundle bundle)
	{
		// When there is no host activity, or it is not a HomeActivity, the click only changes the
		// highlight.
		if (getActivity() == null || !(getActivity() instanceof HomeActivity))
			return;

		HomeActivity navAct = (HomeActivity) getActivity();
		navAct.switchPage(index, title, tag, bundle);
	}

	/**
	 * 高亮选中的菜单项
	 */
	public final void highlightSelected(int index)
	{
		// Every row is cleared first, so at most one row stays marked.
		for(int i=0; i < menuContainer.getChildCount(); i++)
		{
			menuContainer.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			((ResideMenuItem)menuContainer.getChildAt(i)).setHighlighted(false);
		}

		// Buy and settings backgrounds are cleared here but never set in this method.
		buyText.setBackgroundColor(Color.TRANSPARENT);
		settingText.setBackgroundColor(Color.TRANSPARENT);

		// Only indices 0 to 5 map to rows; a null activity skips the color lookup and leaves every
		// row cleared.
		if(index < 6 && getActivity() != null)
		{
			Resources rec = getActivity().getResources();
			menuContainer.getChildAt(index).setBackgroundColor(rec.getColor(R.color.color_white7));

			((ResideMenuItem)menuContainer.getChildAt(index)).setHighlighted(true);
		}
	}
}
