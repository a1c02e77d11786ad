/*
 * Removes any system bond to the target address and then answers false to canConnect, while
 * keeping automatic reconnection on. Each task list opens with a key-state check followed by
 * power-on, so both run before the task's own operation. Type 1 adds ReadCosVersion, ReadMtsn and
 * ReadBattery, and type 3, unlike every other profile here, ends without a battery read.
 * Disconnecting clears the paused flag and queues a power-off operation through the connection's
 * delegate.
 */
package bluetooth.le.lib.connect.strategy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.command2.CheckKeyStateCommand;
import bluetooth.le.lib.command2.KeyNegotiationCommand;
import bluetooth.le.lib.command2.PowerOffCommand;
import bluetooth.le.lib.command2.PowerOnCommand;
import bluetooth.le.lib.command2.ReadBatteryCommand;
import bluetooth.le.lib.command2.ReadCosVersionCommand;
import bluetooth.le.lib.command2.ReadMtsnCommand;
import bluetooth.le.lib.command2.ReadSimInfoCommand;
import bluetooth.le.lib.command2.SimAuthCommand;
import bluetooth.le.lib.connect.GattConnection;
import bluetooth.le.lib.scan.DeviceStrategy;
import bluetooth.le.lib.util.ReflectBondUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 设置：PIN无密码解绑蓝牙，未配对的状态
 */
public class UnbondProfile extends DeviceStrategy {

    private static final String TAG = UnbondProfile.class.getCanonicalName();

    /**
     * Instantiates a new unbond profile.
     *
     * @param conn the conn
     */
    public UnbondProfile(GattConnection conn) {
        super(conn);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#canConnect()
     */
    @Override
    public Boolean canConnect() {
        // Same unbond pass as UnbindPairProfile: every bonded device whose address equals the
        // connection's MAC gets removeBond via reflection, and any exception is printed and
        // ignored.
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice btd : pairedDevices) {
            if (btd.getAddress().equals(connection.getMacAddress())) {
                // 解绑pin蓝牙
                try {
                    Boolean returnValue = ReflectBondUtil.removeBond(btd.getClass(), btd);

                    new StringBuilder().append("unbond device = ").append(returnValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // false is returned whatever the unbond outcome, the opposite answer from
        // UnbindPairProfile even though the loop is identical.
        return false;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getCommands(int)
     */
    @Override
    public List<BleOperation> getCommands(int taskType) {
        List<BleOperation> tasks;

        switch (taskType) {
            // 进入
            case 1:
                tasks = new ArrayList<BleOperation>();
                // The key-state check comes before power-on in every list here, the reverse of
                // nothing in SimpleProfile, which has no key-state check at all.
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(ReadCosVersionCommand.isReady().createOperation(connection));
                tasks.add(ReadMtsnCommand.isReady().createOperation(connection));
                tasks.add(ReadBatteryCommand.isReady().createOperation(connection));

                break;
            // 同步SIM信息
            case 2:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(ReadSimInfoCommand.isReady().createOperation(connection).setReceiving(true));

                break;
            // 同步通行证
            case 3:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                // Type 3 stops after SIM auth, whereas the other three profiles append a battery
                // read at this point.
                tasks.add(SimAuthCommand.isReady().createOperation(connection));

                break;
            // 授权
            case 4:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(KeyNegotiationCommand.isReady().createOperation(connection));

                break;
            // Types outside 1 to 4 get a new empty list.
            default:
                tasks = new ArrayList<BleOperation>();
        }
        return tasks;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#reset()
     */
    @Override
    public void reset() {

    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#isAutoReconnect()
     */
    @Override
    public Boolean isAutoReconnect() {
        return true;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#disconnect()
     */
    @Override
    public void disconnect() {
        // The paused flag is cleared before the power-off operation is passed to the delegate with
        // 0 as its second argument.
        connection.setPaused(false);
        connection.getDelegate().addTask(PowerOffCommand.isReady().createOperation(connection), 0);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getName()
     */
    @Override
    public String getName() {
        return "0000feea-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public Boolean needsChecksum() {
        return true;
    }

}
