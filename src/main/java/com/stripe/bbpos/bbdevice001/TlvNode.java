/*
 * Represents one parsed TLV element as tag, length and value blocks, plus a constructed flag and,
 * for constructed elements, the child nodes built from its value. Nodes order by their tag bytes,
 * so a sorted list can be binary searched by tag.
 */
package com.stripe.bbpos.bbdevice001;

import java.util.List;

final class TlvNode implements Comparable<TlvNode> {

    private ByteBlock length, tag, value;

    boolean constructed;

    private static final ByteBlock EMPTY = new ByteBlock(0);

    List<TlvNode> children;

    void setLength(ByteBlock length) {
        this.length = length;
    }

    void setTag(ByteBlock tag) {
        this.tag = tag;
    }

    void setValue(ByteBlock value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(");

        builder.append("Tag : ");
        builder.append(tag);
        builder.append(", ");

        builder.append("Length : ");
        builder.append(length);
        builder.append(", ");

        builder.append("Value : ");
        builder.append(value);

        builder.append(")");

        return builder.toString();
    }

    /**
     * A missing value, such as after wipe, reads as a shared empty block instead of null.
     */
    ByteBlock getValue() {
        return value != null ? value : EMPTY;
    }

    /**
     * Children are not visited, so wiping a constructed node leaves its child nodes intact.
     */
    void wipe() {
        if (tag != null) {
            tag.wipe();
            tag = null;
        }

        if (length != null) {
            length.wipe();
            length = null;
        }

        if (value != null) {
            value.wipe();
            value = null;
        }
    }

    @Override
    public int compareTo(TlvNode o) {
        int tagLength1 = tag.getLength();
        int tagLength2 = o.tag.getLength();

        // Compares unsigned tag bytes up to the shorter length, and the shorter tag sorts first
        // when all of those bytes match. For example, 9F vs 9F02 gives 1-2 = -1, while 5A vs 9F02
        // gives 0x5A-0x9F, which is negative.
        int result = tagLength1 - tagLength2;

        int minLength = Math.min(tagLength1, tagLength2);
        for (int i = 0; i < minLength; i++) {
            int byte1 = tag.getData()[i] & 0xff;
            int byte2 = o.tag.getData()[i] & 0xff;
            if (byte1 != byte2) {
                result = byte1 - byte2;
                break;
            }
        }

        return result;
    }
}
