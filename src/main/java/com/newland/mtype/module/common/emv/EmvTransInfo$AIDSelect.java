package com.newland.mtype.module.common.emv;

/** An application the card offers: its label and AID. */
public class EmvTransInfo$AIDSelect {

    private final String name;
    private final byte[] aid;

    public EmvTransInfo$AIDSelect(String name, byte[] aid) {
        this.name = name;
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public byte[] getAid() {
        return aid;
    }
}
