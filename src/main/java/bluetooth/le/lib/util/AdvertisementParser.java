/*
 * Extracts service UUIDs from a raw BLE advertisement and maps the first recognized one to a small
 * service-type code, which getServiceName turns into a display label. Parsing walks the standard
 * length-type-data structures and expands 16- and 32-bit UUIDs onto the Bluetooth base UUID.
 */
package bluetooth.le.lib.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdvertisementParser {
	public static int getServiceType(byte[] packet) {
		List<UUID> uuids = parseUuids(packet);
		// UUIDs are checked in advertisement order, so the first matching UUID decides the code;
		// the result is -1 when none of the four match.
		for (UUID uuid : uuids) {
			if (uuid.toString().equals("0000feea-0000-1000-8000-00805f9b34fb")) {
				return 4;
			}
			if (uuid.toString().equals("0000fee9-0000-1000-8000-00805f9b34fb")) {
				return 1;
			}
			if (uuid.toString().equals("0000faa0-0000-1000-8000-00805f9b34fb")) {
				return 2;
			}
			if (uuid.toString().equals("0000fdd0-0000-1000-8000-00805f9b34fb")) {
				return 3;
			}
		}
		return -1;
	}

	public static String getServiceName(int type) {
		switch (type) {
			case 1:
				return "艾瑞短连";
			case 2:
				return "碧得";
			case 3:
				return "MLink";
			case 4:
				return "艾瑞长连";
			default:
				return "未知";
		}
	}

	private static List<UUID> parseUuids(byte[] advertisedData) {
		List<UUID> uuids = new ArrayList<>();
		ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.remaining() > 2) {
			byte length = buffer.get();
			if (length == (byte) 0) {
				break;
			}
			switch (buffer.get()) {
				// Types 2 and 3 carry 16-bit service UUID lists, 4 and 5 carry 32-bit lists, and 6
				// and 7 carry 128-bit lists, all little-endian.
				case (byte) 2:
				case (byte) 3:
					while (length >= (byte) 2 && buffer.remaining() >= 2) {
						// %08x prints a negative short as its unsigned 16-bit value, so 0xFEEA gives
						// 0000feea. The length counter also counts the type byte, so its odd
						// remainder is ignored.
						uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", new Object[]{Short.valueOf(buffer.getShort())})));
						length = (byte) (length - 2);
					}
					break;
				case (byte) 4:
				case (byte) 5:
					while (length >= (byte) 4 && buffer.remaining() >= 4) {
						uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", new Object[]{Integer.valueOf(buffer.getInt())})));
						length = (byte) (length - 4);
					}
					break;
				case (byte) 6:
				case (byte) 7:
					while (length >= (byte) 16 && buffer.remaining() >= 16) {
						// In little-endian order the low 64 bits come first, so the first long
						// read is the least significant half.
						long leastSig = buffer.getLong();
						uuids.add(new UUID(buffer.getLong(), leastSig));
						length = (byte) (length - 16);
					}
					break;
				default:
					// Other types are skipped: length includes the type byte already read, hence
					// the minus one; a negative length (a byte above 127) or a run past the limit
					// jumps to the end.
					int next = (buffer.position() + length) - 1;
					if (length < 1 || next > buffer.limit()) {
						buffer.position(buffer.limit());
					} else {
						buffer.position(next);
					}
					break;
			}
		}
		return uuids;
	}
}
