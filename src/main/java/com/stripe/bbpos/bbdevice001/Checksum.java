package com.stripe.bbpos.bbdevice001;

final class Checksum {

    private static final char[] CRC_TABLE = {

    };

    static byte crc(byte[] bytes) {
        int crc = 0;
        for (int i = 0; i < bytes.length; i++) {
            int temp = (crc ^ (bytes[i] & 0xff));
            crc = CRC_TABLE[temp];
        }
        return (byte) crc;
    }

    static byte lrc(byte[] bytes) {
        int lrc = 0;
        for (int i = 0; i < bytes.length; i++) {
            lrc += bytes[i];
        }
        return (byte) (((0x55 - (lrc & 0xff)) & 0xff));
    }

}
