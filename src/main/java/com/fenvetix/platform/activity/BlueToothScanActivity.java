/*
 * Lets the user pick a Bluetooth device from a scan and connect to it. After the base class signs
 * the user in, initPage builds the list and either asks the system to turn Bluetooth on or starts
 * a scan through the shared BlueToothScanner; the navigation bar's action item starts another.
 * Results arrive all at once in onSearchComplete, which refills the devices list that the inner
 * adapter reads. Tapping a row connects through DeviceManger and saves the device on success, and
 * a progress dialog covers both scanning and connecting.
 */
package com.fenvetix.platform.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.BlueToothScanner;
import com.fenvetix.platform.device.BlueToothScanner.OnSearchCompleteListener;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.ui.common.ViewHolder;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.ui.dialog.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 寻找蓝牙
 */
public class BlueToothScanActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, OnSearchCompleteListener {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS : ", Locale.CHINA);

    /**
     * 201 lies outside the base class's request codes 32 to 35, so the base onActivityResult
     * passes over this result and only the branch here handles it.
     */
    private static final int REQUEST_ENABLE_BT = 201;

    /**
     * 蓝牙搜索中的动画框
     */
    ProgressDialog progressDialog = new ProgressDialog();

    /**
     * 蓝牙设备list
     */
    List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    
    /**
     * 蓝牙设备Adapter
     */
    private DeviceAdapter deviceAdapter = new DeviceAdapter();

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * 蓝牙扫描仪
     */
    private BlueToothScanner scanner = BlueToothScanner.getInstance();

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        // The base setContentView(int) places this layout under the navigation bar, which is what
        // makes navigationBar usable on the next line.
        setContentView(R.layout.activity_choose_bluetooth_device);
        navigationBar.setTitle("选择蓝牙设备");
        navigationBar.setActionText("搜索");
        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);
        // A scan starts only once Bluetooth is on; otherwise it waits for the enable dialog's
        // result in onActivityResult.
        if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }else{
            onKeyboardHide();
        }
    }

    /**
     * 开启或者关闭动画效果
     * @param showProgress true:开启动画效果
     */
    private void showProgress(final boolean showProgress) {
        // Posted to the UI thread so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showProgress) {
                    progressDialog.showDialog(getSupportFragmentManager());
                } else if (progressDialog.getFragmentManager() != null) {
                    // a link that drops after 连接成功 reports here once more, when the dialog is
                    // gone from its manager already
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public final void onItemClick(NavigationBar.NavigationBarItem click) {
        super.onItemClick(click);
        // super still closes the screen for the back item; the action item, labelled 搜索, starts a
        // new scan.
        if (click == NavigationBar.NavigationBarItem.action) {
            onKeyboardHide();
        }
    }

    /**
     * 搜索事件的处理
     */
    private void onKeyboardHide() {
        // This private method is separate from the base class's private one of the same name, so
        // it only starts a scan. A tap while a scan runs does nothing, the dialog is shown only
        // after startSearch returns without throwing, and any exception is reported as Bluetooth
        // being off.
        if (!scanner.isScanning()) {
            try {
                scanner.startSearch(BlueToothScanActivity.this, BlueToothScanActivity.this);
                showProgress(true);
            } catch (Exception e) {
                ToastUtil.showToast(BlueToothScanActivity.this, "请打开蓝牙设备");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused enable request only shows a toast and leaves the list empty.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            onKeyboardHide();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            ToastUtil.showToast(BlueToothScanActivity.this, "请打开蓝牙设备");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same devices list the adapter displays, so the tapped row and the
        // connected device match.
        final BluetoothDevice device = devices.get(position);
        showProgress(true);
        DeviceManger.getInstance().connectBluetoothDevice(this, device, new ExecutingHandler() {
            @Override
            public final void onSuccess(Device device, Object result) {
                super.onSuccess(device, result);
                // Saved on the callback's own thread, before the UI update is posted.
                device.save();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        Toast.makeText(BlueToothScanActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public final void onError(final Exception exception) {
                super.onError(exception);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        // The text after 连接失败 is the exception's own message, so the toast shows
                        // whatever reason the connection layer gives.
                        Toast.makeText(BlueToothScanActivity.this, "连接失败," + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 扫描完成后,刷新界面
     * @param foundDevices 设备集合
     */
    @Override
    public final void onSearchComplete(List<BluetoothDevice> foundDevices) {
        showProgress(false);
        // Replaces rather than merges: each completed scan shows only the devices from that scan.
        devices.clear();
        devices.addAll(foundDevices);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so devices appear only when a whole scan completes.
     */
    @Override
    public final void onDeviceFound(BluetoothDevice device) {

    }

    /**
     * 蓝牙设备Adapter
     */
    private class DeviceAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        private BluetoothDevice getDevice(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Ids are simply positions, so they change whenever the list is refilled.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            BluetoothDevice device = this.getDevice(position);
            // Rows are reused, and every field is set again below so a recycled row never keeps
            // another device's data.
            if (convertView == null) {
                convertView = View.inflate(BlueToothScanActivity.this, R.layout.plat_item_bluetooth_device, null);
            }
            ImageView image = (ImageView) ViewHolder.findCachedView(convertView, R.id.deviceImage);
            TextView name = (TextView) ViewHolder.findCachedView(convertView, R.id.deviceName);
            TextView address = (TextView) ViewHolder.findCachedView(convertView, R.id.deviceAddress);

            image.setImageResource(R.drawable.plat_app_icon);
            name.setText(device.getName());
            address.setText(device.getAddress());
            return convertView;
        }
    }

}
