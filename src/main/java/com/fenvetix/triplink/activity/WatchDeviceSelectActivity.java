package com.fenvetix.triplink.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenvetix.platform.bean.Device;
import com.fenvetix.triplink.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择手表: LinkWatchManager.openDeviceSelect 打开 (请求码 62), 列出搜索到的手表 (extra "Watch_Devices").
 * 选中的手表存为默认手表后返回 RESULT_OK, 首页据此重新连接; 返回键不作选择.
 */
public class WatchDeviceSelectActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {

    private ArrayList<Device> devices;

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_bluetooth_device);
        navigationBar.setTitle(getString(R.string.corret_device));
        devices = getIntent().getParcelableArrayListExtra("Watch_Devices");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Device device : devices) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("image", R.drawable.plat_app_icon);
            row.put("name", device.getName());
            row.put("address", device.getAddress());
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.plat_item_bluetooth_device,
                new String[]{"image", "name", "address"}, new int[]{R.id.deviceImage, R.id.deviceName, R.id.deviceAddress}));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 默认手表是 LinkWatchManager.connectSaved 连接的那块
        devices.get(position).save();
        setResult(RESULT_OK);
        finish();
    }
}
