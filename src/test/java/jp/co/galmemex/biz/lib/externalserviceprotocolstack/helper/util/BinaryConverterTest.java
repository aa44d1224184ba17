/*
 * Checks hex conversion both ways. Output is lowercase two-digit pairs; input accepts mixed case
 * and ignores spaces and tabs between digits.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * 16進文字列と byte 配列の相互変換
 */
public class BinaryConverterTest {

    @Test
    public void hexStringRoundTrip() {
        byte[] bytes = {0, 0x7f, (byte) 0x80, (byte) 0xff, 0x0a};
        assertEquals("007f80ff0a", BinaryConverter.toHexString(bytes));
        assertArrayEquals(bytes, BinaryConverter.toBytes("00 7F 80\tfF0a"));
    }

    @Test
    public void oddDigitCountAndStrayCharactersAreRefused() {
        // Three digits leave half a byte, and the x in "0x12" is not a hex digit; both throw
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> BinaryConverter.toBytes("abc"));
        assertThrows(NumberFormatException.class, () -> BinaryConverter.toBytes("0x12"));
    }
}
