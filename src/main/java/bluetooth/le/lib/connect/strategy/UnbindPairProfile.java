/*
 * Removes any existing system bond for the target address before connecting, then drives operation
 * lists identical to SimpleProfile's: pair-password and power-on for entry, power-on ahead of each
 * later task. canConnect walks the adapter's bonded devices and removes the bond reflectively for
 * each whose address matches the connection's MAC, ignoring failures, and still answers true. It
 * is the only profile in the package whose needsChecksum answers false. It does not reconnect
 * automatically, and disconnect queues a power-off operation.
 */
package bluetooth.le.lib.connect.strategy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.command2.KeyNegotiationCommand;
import bluetooth.le.lib.command2.PairPasswordCommand;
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
 * 设置协议：自动配对密码的状态
 */
public class UnbindPairProfile extends DeviceStrategy {

    private static final String TAG = UnbindPairProfile.class
            .getCanonicalName();

    /**
     * Instantiates a new UnbindPairProfile profile.
     *
     * @param conn the conn
     */
    public UnbindPairProfile(GattConnection conn) {
        super(conn);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#canConnect()
     */
    @Override
    public Boolean canConnect() {

        // 解绑pin蓝牙
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter
                .getDefaultAdapter().getBondedDevices();
        // getBondedDevices gives the devices currently bonded to the phone; each address is
        // compared with the connection's MAC by exact string equality, so the same address in a
        // different letter case would not match.
        for (BluetoothDevice btd : pairedDevices) {
            if (btd.getAddress().equals(connection.getMacAddress())) {
                // 解绑pin蓝牙
                try {
                    // removeBond is invoked reflectively on the device's runtime class; its
                    // Boolean result does not influence what canConnect returns.
                    Boolean returnValue = ReflectBondUtil.removeBond(
                            btd.getClass(), btd);

                    new StringBuilder().append("unbond device = ").append(
                            returnValue);
                } catch (Exception e) {
                    // Any exception from the reflective call is printed and swallowed, so the loop
                    // moves on to the remaining devices and canConnect still returns true.
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getCommands(int)
     */
    @Override
    public List<BleOperation> getCommands(int taskType) {

        List<BleOperation> tasks;
        // Types outside 1 to 4 yield a new empty list rather than null.
        switch (taskType) {
            // 进入
            case 1:
                tasks = new ArrayList<BleOperation>();
                // These lists match SimpleProfile entry for entry, so a change to one profile's
                // sequence must be made separately in the other.
                tasks.add(PairPasswordCommand.isReady().createOperation(connection));
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(ReadCosVersionCommand.isReady().createOperation(connection));
                tasks.add(ReadMtsnCommand.isReady().createOperation(connection));
                tasks.add(ReadBatteryCommand.isReady().createOperation(connection));
                break;
            // 同步SIM信息
            case 2:
                tasks = new ArrayList<BleOperation>();
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(ReadSimInfoCommand.isReady().createOperation(connection).setReceiving(true));
                break;
            // 同步通行证
            case 3:
                tasks = new ArrayList<BleOperation>();
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(SimAuthCommand.isReady().createOperation(connection));
                tasks.add(ReadBatteryCommand.isReady().createOperation(connection));
                break;
            // 授权
            case 4:
                tasks = new ArrayList<BleOperation>();
                tasks.add(PowerOnCommand.isReady().createOperation(connection));
                tasks.add(KeyNegotiationCommand.isReady().createOperation(connection));
                break;
            default:
                tasks = new ArrayList<BleOperation>();
                break;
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
        return false;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#disconnect()
     */
    @Override
    public void disconnect() {
        // The power-off operation goes to the delegate with 0 as the second argument, the same
        // call SimpleProfile makes; no pause flag is touched here.
        connection.getDelegate().addTask(
                PowerOffCommand.isReady().createOperation(connection),
                0);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getName()
     */
    @Override
    public String getName() {
        return "0000faa0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public Boolean needsChecksum() {
        // Answers false, the only profile in this package to do so.
        return false;
    }

}
