package com.newland.mtype.module.common.iccard;

import com.newland.mtype.Module;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Contact card slots (and the SE) of the device. */
public interface ICCardModule extends Module {

    Map<ICCardSlot, ICCardSlotState> checkSlotsState();

    void setICCardType(ICCardSlot slot, ICCardType type);

    /** Powers the card and returns its ATR. */
    byte[] powerOn(ICCardSlot slot, ICCardType type);

    void powerOff(ICCardSlot slot, ICCardType type);

    /** Sends an APDU and returns the card's answer with its status word. */
    byte[] call(ICCardSlot slot, ICCardType type, byte[] req, long timeout, TimeUnit timeUnit);

    void authority(String cardReaderName, String cardRederPassword, String newPassword);

    void unbundling();
}
