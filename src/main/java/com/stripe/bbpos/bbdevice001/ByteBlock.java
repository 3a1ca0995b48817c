/*
 * Holds a byte array plus a count of meaningful bytes, so sensitive data can be overwritten once
 * it is no longer needed. Constructors either adopt the caller's array, copy it, decode hex or
 * allocate a blank buffer. wipe then overwrites the array in three passes, the last with random
 * bytes from RandomBytes, and resets the count. Static helpers apply the same overwrite to raw
 * arrays, TLV node lists and block lists.
 */
package com.stripe.bbpos.bbdevice001;

import java.util.List;

/**
 * A container for an array of bytes which should be wiped and cleared when we no longer need it
 */
final class ByteBlock {

    private byte[] data;
    /**
     * Count of valid bytes. It stays 0 for a size-allocated block, and is 0 after wipe even though
     * data keeps its full size.
     */
    private int length;

    ByteBlock(int size) {
        if (size > 0) {
            this.data = new byte[size];
        } else {
            this.data = new byte[]{};
        }
        this.length = 0;
    }

    /**
     * The passes run in order: zero, then 0xff, then random. The array keeps its size and stays
     * referenced; only its contents and length change.
     */
    void wipe() {
        // zero the data with zeros
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }

        // overwrite the data with 0xff
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) 0xff;
        }

        // overwrite the data with random bytes
        RandomBytes.fill(data);

        length = 0;
    }

    /**
     * Returns the internal array itself, so writes by callers and later wipes are shared.
     */
    byte[] getData() {
        return data;
    }

    int getLength() {
        return length;
    }

    String toHexString() {
        if (length == 0) {
            return "";
        } else {
            return HexUtil.toHexString(data, length);
        }
    }

    /**
     * Invalid hex leaves an empty array with length at its default 0, the same result as null or
     * empty input.
     */
    ByteBlock(String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) {
            this.data = new byte[]{};
            this.length = 0;
        } else {
            if (!HexUtil.isHexString(hexStr)) {
                this.data = new byte[]{};
                return;
            }
            this.data = HexUtil.toBytes(hexStr);
            this.length = this.data.length;
        }
    }

    static void wipe(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0;
        }

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) 0xff;
        }

        RandomBytes.fill(bytes);
    }

    /**
     * Adopts the given array without copying, so wiping this block also overwrites the caller's
     * array.
     */
    ByteBlock(byte[] data) {
        if (data == null) {
            this.data = new byte[]{};
            this.length = 0;
        } else {
            this.data = data;
            this.length = this.data.length;
        }
    }

    ByteBlock(byte[] data, boolean clone) {
        if (clone) {
            this.data = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                this.data[i] = data[i];
            }
            this.length = this.data.length;
        } else {
            if (data == null) {
                this.data = new byte[]{};
                this.length = 0;
            } else {
                this.data = data;
                this.length = this.data.length;
            }
        }
    }

    /**
     * Copies only the first getLength bytes, so a size-allocated source with length 0 yields an
     * empty copy.
     */
    ByteBlock(ByteBlock byteBlock) {
        if (byteBlock == null) {
            this.data = new byte[]{};
            this.length = 0;
        } else {
            this.length = byteBlock.getLength();
            this.data = new byte[this.length];
            byte[] data = byteBlock.getData();
            for (int i = 0; i < this.data.length; i++) {
                this.data[i] = data[i];
            }
        }
    }

    static void wipeNodes(List<TlvNode> nodes) {
        for (TlvNode node : nodes) {
            node.wipe();
        }
    }

    static void wipeAll(List<ByteBlock> byteBlocks) {
        for (ByteBlock byteBlock : byteBlocks) {
            byteBlock.wipe();
        }
    }
}
