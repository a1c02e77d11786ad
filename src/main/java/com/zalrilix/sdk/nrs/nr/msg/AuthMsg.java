/*
 * Builds a 104-byte authentication request. An 8-byte header holds the type and the body length of
 * 96. Three 32-byte FixedString slots follow, for user id, public key and challenge.
 * getChallengeString turns the challenge bytes back into text.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class AuthMsg {
    public int msgType = 0x34;
    public int bodyLength = 32 + 32 + 32;

    public FixedString userId = null;
    public FixedString publicKey = null;
    public FixedString challenge = null;

    public AuthMsg(String userId, byte[] publicKey, byte[] challenge) {
        this.userId = new FixedString(userId);
        // publicKey and challenge must each be at most 28 bytes long, the capacity of
        // FixedString.data.
        this.publicKey = new FixedString(publicKey.length, publicKey);
        this.challenge = new FixedString(challenge.length, challenge);
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(userId.toBytes(), 0, bodyBytes, 8, 32);
        System.arraycopy(publicKey.toBytes(), 0, bodyBytes, 8 + 32, 32);
        System.arraycopy(challenge.toBytes(), 0, bodyBytes, 8 + 32 * 2, 32);
        return bodyBytes;
    }

    public String getChallengeString() {
        byte[] bytes = new byte[challenge.length];
        // Adding '0' maps the values 0 to 9 onto the characters '0' to '9', so challenge bytes
        // {1,2,3} give "123".
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (challenge.data[i] + '0');
        String result = new String(bytes);
        return result;
    }


}
