/*
 * Builds and RSA-encrypts the session-opening request. Callers set the header, session key, token,
 * optional data, key identifier, version, mode and RSA key through the setters, then call encrypt.
 * encrypt calls buildMessage to lay out the plain block, encrypts it with RSA.encryptWithPublicKey
 * and prefixes five clear bytes. buildMessage fills a missing cardNumber from the current date and
 * stores it in the field, so later builds reuse it. Failures are reported by returning null, and
 * some are logged.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.algorithm.RSA;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

class OpenSessionRequest
{
    /**
     * 密钥版本：1字节
     */
    private byte keyVersion;
    /**
     * 密钥标识：2字节
     */
    private byte[] keyIdentifier;
    /**
     * 初始化模式
     */
    private byte mode;
    /**
     * 8字节头信息
     */
    private byte[] header;
    /**
     * 会话密钥，32字节
     */
    private byte[] sessionKey;
    /**
     * 终端安装日期 7个字节
     */
    private byte[] cardNumber;
    /**
     * 16个字节
     */
    private byte[] terminalToken;
    /**
     * 可选数据域1
     */
    private byte[] optionalData1;
    /**
     * 可选数据域2
     */
    private byte[] optionalData2;

    private byte[] rsaModulus;
    private byte[] rsaExponent;

    /**
     * The log is obtained once per instance at construction; the error branches check it for null
     * before using it.
     */
    private FMLog log = LogFactory.getFactory().getLog();
    private final String className = OpenSessionRequest.class.getName();

    private byte getKeyVersion()
    {
        return keyVersion;
    }

    /**
     * Layout: header at 0–7, session key at 8–39, cardNumber at 40–46, terminal token at 47–62,
     * then each optional field as a one-byte length followed by its bytes (a lone 0 when empty),
     * and a final checksum byte. Example: with no optional data the block is 63 + 1 + 1 + 1 = 66
     * bytes, content[63] and content[64] are 0, and content[65] holds the checksum.
     */
    private final byte[] buildMessage()
    {
        byte[] content;
        int optional1Length, optional2Length;
        if (optionalData1 != null && optionalData1.length > 0)
        {
            // The extra byte holds the length prefix, so 3 bytes of data take 4 slots.
            optional1Length = optionalData1.length + 1;
        }
        else
        {
            optional1Length = 1;
        }

        if (optionalData2 != null && optionalData2.length > 0)
        {
            optional2Length = optionalData2.length + 1;
        }
        else
        {
            optional2Length = 1;
        }
        int length = 63 + optional1Length + optional2Length + 1;

        content = new byte[length];
        // The lengths of header and terminalToken are not checked here; they must hold at least 8
        // and 16 bytes.
        for (int i = 0; i < 8; i++)
        {
            content[0 + i] = header[i];
        }

        // A missing or wrong-size session key makes the whole request null.
        if (sessionKey != null && sessionKey.length == 32)
        {
            for (int i = 0; i < 32; i++)
            {
                content[8 + i] = sessionKey[i];
            }
        }
        else
        {
            if (log != null)
            {
                log.error(BCCUtil.xorDecodeString("", 3, 82),
                        CRCUtil.reverseXorString(4, ""));
            }
            return null;
        }

        if (cardNumber == null || cardNumber.length <= 0)
        {
            // cardNumber is filled only when unset and is written back to the field, so every
            // later build uses the same bytes.
            cardNumber = FM_CN.hexStringToBytes(
                    Util4Java.getCurrentDate(FM_Shorts.xorDecodeShorts(
                            4, 84, "")));
        }

        // This check runs after the default is applied, so a date string that does not convert to
        // 7 bytes also fails here.
        if (cardNumber.length != 7)
        {
            if (log != null)
            {
                log.error(BCCUtil.xorDecodeString("", 1, 65)
                ,BCCUtil.xorDecodeString("", 1, 79));
            }
            return null;
        }
        for (int i = 0; i < 7; i++)
        {
            content[40 + i] = cardNumber[i];
        }

        for (int i = 0; i < 16; i++)
        {
            content[47 + i] = this.terminalToken[i];
        }


        if (optional1Length > 1)
        {
            // The length prefix is stored as a single byte.
            content[63] = (byte) (optional1Length - 1);
            for (int i = 1; i < optional1Length; i++)
            {
                content[63 + i] = optionalData1[i - 1];
            }
        }
        else
        {
            content[63] = 0;
        }

        if (optional2Length > 1)
        {
            // This field starts right after the first optional field. With 3 bytes of
            // optionalData1 it sits at index 67 and the checksum at 68.
            content[63 + optional1Length] = (byte) (optional2Length - 1);
            for (int i = 1; i < optional2Length; i++)
            {
                content[63 + optional1Length + i] = optionalData2[i - 1];
            }
        }
        else
        {
            content[63 + optional1Length] = 0;
        }

        // The checksum is computed over the whole array while its last byte is still 0.
        content[length - 1] = BCCUtil.xorChecksum(content);

        return content;
    }

    public final void setMode(byte value)
    {
        try
        {
            mode = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setKeyVersion(byte value)
    {
        try
        {
            keyVersion = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setKeyIdentifier(byte[] value)
    {
        try
        {
            keyIdentifier = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    /**
     * 对存储的头信息数据进行拼接，然后加密。
     *
     * @return 加密之前的数据：头信息 8字节 + Session Key 32字节 + 终端安装日期 7个字节 +
     *         16个字节Token + 可选数据1，2 + 校验字节
     *         加密结果: 0×00 + 密钥Identifier + 密钥版本 + 初始化模式 + 数据
     */
    public final byte[] encrypt()
    {
        byte[] secretBuffer, result;
        byte[] content = buildMessage();

        // rsaModulus and rsaExponent must be set before this call; a null from the RSA helper
        // makes encrypt return null.
        secretBuffer = RSA.encryptWithPublicKey(rsaModulus,
                rsaExponent, content);
        if (secretBuffer != null)
        {
            int length = secretBuffer.length;
            // Five clear bytes precede the ciphertext, so a 128-byte ciphertext gives a 133-byte
            // result.
            result = new byte[length + 5];
            // keyIdentifier must be exactly 2 bytes; otherwise the ciphertext is discarded and
            // null is returned.
            if (keyIdentifier.length == 2)
            {
                result[0] = 0x00;
                result[1] = keyIdentifier[0];
                result[2] = keyIdentifier[1];
                result[3] = getKeyVersion();
                result[4] = mode;
                for (int i = 0; i < length; i++)
                {
                    result[5 + i] = secretBuffer[i];
                }
            }
            else
            {
                if (log != null)
                {
                    new StringBuilder(
                            BCCUtil.xorDecodeString("", 3, 115))
                            .append(FM_Bytes.bytesToHex(secretBuffer));
                }
                result  = null;
            }
        }
        else
        {
            result = null;
        }
        return result;
    }

    public final void setHeader(byte[] value)
    {
        try
        {
            header = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setSessionKey(byte[] value)
    {
        try
        {
            sessionKey = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setTerminalToken(byte[] value)
    {
        try
        {
            terminalToken = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setOptionalData1(byte[] value)
    {
        try
        {
            optionalData1 = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setOptionalData2(byte[] value)
    {
        try
        {
            optionalData2 = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setRsaModulus(byte[] value)
    {
        try
        {
            rsaModulus = value;
        }
        catch (FieldSetException ex)
        {
        }
    }

    public final void setRsaExponent(byte[] value)
    {
        try
        {
            rsaExponent = value;
        }
        catch (FieldSetException ex)
        {
        }
    }
}
