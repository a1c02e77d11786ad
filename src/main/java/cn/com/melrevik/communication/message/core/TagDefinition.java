/*
 * Holds one tag's definition: id, value type, name, maximum value length and the allowed child
 * sub-definitions. Tag reads the type, the maximum length and the children to validate values and
 * to accept child tags.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.communication.message.enumerate.ETagType;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义Tag的信息
 */
class TagDefinition {
    private byte tag;// TAG ID
    private ETagType type;

    private String name;// Tag名称
    private int maxLength; // 为0时不限制长度，否则为最大长度
    /**
     * Kept in the order addChild was called, and consulted by Tag.childIndexOf when a C-type tag
     * gets a child.
     */
    private List<TagSubDefinition> children = new ArrayList<TagSubDefinition>();

    public TagDefinition() {
    }

    public final byte getTag() {
        return tag;
    }

    public final void setTag(byte tag) {
        try {
            this.tag = tag;
        } catch (TagDefinitionException ex) {

        }
    }

    public final void setMaxLength(int maxLength) {
        try {
            this.maxLength = maxLength;
        } catch (TagDefinitionException ex) {

        }
    }

    /**
     * Nothing stops a null or a repeated sub-definition from being added.
     */
    public final void addChild(TagSubDefinition subDefinition) {
        children.add(subDefinition);
    }

    public final void setType(ETagType type) {
        try {
            this.type = type;
        } catch (TagDefinitionException ex) {

        }
    }

    public final void setName(String name) {
        try {
            this.name = name;
        } catch (TagDefinitionException ex) {

        }
    }

    public final int getMaxLength() {
        return maxLength;
    }

    public final ETagType getType() {
        return type;
    }

    /**
     * Returns a new array on each call; a definition with no children yields an empty array, which
     * makes Tag.childIndexOf reject every child.
     */
    public final TagSubDefinition[] getChildren() {
        try {
            TagSubDefinition[] result = new TagSubDefinition[0];
            return children.toArray(result);
        } catch (TagDefinitionException ex) {

        }
        return null;
    }

}
