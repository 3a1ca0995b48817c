/*
 * Decodes BER-TLV style bytes into a tree of TlvNode objects and looks nodes up by tag. parse
 * calls parseNodes, which walks the buffer with a single pointer, reading tag, length and value in
 * turn and recursing into constructed values. Each resulting list is then sorted by tag order. The
 * findByTag variants depend on that sorting: they build a probe node and binary search a list, and
 * on a miss they return the wiped probe, whose tag is null.
 */
package com.stripe.bbpos.bbdevice001;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TlvParser {

    private static List<TlvNode> parseNodes(byte[] bytes, boolean isTopLayer) {
        List<TlvNode> nodes = new ArrayList<>();

        int length;

        // Offset of the next unread byte. Each loop pass moves it past one whole tag-length-value
        // element.
        int pointer = 0;

        try {
            while (pointer < bytes.length) {
                boolean constructed;

                if ((bytes[pointer] & 0x20) == 0x20) { // Constructed
                    constructed = true;
                } else { // Primitive
                    constructed = false;
                }

                byte[] tagBytes;

                // When the low five bits are all set, the tag continues: following bytes with the
                // high bit set extend it. For example, 9F 02 stops at 02 and gives a two-byte tag.
                if ((bytes[pointer] & 0x1f) == 0x1f) { // multi-byte tag
                    int tagPointerEnd = pointer + 1;
                    while ((bytes[tagPointerEnd] & 0x80) == 0x80) {
                        tagPointerEnd++;
                    }
                    tagBytes = new byte[tagPointerEnd - pointer + 1];
                    System.arraycopy(bytes, pointer, tagBytes, 0, tagBytes.length);
                    pointer += tagBytes.length;
                } else { // one-byte tag
                    tagBytes = new byte[1];
                    tagBytes[0] = bytes[pointer++];

                    if (tagBytes[0] == 0x00) { // remaining data are 00
                        break;
                    }
                }

                byte[] lengthBytes;

                if ((bytes[pointer] & 0x80) == 0x80) { // multi-byte length
                    // The low seven bits count the length bytes that follow, and lengthBytes keeps
                    // the count byte too. For example, 81 C8 becomes two bytes meaning 200.
                    int multiByteLen = bytes[pointer] & 0x7f;
                    lengthBytes = new byte[multiByteLen + 1];

                    System.arraycopy(bytes, pointer, lengthBytes, 0, lengthBytes.length);
                    pointer += lengthBytes.length;
                } else { // one-byte length
                    lengthBytes = new byte[1];
                    lengthBytes[0] = bytes[pointer];
                    pointer++;
                }

                length = parseLength(lengthBytes);

                // A length above 0xffffff ends parsing and keeps the nodes read so far.
                if (length > 0xffffff) {
                    break;
                }

                byte[] valueBytes = new byte[length];
                System.arraycopy(bytes, pointer, valueBytes, 0, valueBytes.length);
                pointer += valueBytes.length;

                TlvNode node = new TlvNode();
                node.setTag(new ByteBlock(tagBytes));
                node.setLength(new ByteBlock(lengthBytes));
                node.setValue(new ByteBlock(valueBytes));

                node.constructed = constructed;

                if (constructed) {
                    // isTopLayer passes through unchanged, so when parsing starts from parse,
                    // nested lists are sorted as well.
                    node.children = parseNodes(valueBytes, isTopLayer);
                }

                nodes.add(node);
            }
        } catch (Exception e) {
            // malformed data: keep the nodes parsed so far
        }

        if (isTopLayer) {
            Collections.sort(nodes);
        }

        return nodes;
    }

    static List<TlvNode> parse(byte[] bytes) {
        List<TlvNode> nodeList;

        try {
            nodeList = parseNodes(bytes, true);
        } catch (Exception e) {
            nodeList = null;
        }

        return nodeList;
    }

    /**
     * Reads lengthBytes as parseNodes builds them. The short form reads the single byte as 0-127,
     * and the long form shifts in the following bytes big-endian; for example, 82 01 00 gives 256.
     */
    private static int parseLength(byte[] bytes) {
        int result;

        if ((bytes[0] & 0x80) == 0x80) {
            int byteLength = bytes[0] & 0x7f;
            result = 0;
            for (int i = 1; i < byteLength + 1; i++) {
                result <<= 8;
                result |= (bytes[i] & 0xff);
            }
        } else {
            result = bytes[0] & 0xff;
        }
        return result;
    }

    /**
     * The list must already be in TlvNode order, as parse returns it. The tag is copied, so wiping
     * a missed probe leaves the caller's bytes untouched.
     */
    static TlvNode findByTag(List<TlvNode> nodes, byte[] tagBytes) {
        TlvNode node = new TlvNode();
        node.setTag(new ByteBlock(tagBytes, true));

        int index = Collections.binarySearch(nodes, node);
        if (index >= 0) {
            node = nodes.get(index);
        } else {
            node.wipe();
        }

        return node;
    }

    static TlvNode findByTag(List<TlvNode> nodes, String tag) {
        TlvNode node = new TlvNode();
        node.setTag(new ByteBlock(tag));

        int index = Collections.binarySearch(nodes, node);
        if (index >= 0) {
            node = nodes.get(index);
        } else {
            node.wipe();
        }

        return node;
    }

}
