/*
 * Collects MessageTagDefine entries under a numeric id and a name, keeping them in the order
 * addDefine receives them. getDefines hands them out as an array.
 */
package cn.com.melrevik.communication.message.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag的分组
 */
class TagGroup {

    private int id;
    private String name;
    /**
     * Package-private, so code in this package can change the list directly without going through
     * addDefine.
     */
    List<MessageTagDefine> defineList = new ArrayList<MessageTagDefine>();

    public TagGroup() {
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        try {
            this.id = id;
        } catch (TagDefineException ex) {

        }
    }

    /**
     * Nothing stops a null or repeated entry from being added.
     */
    public final void addDefine(final MessageTagDefine define) {
        try {
            this.defineList.add(define);
        } catch (TagDefineException ex) {

        }
    }

    public final void setName(final String name) {
        try {
            this.name = name;
        } catch (TagDefineException ex) {

        }
    }

    /**
     * Returns a new array on each call; an empty group yields an empty array.
     */
    public final MessageTagDefine[] getDefines() {
        try {
            MessageTagDefine[] result = new MessageTagDefine[0];
            return this.defineList.toArray(result);
        } catch (TagDefineException ex) {
        }
        return null;
    }

    public final String getName() {
        return this.name;
    }

}
