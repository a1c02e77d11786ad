/*
 * Calls bonding methods on a BluetoothDevice by name through reflection; the caller supplies the
 * Class to search and the device to invoke on.
 */
package bluetooth.le.lib.util;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class ReflectBondUtil {
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included; reflection failures
        // propagate, and a null return would throw when unboxed.
        return ((Boolean) btClass.getMethod("createBond", new Class[0]).invoke(btDevice, new Object[0])).booleanValue();
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String Pin) {
        try {
            // getDeclaredMethod looks only at methods declared by btClass itself; the PIN is
            // encoded with the default charset and the result is only logged.
            Log.e("returnValue", String.valueOf(((Boolean) btClass.getDeclaredMethod("setPin", new Class[]{byte[].class}).invoke(btDevice, new Object[]{Pin.getBytes()})).booleanValue()));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Returns true even when the call failed or returned false.
        return true;
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ((Boolean) btClass.getMethod("removeBond", new Class[0]).invoke(btDevice, new Object[0])).booleanValue();
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ((Boolean) btClass.getMethod("cancelPairingUserInput", new Class[0]).invoke(device, new Object[0])).booleanValue();
    }
}
