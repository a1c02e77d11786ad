/*
 * Static byte-array utilities used across the package: hex text conversion, big-endian packing of
 * int and long values, slicing and concatenation, element-wise XOR, and 0x80 block padding to
 * 8-byte multiples. Bad input usually produces null or -1 plus a log entry rather than an
 * exception. The exceptions are copyArray and concatArrays, which throw on null. The static
 * initializer must run first, because hexToBytes and formatHex read the shared dot character table
 * and the error paths use the shared logger. An instance wraps the public data array, which only
 * toString and hashCode read.
 */
package cn.com.melrevik.util;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.Arrays;

/**
 * 字节数组的一些操作
 * 
 */
public class FM_Bytes{
	/**
	 * Starts as an empty array; toString and hashCode read it directly, so callers replace it with
	 * their own bytes.
	 */
	public byte[] data = new byte[0];
	
	private static String className;
	/**
	 * Can stay null if the static initializer stops early; every log call in this class checks it
	 * first.
	 */
	private static FMLog log;
	private static String dot;
	static{
		// Order matters only for what gets set before a failure: log, then the dot lookup table,
		// then className for log tags.
		try {
			log = LogFactory.getInstance().getLog();
			dot = FM_CN.xorDecodeWithShift("", 4);
			className = FM_Bytes.class.getName();
		} catch (BytesCodecException e) {
		}
	}
	
	//每个字节按高四位、低四位各取一个字符, 字节之间以空格分隔
	private String formatHex() {
		// Emits two table characters per byte plus a trailing space after every byte, including
		// the last.
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < data.length; i++) {
				byte b = data[i];
				// The high nibble and then the low nibble, each a 0 to 15 index into the dot
				// table.
				sb.append(this.dot.charAt((b & 0xF0) >> 4));		
				sb.append(this.dot.charAt((b & 0x0F)));
				sb.append(' ');
			}
			return sb.toString();
		} catch (BytesCodecException e) {
		}
		return null;
	}
	
	//字符串常量解码
	public static String xorDecodeFmBytes(String s, int shift, int step) {
        // The key starts at shift plus 2, is masked to 0x5F and advances by step per char; the
        // same call again restores the input, and the result is interned.
        try {
            char[] chars = s.toCharArray();
            int length = chars.length;
            int key = shift + 2;
            for (int i = 0; i != length; i = i + 1) {
                chars[i] = (char) ((key & 0x5F) ^ chars[i]);
                key = key + step;
            }
            return String.valueOf(chars, 0, length).intern();
        } catch (BytesCodecException e) {
        }
        return null;
    }

	//"5dc0" -> {0x5d, 0xc0}
	public static byte[] hexToBytes(String hexString) {
		// Null or empty input gives null, not an empty array.
		if (hexString != null && hexString.length() > 0) {
			// Upper bound on the output length, rounding up so an odd digit count still fits.
			int len = (hexString.length() + 1) / 2;
			if(len > 0) {
				byte[] bytes = new byte[len];
				// Uppercasing happens before lookup, so lowercase digits resolve through the same
				// dot table.
				hexString = hexString.toUpperCase();
				int cur = 0;
				int pos = 0;
				byte tmp = 0x00;
				int value = 0;
				for(int len2 = 0; len2 < hexString.length(); len2++){
					char c = hexString.charAt(len2);
					// Characters absent from the table, such as spaces, are skipped and do not
					// count toward pairing.
					value = FM_Bytes.dot.indexOf(c);
					if(value == -1) {
						continue;
					}
					cur++;
					// Odd-numbered accepted characters set the high nibble and even-numbered ones
					// complete the byte.
					if((cur % 2) == 1){
						tmp = (byte) (value << 4);
					}else{
						bytes[pos] = (byte)(tmp |  value);
						pos++;
						tmp = 0x00;
					}
				}
				// A lone final character becomes the high nibble of one more byte, with its low
				// nibble zero.
				if((cur % 2) == 1){
					bytes[pos] = tmp;
					pos++;
				}
				if (pos == len) {
					return bytes;
				}
				if (pos == 0) {
					return new byte[0];
				}
				// 跳过了无效字符时截取实际长度
				byte[] result = new byte[pos];
				for (int i = 0; i < pos; i++) {
					result[i] = bytes[i];
				}
				return result;
			}else {
				return new byte[0];
			}
		}
		return null;
	}
	
	public static byte[] copyArray(byte[] value, int originalLength) {
		// Unlike most methods here, this overload throws on null instead of returning null.
		if (value == null) {
			throw new NullPointerException(FM_Utils.xorDecodeUtils(2, 28, ""));
		}
		// Zero-pads or truncates to exactly originalLength: {1,2,3} with 5 gives {1,2,3,0,0}, and
		// with 2 gives {1,2}.
		byte[] newBytes = new byte[originalLength];
		if(value.length < originalLength){
			for(int i =0; i<value.length; ++i){
				newBytes[i] = value[i];
			}
			return newBytes;
		}
		for(int i =0; i<originalLength; ++i){
			newBytes[i] = value[i];
		}
		return newBytes;
	}
	
	public static byte[] copyArray(byte[] original, int from, int to) {
		try {
			if (original == null) {
				throw new NullPointerException(FM_CN.xorDecodeWithShift("", 4));
			}
			// Half-open range: from=2 and to=5 copy original[2..4] into 3 bytes, while to not
			// greater than from throws.
			int offset = to - from;
			if (offset <= 0) {
				throw new IllegalArgumentException(new StringBuilder(Util4Java.xorDecodeUtil4Java("", 3, 90)).append(from)
						.append(FM_Exception.decodeString(4, 14, "")).append(to).append("").toString());
			}
			// Rejects a range that ends past the array; negative values of from are not checked
			// here.
			if (original.length < to || original.length < from) {
				throw new IllegalArgumentException(" ");
			}
			byte[] newBytes = new byte[offset];
			for (int i = 0; i < offset; i++) {
				newBytes[i] = original[from + i];
			}
			return newBytes;
		} catch (BytesCodecException e) {
		}
		return null;
	}
	
	public static String bytesToHex(byte[] bytes) {
		// Null input gives null; otherwise every byte becomes two uppercase hex digits with
		// nothing between them.
		if (bytes != null) {
			try {
				return bytesToHexWithSeparators(bytes, "", "");
			} catch (BytesCodecException e) {
			}
		}
		return null;
	}
	
	private static String bytesToHexWithSeparators(byte[] value, String prefix, String suffix) {
        try {
        	StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length; i++) {
                // Masking with 0xFF avoids negative values, so 0x0A gives "a", padded to "0a" and
                // then uppercased, making {0x0A, 0xFF} "0AFF".
                String hex = Integer.toHexString(value[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                if (!"".equals(prefix)) {
                    sb.append(prefix);
                }
                sb.append(hex.toUpperCase());
                if (!"".equals(suffix)) {
                    sb.append(suffix);
                }
            }
            return sb.toString();
        } catch (BytesCodecException e) {
        }
		return null;
    }

	//异或
	public static byte[] xorBytes(byte[] bytes1, byte[] bytes2) {
		// Both arrays must be non-null and of equal length, or the method logs and returns null.
		if(bytes1 != null && bytes2 != null) {
			if(bytes1.length == bytes2.length) {
				// Works on a clone, so neither input is modified.
				byte[] xorBytes = bytes1.clone();
				for(int i = 0; i < xorBytes.length ; i++) {
					xorBytes[i] ^= bytes2[i];
				}
				return xorBytes;
			}else if (log != null) {
				log.error(className, FM_Int.xorDecodeInt(3, ""));
			}
		}else if (log != null) {
			log.error(className, FM_CN.xorDecodeWithShift("", 4));
		}
		return null;
	}

	public static byte[] concatArrays(byte[] array1, byte[]... arrays) {
		// array1 and every element of arrays must be non-null, or a NullPointerException is
		// thrown; the result is always a new array.
		int resultLength = array1.length;
		for (byte[] array : arrays) {
			resultLength += array.length;
		}
		// copyOf both copies array1 and sizes the result in one step, leaving the zeroed tail for
		// the loop to fill.
		byte[] resultArray = Arrays.copyOf(array1, resultLength);
		int offset = array1.length;
		for (byte[] array : arrays) {
			System.arraycopy(array, 0, resultArray, offset, array.length);
			offset += array.length;
		}
		return resultArray;
	}
	
	//int转bytes
	public static byte[] intToBytes(int value, int length) {
		try {
			// Big-endian in exactly length bytes, or null when length is zero or negative.
			return encodeIntBytes(value, length);
		} catch (BytesCodecException e) {
		}
		return null;
	}

	//bytes转int
	public static int bytesToInt(byte[] value) {
		try {
			// Null or empty input gives -1, which cannot be told apart from the bytes FF FF FF FF.
			return parseIntBytes(value);
		} catch (BytesCodecException e) {
		}
		return 0;
	}	

	//long转bytes
	public static byte[] longToBytes(long value) {
		// Only the low 32 bits are kept, as 4 big-endian bytes: 0x100000001L gives {0,0,0,1}.
		try {
			return encodeLongBytes(value);
		} catch (BytesCodecException e) {
		}
		return null;
	}
	
	//bytes转long
	public static long bytesToLong(byte[] value) {
		try {
			return parseLongBytes(value);
		} catch (BytesCodecException e) {
		}
		return 0;
	}
	
	private static byte[] encodeIntBytes(int value, int length) {
		// Logs and returns null instead of trying to allocate a zero or negative size.
		if (length <= 0) {
			if (log != null) {
				log.error(className, FM_Int.xorDecodeInt(4, ""));
			}
			return null;
		}
		byte[] bytes = new byte[length];
		// Fills from the last byte backwards, so 0x1234 with length 3 gives {0x00, 0x12, 0x34}.
		for (int i = bytes.length-1; i >= 0; --i) {
			bytes[i] = Integer.valueOf(value & 0xff).byteValue();
			// The arithmetic shift repeats the sign, so -1 with length 6 gives six 0xFF bytes.
			value >>= 8;
		}
		return bytes;
	}
	
	private static byte[] encodeLongBytes(long value) {
		try {
			// The size is fixed at 4, so higher bytes of the long are dropped.
			byte[] bytes = new byte[4];
			for (int i = 3; i >= 0; --i) {
				bytes[i] = Long.valueOf(value & 0xff).byteValue();
				value >>= 8;
			}
			
			return bytes;
		} catch (BytesCodecException e) {
		}
		return null;
	}
	
	//任一参数为null时返回第一个参数
	public static byte[] concatTwoArrays(byte[] A, byte[] B) {  
        try {
			// Both inputs must be non-null; otherwise the error is logged and A is returned as is,
			// which may itself be null.
			if (A != null && B != null) {
				int aLen = A.length;
				int bLen = B.length;
				byte[] C = new byte[aLen + bLen];
				for (int i = 0; i < aLen; i++) {
				    C[i] = A[i];
				}
				for (int i = 0; i < bLen; i++) {
				    C[aLen + i] = B[i];
				}
				return C;
			} else if (log != null) {
				log.error(className, CRCUtil.reverseXorString(3, ""));
			}
        } catch (BytesCodecException e) {
        	A = null;
        }
		return A;  
    }
	
	private static int parseIntBytes(byte[] value) {
		// -1 is returned for null or empty input, with a log entry when a logger is present.
		if (value == null) {
			if (log != null) {
				log.error(className, Util4Java.xorDecodeUtil4Java("", 6 , 42));
			}
			return -1;
		}
		if (value.length <= 0) {
			if (log != null) {
				log.error(className, FM_Int.xorDecodeInt(4, ""));
			}
			return -1;
		}
		if (value.length == 1) {
			return value[0] & 0xFF;
		}
		
		// Big-endian: {0x01, 0x02} gives 258, and with more than 4 bytes the leading bytes shift
		// out of the int.
		int result = value[0] & 0xFF;
		for (int i = 1; i < value.length; i++) {
			result = (result << 8) | (value[i] & 0xFF);
		}
		return result;
	}
	
	private static long parseLongBytes(byte[] value) {
		if (value == null) {
			if (log != null) {
				log.error(className, Util4Java.xorDecodeUtil4Java("", 4 , 22));
			}
			return -1;
		}
		if (value.length <= 0) {
			if (log != null) {
				log.error(className, BCCUtil.xorDecodeString("", 4, 21));
			}
			return -1;
		}
		if (value.length == 1) {
			return value[0] & 0xFF;
		}
		
		// Same big-endian fold as parseIntBytes, but in a long, so up to 8 bytes fit before
		// leading bytes shift out.
		long result = value[0] & 0xFF;
		for (int i = 1; i < value.length; i++) {
			result = (result << 8) | (value[i] & 0xFF);
		}
		return result;
	}
	
	//去除末尾8字节内的0x80填充, 无填充时返回原数组
	public static byte[] removePadding(byte[] message) {
		byte[] start80 = null;
		try {
			if (message != null) {
				// With no 0x80 found, the same array instance is returned, not a copy; null input
				// returns null.
				start80 = message;
				// Only the last 8 bytes at most are scanned, from the end backwards, and the first
				// 0x80 found ends the scan whatever bytes follow it.
				for (int i = message.length - 1; i > message.length
						- 9 && i >= 0; i--) {
					if ((byte) 0x80 == message[i]) {
						// Keeps the bytes before the marker: {0x11, 0x80, 0x00, 0x00} gives
						// {0x11}.
						start80 = Arrays.copyOf(message, i);
						break;
					}
				}
			}
		} catch (BytesCodecException e) {
			start80 = null;
		}
		return start80;
	}
	
	//判断末尾是否为0x90 0x00
	public static boolean hasTrailerMarker(byte[] block) {
		boolean istrue = false;
		try {
			// True only when the last two bytes are 0x90 then 0x00; null or shorter input gives
			// false.
			istrue = endsWithBytes(block, new byte[]{(byte) 0x90 , 0});
		} catch (BytesCodecException e) {
		}
		return istrue;
	}
	
	//末尾填充0x80, 补齐到8字节的整数倍
	public static byte[] addPadding(byte[] value) {
		byte[] addPadding = null;
		try {
			// 0x80 followed by zeros; copyArray trims this template to the needed pad length.
			byte[] pad = new byte[8];
			pad[0] = (byte) 0x80;
			if (value != null) {
				int length = value.length;
				// Length 5 gets 3 bytes (0x80 0x00 0x00) to reach 8; length 8 gets a full 8-byte
				// block, giving 16, so padding is always added.
				if (length % 8 != 0) {
					pad = copyArray(pad, 8 - length
							% 8);
				} else {
					pad = copyArray(pad, 8);
				}
				// Null value skips this, so the method returns null.
				addPadding = concatTwoArrays(value, pad);
			}

		} catch (BytesCodecException e) {
		}
		return addPadding;
	}
	
    //判断末尾是否有0x80
	public static boolean hasPadding(byte[] message) {
		boolean istrue = false;
		try {
			if (message != null) {
				// Uses the same 8-byte tail window as removePadding, so the two agree on whether a
				// 0x80 marker is present.
				for (int i = message.length - 1; i > message.length
						- 9 && i >= 0; i--) {
					if ((byte) 0x80 == message[i]) {
						istrue = true;
						break;
					}
				}
			}
		} catch (BytesCodecException e) {
		}
		return istrue;
	}
	
	//比较末尾两个字节
	private static boolean endsWithBytes(byte[] data, byte[] key) {
        try {
			// Fewer than two bytes cannot match, so the result is false.
			if (data == null || data.length < 2) {
				return false;
			}
			int dataIdx = data.length;
			// Only key[0] and key[1] are compared against the last two bytes, in reverse order.
			for (int keyIdx = 1; keyIdx >= 0; keyIdx--) {
				if (key[keyIdx] != data[--dataIdx]) {
					return false;
				}
			}
			return true;
		} catch (BytesCodecException e) {
		}
        return false;
    }
	
	@Override
	public int hashCode() {
		try {
			// Depends on data contents, so replacing data changes the hash.
			return Arrays.hashCode(data);
		} catch (BytesCodecException e) {
		}
		return 0;
	}

	@Override
	public String toString() {
		try {
			// Delegates to formatHex, so output is pairs of table characters each followed by a
			// space.
			return formatHex();
		} catch (BytesCodecException e) {
		}
		return null;
	}
}
