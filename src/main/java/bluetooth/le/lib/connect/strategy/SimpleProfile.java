/*
 * Supplies the operation lists and policy answers for a profile that puts a power-on operation
 * ahead of each task's own work. Task type 1 runs a pair-password operation, power-on, then the
 * ReadCosVersion, ReadMtsn and ReadBattery operations. Types 2 to 4 start with power-on and add
 * their task operation, with a battery read after SIM auth for type 3. canConnect and
 * isAutoReconnect answer true, and disconnect queues a power-off operation through the
 * connection's delegate instead of closing anything itself.
 */
package bluetooth.le.lib.connect.strategy;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 设置协议：自动配对密码的状态
 */
public class SimpleProfile extends DeviceStrategy {

    /**
     * The Constant TAG.
     */
    private static final String TAG = SimpleProfile.class.getCanonicalName();

    /**
     * Instantiates a new simple profile.
     *
     * @param conn the conn
     */
    public SimpleProfile(GattConnection conn) {
        super(conn);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#canConnect()
     */
    @Override
    public Boolean canConnect() {
        return true;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getCommands(int)
     */
    @Override
    public List<BleOperation> getCommands(int taskType) {
        List<BleOperation> tasks;

        // Each call builds a new list, and types outside 1 to 4 get an empty one, never null.
        switch (taskType) {
            // 进入
            case 1:
                tasks = new ArrayList<BleOperation>();
                // Only type 1 includes the pair-password operation, and it comes before power-on.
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
                // The SIM read alone is marked with setReceiving(true) in this list.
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
        // Power-off is handed to the delegate rather than executed here; 0 is passed as addTask's
        // second argument, which BleTaskManager.addTask uses as the list index, placing the
        // operation ahead of pending ones.
        connection.getDelegate().addTask(
                PowerOffCommand.isReady().createOperation(connection),
                0);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getName()
     */
    @Override
    public String getName() {
        // Fixed UUID-formatted name, distinct from the other profiles in this package.
        return "0000fdd0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public Boolean needsChecksum() {
        return true;
    }

}
