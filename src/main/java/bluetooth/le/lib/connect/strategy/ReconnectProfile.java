/*
 * Builds, per task type, the ordered list of BLE operations to run on one GATT connection, and
 * answers the fixed policy questions DeviceStrategy asks. getCommands creates a new list on every
 * call, so a caller can consume or change it without affecting later calls. Here every non-empty
 * list opens with a key-state check and none contains a power-on step. canConnect and
 * isAutoReconnect both answer false and needsChecksum answers true. Disconnecting acts on the
 * connection directly instead of queuing a power-off operation.
 */
package bluetooth.le.lib.connect.strategy;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.command2.CheckKeyStateCommand;
import bluetooth.le.lib.command2.KeyNegotiationCommand;
import bluetooth.le.lib.command2.ReadBatteryCommand;
import bluetooth.le.lib.command2.ReadCosVersionCommand;
import bluetooth.le.lib.command2.ReadMtsnCommand;
import bluetooth.le.lib.command2.ReadSimInfoCommand;
import bluetooth.le.lib.command2.SimAuthCommand;
import bluetooth.le.lib.connect.GattConnection;
import bluetooth.le.lib.scan.DeviceStrategy;

import java.util.ArrayList;
import java.util.List;

public class ReconnectProfile extends DeviceStrategy {

    /**
     * Instantiates a new reconnect profile.
     *
     * @param conn the conn
     */
    public ReconnectProfile(GattConnection conn) {
        // The connection goes to the superclass, and every operation below is built against the
        // inherited connection field.
        super(conn);
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#canConnect()
     */
    @Override
    public Boolean canConnect() {
        return false;
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getCommands(int)
     */
    @Override
    public List<BleOperation> getCommands(int taskType) {
        List<BleOperation> tasks;
        // Any type outside 1 to 4, including 0 and negatives, falls to default and yields an empty
        // list rather than null, so the caller simply has no work to run.
        switch (taskType) {
            // 进入
            case 1:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                tasks.add(ReadCosVersionCommand.isReady().createOperation(connection));
                tasks.add(ReadMtsnCommand.isReady().createOperation(connection));
                tasks.add(ReadBatteryCommand.isReady().createOperation(connection));
                break;
            // 同步SIM信息
            case 2:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                // Only the SIM read is flagged with setReceiving(true); the other operations keep
                // whatever createOperation produced.
                tasks.add(ReadSimInfoCommand.isReady().createOperation(connection).setReceiving(true));
                break;
            // 同步通行证
            case 3:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
                tasks.add(SimAuthCommand.isReady().createOperation(connection));
                tasks.add(ReadBatteryCommand.isReady().createOperation(connection));
                break;
            // 授权
            case 4:
                tasks = new ArrayList<BleOperation>();
                tasks.add(CheckKeyStateCommand.isReady().createOperation(connection));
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
        // With no connection the method does nothing; otherwise the paused flag is cleared before
        // onDisconnect(true) runs, and no power-off command is queued.
        if (connection != null) {
            connection.setPaused(false);
            connection.onDisconnect(true);
        }
    }

    /* (non-Javadoc)
     * @see bluetooth.le.lib.scan.DeviceStrategy#getName()
     */
    @Override
    public String getName() {
        // A fixed UUID-formatted string serves as the name; each of the four profiles in this
        // package returns a different one.
        return "0000fee9-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public Boolean needsChecksum() {
        return true;
    }

}
