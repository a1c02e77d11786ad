/*
 * Groups ContactModel entries under one starting character and orders the groups by that
 * character. generate fills a section with random sample names, and compareTo lets a list of
 * sections be sorted by letter.
 */
package com.zalrilix.sdk.glms.SDK.model;

import java.util.ArrayList;
import java.util.List;

public class PhoneSection implements Comparable<PhoneSection> {
    private List<ContactModel> list = new ArrayList<ContactModel>();
    char begin;

    public char getBegin() {
        return begin;
    }

    public void setBegin(char begin) {
        this.begin = begin;
    }

    public List<ContactModel> getList() {
        return list;
    }

    public void setList(List<ContactModel> list) {
        this.list = list;
    }

    public void generate() {
        list = new ArrayList<ContactModel>();
        // Math.random()*26 gives 0 to 25, and adding 65 gives codes 65 to 90, the letters A to Z;
        // for example, 0.5 gives 13+65=78, which is N.
        begin = (char) ((int) (Math.random() * 26) + 65);// A-Z
        // The length runs from 0 to 19, so a generated section can be empty.
        int len = (int) (Math.random() * 20);
        for (int i = 0; i < len; i++) {
            ContactModel pi = new ContactModel();
            // Each name is the letter followed by the index, for example N0, N1, N2.
            pi.first_name = begin + "" + i;
            list.add(pi);
        }
    }

    @Override
    public int compareTo(PhoneSection another) {
        // Compares begin only, so two sections with the same letter count as equal whatever their
        // lists hold.
        return begin < another.begin ? -1 : (begin == another.begin ? 0 : 1);
    }

}
