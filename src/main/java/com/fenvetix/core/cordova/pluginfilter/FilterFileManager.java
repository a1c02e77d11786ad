/*
 * Turns the whiteList array of a JSON config object into FilterEntry objects, one for each element
 * that is a JSON object, cleaning the hosts, allow and deind strings along the way.
 */
package com.fenvetix.core.cordova.pluginfilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterFileManager {
    /**
     * 解析数据至白名单FilterEntry对象
     * 
     * @param entry 含白名单数组的配置对象
     * @return 解析出的条目列表，无配置或无白名单时为 null
     */
    public static List<FilterEntry> parseFile(JSONObject entry) {
        // Stays null when whiteList is absent; if an exception is thrown, the partly filled list
        // is returned.
        List<FilterEntry> sAllowFilterEntries = null;
        if (entry == null) {
            return null;
        }
        try {
            JSONArray list = entry
                    .optJSONArray(FilterCharacterLable.whiteList.name());
            if (list == null) {
                return null;
            }
            sAllowFilterEntries = new ArrayList<FilterEntry>();
            int count = list.length();
            for (int n = 0; n < count; n++) {
                JSONObject kv = list.optJSONObject(n);
                if (kv == null) {
                    continue;
                }
                FilterEntry it = new FilterEntry();
                // Strips brackets and double quotes, so a hosts array ["a.com","b.com"] becomes
                // a.com,b.com.
                it.setHosts(kv.optString(FilterCharacterLable.hosts.name())
                        .replace("[", "").replace("]", "").replaceAll("\"", "")
                        .replaceAll("\"", ""));
                String deindString = kv.optString(FilterCharacterLable.allow
                        .name());
                // Only the exact quoted "*" is unwrapped; a missing key yields an empty string
                // from optString.
                if (deindString.equals("\"*\"")){
                	deindString = "*";
                }
                it.setAllow(deindString);
                String deind = kv.optString(FilterCharacterLable.deind.name());
                if (deind.equals("\"*\"")){
                	deind = "*";
                }
                it.setDeind(deind);
                sAllowFilterEntries.add(it);
            }
        } catch (Exception e) {}
        return sAllowFilterEntries;
    }
}
