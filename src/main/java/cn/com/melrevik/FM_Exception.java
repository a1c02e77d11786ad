/*
 * Checked exception that carries a message. It also offers a static helper that XORs each
 * character of a string with a rolling key and returns the interned result. The helper does not
 * use any exception instance.
 */
package cn.com.melrevik;

public class FM_Exception extends Exception
{
    public FM_Exception(String message)
    {
        super(message);
    }

    public static String decodeString(int key, int step, String text)
    {
        String result = null;
        try
        {
            int length, i, keyValue;
            char[] chars = text.toCharArray();
            length = chars.length;

            i = 0;
            keyValue = key - 12;
            while (i != length)
            {
                // Only the bits in 0x5F of the key are applied. For example, key 20 with step 3
                // XORs the characters with 8, 11, 14 in turn.
                chars[i] ^= (keyValue & 0x5F);
                i++;
                keyValue += step;
            }
            result = String.valueOf(chars, 0, length).intern();
        }
        catch (FmshRuntimeException ex)
        {

        }
        return result;
    }
}
