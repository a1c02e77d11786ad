/*
 * Builds a list of area entries from two parallel string-array resources and lets the user pick
 * one. loadAreaCodes makes one AreaCodeBean per city name, holding the uppercased first pinyin
 * letter as its code, the matching province entry and, for a few letters, a drawable. The list is
 * kept in areaCodes, which both the adapter and the click listener use. Tapping a row returns that
 * bean under the extra "return" with RESULT_OK and finishes the activity. The adapter binds each
 * bean into a recycled row through a view holder stored in the row's tag.
 */
package com.fenvetix.triplink.activity.triplink.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.platform.phonebook.HanyuParser;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.triplink.bean.AreaCodeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 区号Activity
 */
public class AreaCodeActivity extends AppBaseActivity{

	private Context context;
	private ListView listView;
	
	/**
	 * 区号数据源
	 */
	List<AreaCodeBean> areaCodes;

	/**
	 * 区号名称的拼音首字母
	 */
	enum Letter {
		/**
		 * Used only to switch on the prefix; Letter.valueOf throws IllegalArgumentException for
		 * any prefix that is not one of these 26 uppercase letters, which aborts loading.
		 */
		A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z
	}

	@Override
	protected final void initPage(Bundle savedInstanceState) {

		// The layout must be set before initViews, because findViewById returns null until the
		// content view exists.
		this.setContentView(R.layout.activity_area_code);

		context = this;
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		navigationBar.setTitle("区号");
		
		listView = (ListView) findViewById(R.id.areaCode);
		// Kept in the field so the click listener indexes the same list the adapter shows:
		// position N in the ListView is element N here.
		areaCodes = loadAreaCodes();
		AreaCodeAdapter adapter = new AreaCodeAdapter(context, areaCodes);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("return", (Serializable) areaCodes.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * 加载区号数据
	 */
	private List<AreaCodeBean> loadAreaCodes(){
		List<AreaCodeBean> areaCodeBeans = new ArrayList<AreaCodeBean>();
		
		// XML defined values.
		String[] array = getResources().getStringArray(R.array.city_with_area_code);
        // Read in step with the city array by index, so it must have at least as many entries;
        // entry i is the province of city i.
        String[] array2 = getResources().getStringArray(R.array.province_with_area_code);
        
        // Build one bean per entry.
        for (int i = 0; i < array.length; i++) {
        	// Convert the name to pinyin and take its first letter.
        	HanyuParser hanyuParser = new HanyuParser();
        	// A new parser is made for each entry. If toPinyin returns "shanghai", substring(0, 1)
        	// gives "s" and the prefix is "S"; an empty pinyin string makes substring throw.
        	String prefix = hanyuParser.toPinyin(array[i]).substring(0, 1).toUpperCase(Locale.getDefault());
        	
        	AreaCodeBean areaCodeBean = new AreaCodeBean();
        	areaCodeBean.setCode(prefix);
        	areaCodeBean.setName(array[i]);
        	areaCodeBean.setProvince(array2[i]);
        	Letter letter = Letter.valueOf(prefix);
        	// Only A, M, T, X and Z get a drawable; any other letter leaves the bean's id as it
        	// was after construction.
        	switch (letter) {
			case A:
				areaCodeBean.setId(R.drawable.a);
				break;
			case M:
				areaCodeBean.setId(R.drawable.m);
				break;
			case T:
				areaCodeBean.setId(R.drawable.t);
				break;
			case X:
				areaCodeBean.setId(R.drawable.x);
				break;
			case Z:
				areaCodeBean.setId(R.drawable.z);
				break;
			default:
				break;
			}
        	areaCodeBeans.add(areaCodeBean);
        }
		
		return areaCodeBeans;
	}

	/**
	 * 区号适配
	 */
	class AreaCodeAdapter extends BaseAdapter {

		private Context context;
		
		/**
		 * 区号数据源
		 */
		private List<AreaCodeBean> areaCodes;
		
		/**
		 * 布局填充器
		 */
		private LayoutInflater inflater;
		
		/**
		 * A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		 */
		private AreaCodeAdapter(Context context, List<AreaCodeBean> areaCodes){
			this.context = context;
			if (areaCodes == null) {
				this.areaCodes = new ArrayList<AreaCodeBean>();
			}else {
				this.areaCodes = areaCodes;
			}
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return areaCodes.size();
		}

		@Override
		public Object getItem(int position) {
			return areaCodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, matching how the click listener looks up areaCodes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their child views looked up only once; a recycled convertView
			// already carries its HolderView in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_areacode, null);
				HolderView holderView = new HolderView();
				holderView.codeView = (TextView)convertView.findViewById(R.id.code);
				holderView.nameView = (TextView)convertView.findViewById(R.id.name);
				holderView.provinceView = (TextView)convertView.findViewById(R.id.province);
				holderView.flagView = (ImageView)convertView.findViewById(R.id.flag);
				convertView.setTag(holderView);
			}
			HolderView holderView = (HolderView)convertView.getTag();
			
			AreaCodeBean areaCodeBean = (AreaCodeBean) getItem(position);
			holderView.codeView.setText(areaCodeBean.getCode());
			holderView.nameView.setText(areaCodeBean.getName());
			holderView.provinceView.setText(areaCodeBean.getProvince());
			holderView.flagView.setImageResource(areaCodeBean.getId());
			
			return convertView;
		}
		
		/**
		 * 缓存当前行的子View
		 */
		class HolderView {
			
			/**
			 * 标签
			 */
			TextView codeView;
			
			/**
			 * 名称
			 */
			TextView nameView;
			
			/**
			 * 省名
			 */
			TextView provinceView;
			
			/**
			 * 标示
			 */
			ImageView flagView;
		}
	}
}
