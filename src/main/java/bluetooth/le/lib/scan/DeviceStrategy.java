/*
 * Defines the per-device-type behaviour that GattConnection asks for: the commands for a service,
 * whether to bond first, whether to reconnect, the service name, and whether commands get a
 * checksum.
 */
package bluetooth.le.lib.scan;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.connect.GattConnection;

import java.util.List;

/**
 * Base class for Bluetooth LE strategies
 */
public abstract class DeviceStrategy {

    /**
     * The connection that chooseStrategy passes in when it creates the strategy.
     */
    protected GattConnection connection;

    public abstract List<BleOperation> getCommands(int what);

    public DeviceStrategy(GattConnection connection){
        this.connection = connection;
    }

    public abstract Boolean canConnect();

    public abstract void reset();

    public abstract Boolean isAutoReconnect();

    public abstract void disconnect();

    public abstract String getName();

    public abstract Boolean needsChecksum();

}
