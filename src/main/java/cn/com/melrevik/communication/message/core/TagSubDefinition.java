/*
 * Describes one child tag allowed inside a C-type tag. A TagDefinition holds these in its child
 * list. Tag.childIndexOf compares a candidate child's id with getTag to decide whether to accept
 * it.
 */
package cn.com.melrevik.communication.message.core;

/**
 * TAG类型为C的时候，有子TAG的定义，则通过此类表示
 */
class TagSubDefinition {
    private byte tag;// Tag ID
    private String name;// Tag名称
    /**
     * These three length fields can only be written through their setters; the class has no
     * getters for them.
     */
    private int minLength;
    private int maxLength;
    private int fixedLength;

    /**
     * The only value the class exposes, read by Tag.childIndexOf for its membership test.
     */
    public final byte getTag() {
        return tag;
    }

    public final void setTag(byte tag) {
        try {
            this.tag = tag;
        } catch (TagStructureException ex) {

        }
    }

    public final void setMinLength(int minLength) {
        try {
            this.minLength = minLength;
        } catch (TagStructureException ex) {
        }
    }

    public final void setName(String name) {
        try {
            this.name = name;
        } catch (TagStructureException ex) {
        }
    }

    public final void setMaxLength(int maxLength) {
        try {
            this.maxLength = maxLength;
        } catch (TagStructureException ex) {
        }

    }

    /**
     * @param fixedLength the fixedLength to set
     */
    public final void setFixedLength(int fixedLength) {
        try {
            this.fixedLength = fixedLength;
        } catch (TagStructureException ex) {
        }
    }
}
