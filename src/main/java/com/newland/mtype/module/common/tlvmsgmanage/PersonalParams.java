package com.newland.mtype.module.common.tlvmsgmanage;

/** Height (cm), weight (kg) and sex (0 or 1) of the wearer. */
public class PersonalParams {

    private int height;
    private int weight;
    private int sex;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
