package com.fenvetix.cswiper;

import android.os.Build;

import biz.source_code.base64Coder.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class SwiperAudioEncoder {
    private static boolean isSpecialDevice = Build.MANUFACTURER.equalsIgnoreCase("HTC") || Build.MANUFACTURER.equalsIgnoreCase("LGE") || Build.MODEL.equalsIgnoreCase("XT882") || Build.MODEL.equalsIgnoreCase("MT870") || Build.MODEL.equalsIgnoreCase("Lenovo A668T") || Build.MODEL.equalsIgnoreCase("GT-S5820");
    private static boolean quirkChecked = false;
    private static final char[] inPhaseZeroBits = new char[]{0, 0};
    private static final char[] inPhaseOneBits = new char[]{255, 0};
    private static final char[] antiPhaseZeroBits = new char[]{0, 255};
    private static final char[] antiPhaseOneBits = new char[]{255, 0};
    private static byte[] preamble = null;
    private static final byte[] EMPTY = new byte[0];
    private static final byte[] toneNegA = new byte[]{-5, 0};
    private static final byte[] tonePosA = new byte[]{5, 0};
    private static final byte[] tonePosB = new byte[]{5, 0};
    private static final byte[] toneNegB = new byte[]{-5, 0};
    private static final byte[] toneNegC = new byte[]{-5, 0};
    private static final byte[] tonePosC = new byte[]{5, 0};
    private static final byte[] tonePosD = new byte[]{5, 0};
    private static final byte[] toneNegD = new byte[]{-5, 0};

    static int adjustForDevice(int baseAdjustment) {
        int fixedAdjustment = baseAdjustment;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (!manufacturer.equalsIgnoreCase("motorola") && !manufacturer.equalsIgnoreCase("moto")) {
            if (model.equalsIgnoreCase("GT-P7510")) {
                fixedAdjustment--;
            } else if (model.equalsIgnoreCase("GT-I9103")) {
                fixedAdjustment -= 2;
            } else if (model.equalsIgnoreCase("Galaxy Nexus")) {
                fixedAdjustment -= 3;
            }
        } else if (!model.equalsIgnoreCase("MT620") && !model.equalsIgnoreCase("MT680")) {
            if (model.equalsIgnoreCase("milestone")) {
                fixedAdjustment -= 6;
            } else if (model.equalsIgnoreCase("MT870")) {
                fixedAdjustment -= 2;
            } else {
                fixedAdjustment -= 3;
            }
        }
        return fixedAdjustment;
    }

    static boolean isStandardModel() {
        return !Build.MODEL.equalsIgnoreCase("HTC One X") && !Build.MODEL.equalsIgnoreCase("Lenovo A668T") && !Build.MODEL.equalsIgnoreCase("A500");
    }

    static boolean isLegacyDroidModel() {
        String model = Build.MODEL;
        return model.equalsIgnoreCase("MB860") || model.equalsIgnoreCase("MB855") || model.equalsIgnoreCase("DROID2") || model.equalsIgnoreCase("DROID X2") || model.equalsIgnoreCase("MT870") || model.equalsIgnoreCase("XT882") || model.equalsIgnoreCase("GT-S5570I");
    }

    static byte[] encodeCommand(ReaderCommand command, boolean firstFrame, boolean makeDobulePacket) {
        byte[] tone;
        if (command != ReaderCommand.GET_KSN && command != ReaderCommand.GET_KSN_BLOCKED) {
            if (command == ReaderCommand.ENABLE_SWIPE) {
                double power = 0.0D;
                if(isSpecialDevice) {
                    if(Build.MODEL.equalsIgnoreCase("XT882")) {
                        power = 0.4D;
                    } else {
                        power = 0.3D;
                    }
                } else {
                    power = 0.2D;
                }
                if (makeDobulePacket) {
                    tone = generateInPhaseTone(power, 9);
                } else {
                    tone = generateInPhaseTone(power, 5);
                }
            }else if (command == ReaderCommand.PIN_ENTRY) {
                double power = 0.2D;
                if (makeDobulePacket) {
                    tone = generateInPhaseTone(power, 8);
                } else {
                    tone = generateInPhaseTone(power, 7);
                }
            } else if (command == ReaderCommand.GET_FIRMWARE_VERSION || command == ReaderCommand.GET_BATTERY_VOLTAGE || command == ReaderCommand.GET_KSN_BY_COMMAND) {
                char cKeyCommand = (char)command.getCode();
                byte[] frame = firstFrame?encodeFrame(new char[]{cKeyCommand, '\u0002', '\u0001', '\u0000'}):encodeFrame(new char[]{cKeyCommand, 2, 0, 0});
                return wrapWithPreamble(frame);
            }else {
                return new byte[0];
            }
        } else {
            double power = 0.0D;
            if (isSpecialDevice) {
                if(Build.MODEL.equalsIgnoreCase("XT882")) {
                    power = 0.4D;
                }else {
                    power = 0.3D;
                }
            }else {
                power = 0.2D;
            }

            if (firstFrame) {
                tone = generateInPhaseTone(power, 3);
            }else {
                tone = generateInPhaseTone(power, 2);
            }
        }

        return wrapWithPreamble(tone);
    }

    static byte[] encodeWorkingKeyCommand(ReaderCommand command, boolean firstFrame, int totalCount, String[] inEkeyArray, String[] inEkeyIdArray) {
        char[] data;
        byte[] dat;
        char[] arrkey;
        if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
            char cFirstFrame = firstFrame?'\u0001':'\u0000';
            if (totalCount > 0 && (inEkeyArray == null || inEkeyIdArray == null || inEkeyArray.length != totalCount || inEkeyIdArray.length != totalCount || inEkeyArray.length != inEkeyIdArray.length)) {
                dat = EMPTY;
            } else {
                int CommandLen = 25;
                int TotalLen = CommandLen * totalCount + 5;
                data = new char[TotalLen];
                data[0] = (char)ReaderCommand.ENABLE_SWIPE_WITH_WK.getCode();
                data[1] = (char)(TotalLen - 2);
                data[2] = cFirstFrame;
                data[3] = 0;
                data[4] = (char)totalCount;
                int offset = 5;
                // stays null unless a key or key id is missing
                dat = null;

                for(int i = 0; i < totalCount; ++i) {
                    int off = offset + 1;
                    data[offset] = (char)i;
                    if (inEkeyArray[i] != null && inEkeyArray[i].length() != 0) {
                        byte[] bkey = Base64Coder.decode(inEkeyArray[i]);
                        arrkey = hexToChars(new String(bkey));
                        System.arraycopy(arrkey, 0, data, off, arrkey.length);
                        offset = off + arrkey.length;
                    } else {
                        dat = EMPTY;
                        break;
                    }

                    if (inEkeyIdArray[i] != null && inEkeyIdArray[i].length() != 0) {
                        byte[] bkey = Base64Coder.decode(inEkeyIdArray[i]);
                        arrkey = hexToChars(new String(bkey));
                        System.arraycopy(arrkey, 0, data, offset, arrkey.length);
                        offset += arrkey.length;
                    } else {
                        dat = EMPTY;
                        break;
                    }
                }

                if (dat == null) {
                    dat = encodeFrame(data);
                }
            }

            return wrapWithPreamble(dat);
        }

        return new byte[0];
    }

    private static byte[] wrapWithPreamble(byte[] data) {
        if (preamble == null) {
            preamble = generateInPhaseTone(isSpecialDevice ? 0.3D : 0.2D, 1);
        }

        byte[] preamble = SwiperAudioEncoder.preamble;
        ByteArrayOutputStream bufferedOutput = new ByteArrayOutputStream();

        try {
            bufferedOutput.write(preamble);
            bufferedOutput.write(data);
        } catch (IOException e) {
            ;
        }

        data = bufferedOutput.toByteArray();
        return data;
    }

    private static byte[] generateInPhaseTone(double power, int bitRate) {
        return generateTone(power, TonePhase.IN_PHASE, bitRate);
    }

    private static byte[] generateTone(double power, TonePhase tonePhase, int bitRate) {
        if (power <= 0.0D) {
            return new byte[0];
        } else {
            byte[] buffer;
            ByteArrayOutputStream bufferedOutput = new ByteArrayOutputStream();

            try {
                boolean isInPhase = tonePhase == TonePhase.IN_PHASE;
                char[] zeroBits = isInPhase ? inPhaseZeroBits : antiPhaseZeroBits;
                char[] oneBits = isInPhase ? inPhaseOneBits : antiPhaseOneBits;
                byte[] zeroBytes = new byte[2];
                byte[] oneBytes = new byte[2];
                int length = (int)(44100.0D * power);

                int i;
                for(i = 0; i < 2; ++i) {
                    zeroBytes[i] = (byte)zeroBits[i];
                    oneBytes[i] = (byte)oneBits[i];
                }

                double dHalfLength = 22.05D / bitRate;

                for(i = 0; i < length; ++i) {
                    int lastBit = (int) Math.round((double)i / dHalfLength);
                    if (lastBit % 2 == 0) {
                        bufferedOutput.write(zeroBytes);
                    } else {
                        bufferedOutput.write(oneBytes);
                    }
                }
            } catch (Exception e) {
                return new byte[0];
            }

            buffer = bufferedOutput.toByteArray();
            return buffer;
        }
    }

    private static char[] hexToChars(String data) {
        int len = data.trim().length();
        char[] out = new char[len / 2];

        for(int i = 0; i < len; i += 2) {
            out[i / 2] = (char)((Character.digit(data.charAt(i), 16) << 4) + Character.digit(data.charAt(i + 1), 16));
        }

        return out;
    }

    private static byte[] encodeFrame(char[] data) {
        char trackCount = 1;
        char SamplesPerBit80 = 80;
        char BitsWithCompliment = 640;
        char OnBits = 8;
        char AGCBits = 8;
        if (isSpecialDevice) {
            if (Build.MODEL.equalsIgnoreCase("XT882")) {
                trackCount = 3;
            } else {
                trackCount = 2;
            }
        }

        int size = (int) (11.025 * (trackCount * BitsWithCompliment + AGCBits + OnBits + ((data.length + 1) << 3) + OnBits)) << 1;
        byte[] samples = new byte[size];
        int offset = 0;
        char dataByte = 0;

        int n;
        for(n = 0; n < SamplesPerBit80; ++n) {
            offset = writeByte(samples, offset, dataByte);
        }

        offset = writeByte(samples, offset, '\u0001');

        for(n = 0; n < data.length; ++n) {
            offset = writeByte(samples, offset, data[n]);
        }

        char XOR = 0;
        char[] XORTable = new char[]{
                '\u0000', '\u0007', '\u000e', '\t', '\u001c', '\u001b', '\u0012', '\u0015',
                '8', '?', '6', '1', '$', '#', '*', '-',
                'p', 'w', '~', 'y', 'l', 'k', 'b', 'e',
                'H', 'O', 'F', 'A', 'T', 'S', 'Z', ']',
                'à', 'ç', 'î', 'é', 'ü', 'û', 'ò', 'õ',
                'Ø', 'ß', 'Ö', 'Ñ', 'Ä', 'Ã', 'Ê', 'Í',
                '\u0090', '\u0097', '\u009e', '\u0099', '\u008c', '\u008b', '\u0082', '\u0085',
                '¨', '¯', '¦', '¡', '´', '³', 'º', '½',
                'Ç', 'À', 'É', 'Î', 'Û', 'Ü', 'Õ', 'Ò',
                'ÿ', 'ø', 'ñ', 'ö', 'ã', 'ä', 'í', 'ê',
                '·', '°', '¹', '¾', '«', '¬', '¥', '¢',
                '\u008f', '\u0088', '\u0081', '\u0086', '\u0093', '\u0094', '\u009d', '\u009a',
                '\'', ' ', ')', '.', ';', '<', '5', '2',
                '\u001f', '\u0018', '\u0011', '\u0016', '\u0003', '\u0004', '\r', '\n',
                'W', 'P', 'Y', '^', 'K', 'L', 'E', 'B',
                'o', 'h', 'a', 'f', 's', 't', '}', 'z',
                '\u0089', '\u008e', '\u0087', '\u0080', '\u0095', '\u0092', '\u009b', '\u009c',
                '±', '¶', '¿', '¸', '\u00ad', 'ª', '£', '¤',
                'ù', 'þ', '÷', 'ð', 'å', 'â', 'ë', 'ì',
                'Á', 'Æ', 'Ï', 'È', 'Ý', 'Ú', 'Ó', 'Ô',
                'i', 'n', 'g', '`', 'u', 'r', '{', '|',
                'Q', 'V', '_', 'X', 'M', 'J', 'C', 'D',
                '\u0019', '\u001e', '\u0017', '\u0010', '\u0005', '\u0002', '\u000b', '\f',
                '!', '&', '/', '(', '=', ':', '3', '4',
                'N', 'I', '@', 'G', 'R', 'U', '\\', '[',
                'v', 'q', 'x', '\u007f', 'j', 'm', 'd', 'c',
                '>', '9', '0', '7', '"', '%', ',', '+',
                '\u0006', '\u0001', '\b', '\u000f', '\u001a', '\u001d', '\u0014', '\u0013',
                '®', '©', '\u00a0', '§', '²', 'µ', '¼', '»',
                '\u0096', '\u0091', '\u0098', '\u009f', '\u008a', '\u008d', '\u0084', '\u0083',
                'Þ', 'Ù', 'Ð', '×', 'Â', 'Å', 'Ì', 'Ë',
                'æ', 'á', 'è', 'ï', 'ú', 'ý', 'ô', 'ó'};

        for(n = 0; n < data.length; ++n) {
            XOR = XORTable[XOR ^ data[n]];
        }

        offset = writeByte(samples, offset, XOR);
        offset = writeByte(samples, offset, '\u0000');

        for(n = 0; n < trackCount - 1; ++n) {
            for(int m = 0; m < SamplesPerBit80; ++m) {
                offset = writeByte(samples, offset, '\u0000');
            }
        }

        return samples;
    }

    private static int writeSymbol(byte[] samples, int offset, boolean bit) {
        byte[] posA = toneNegC;
        byte[] negA = tonePosC;
        byte[] negB = tonePosD;
        byte[] posB = toneNegD;
        int from = offset;
        int to = (int)(((int)Math.ceil(offset * 4000.0D / 44100.0D) + 1) * 44100 / 4000.0D);
        int switchSample = (int)Math.round(offset + (to - offset) / 2);

        int i;
        for(i = from; i < switchSample; ++i) {
            if (bit) {
                System.arraycopy(posB, 0, samples, i << 1, 2);
            } else {
                System.arraycopy(negA, 0, samples, i << 1, 2);
            }
        }

        for(i = switchSample; i < to; ++i) {
            if (bit) {
                System.arraycopy(negB, 0, samples, i << 1, 2);
            } else {
                System.arraycopy(posA, 0, samples, i << 1, 2);
            }
        }

        return to;
    }

    private static int writeByte(byte[] samples, int offset, char dataByte) {
        char OnBits = 8;
        char mask = '\u0080';

        for(int j = 0; j < OnBits; ++j) {
            boolean digit;
            if ((dataByte & mask) > 0) {
                digit = true;
            } else {
                digit = false;
            }

            offset = writeSymbol(samples, offset, digit);
            mask = (char)(mask >> 1);
        }

        return offset;
    }
}
