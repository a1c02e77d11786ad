/*
 * Holds one slideshow advertisement and converts lists of them to and from the JSON used by the
 * server reply and the cached copy. parseList copies each object's keys into fields and leaves a
 * field null when its key is absent. toJsonArray writes the same keys back, so a list it writes
 * can be read again by parseList.
 */
package com.fenvetix.triplink.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements Serializable {

	public AdType type;

	// 标题
	public String title;

	// 活动轮播图开启时间
	public String beginTime;

	// 活动轮播图关闭时间
	public String endTime;

	// 轮播图文件名称
	public String fileName;

	// 轮播图图片地址
	public String imageUrl;

	// 轮播图描述
	public String description;

	// 轮播图点击后打开的业务或网页地址
	public String content;

	public static List<Advertisement> parseList(JSONArray responsBody) {
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();
		for (int index = 0; index < responsBody.length(); index++) {
			Advertisement item = new Advertisement();
			JSONObject fix = null;
			try {
				fix = responsBody.getJSONObject(index);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Only the string 1 maps to BUSINESS; any other value, such as 2 or 3, becomes
			// URL_PAGE, and a missing key leaves type null.
			if (fix.has("type")) {
				item.type = fix.optString("type").equals("1") ? AdType.BUSINESS
						: AdType.URL_PAGE;
			}
			if (fix.has("title")) {
				item.title = fix.optString("title");
			}
			if (fix.has("begintime")) {
				item.beginTime = fix.optString("begintime");
			}
			if (fix.has("endtime")) {
				item.endTime = fix.optString("endtime");
			}
			if (fix.has("filename")) {
				item.fileName = fix.optString("filename");
			}
			if (fix.has("imgurl")) {
				item.imageUrl = fix.optString("imgurl");
			}
			if (fix.has("descript")) {
				item.description = fix.optString("descript");
			}
			if (fix.has("content")) {
				item.content = fix.optString("content");
			}

			list.add(item);
		}
		return list;
	}

	public static JSONArray toJsonArray(List<Advertisement> list) {
		JSONArray array = new JSONArray();
		for (int index = 0; index < list.size(); index++) {
			JSONObject json = new JSONObject();
			try {
				// BUSINESS is written as 1 and everything else, a null type included, as 2, so a
				// null type reads back as URL_PAGE.
				json.put("type", list.get(index).type == AdType.BUSINESS ? "1"
						: "2");
				// A null field is left out of the object by put, so parseList later finds no key
				// and keeps that field null.
				json.put("title", list.get(index).title);
				json.put("begintime", list.get(index).beginTime);
				json.put("endtime", list.get(index).endTime);
				json.put("filename", list.get(index).fileName);
				json.put("imgurl", list.get(index).imageUrl);
				json.put("descript", list.get(index).description);
				json.put("content", list.get(index).content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		return array;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
