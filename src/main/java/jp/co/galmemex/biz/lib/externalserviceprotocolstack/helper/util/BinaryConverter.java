/*
 * Converts between hex text and byte arrays: toBytes turns each pair of hex digits into one byte,
 * skipping whitespace, and toHexString writes two lowercase digits per byte, which toBytes reads
 * back.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util;

import java.io.ByteArrayOutputStream;

/**
 * 2つの桁にわたって区切られた16進数のバイナリ値と
 * そのバイナリ値が表すバイナリ情報である byte配列 とを相互に変換する
 */
public class BinaryConverter {

    /**
     * 関数名：toBytes
     * 処理内容：2つの桁にわたって区切られた16進数のバイナリ値を
     *         バイナリ値が表すバイナリ情報である byte配列 へと変換する（空白文字は無視する）
     * @param src バイナリへの変換対象を表すHexString
     * @return 変換されたbyte配列
     */
    public static byte[] toBytes(String src) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte v = 0;
        // Despite its name, high is true only after a byte's first digit; for "1f", '1' sets v to
        // 0x10, then 'f' ORs in 15 and writes 0x1f.
        boolean high = false;
        for (int i = 0; i < src.length(); ++i) {
            int c = src.charAt(i);
            // Whitespace may even split one byte's digits, so "1 f" also yields 0x1f.
            if (Character.isWhitespace((char)c)) {
                // nop
            } else {
                byte code;
                if (c >= '0' && c <= '9') {
                    code = (byte)(c - '0');
                } else if (c >= 'A' && c <= 'F') {
                    code = (byte)(10 +
                            (c - 'A'));

                } else if (c >= 'a' && c <= 'f') {
                    code = (byte)(10 +
                            (c - 'a'));
                } else {
                    throw new NumberFormatException();
                }

                if (high) {
                    v |= code;
                    bout.write(v);
                } else {
                    v = (byte)(code << 4);
                }
                high = !high;
            }
        }

        // A trailing lone digit leaves a half byte unwritten, so odd digit counts are rejected.
        if (high) {
            throw new NumberFormatException();
        }

        return bout.toByteArray();
    }

    /**
     * 関数名：toHexString
     * 処理内容：byte配列のバイナリをHexStringへと変換する
     * @param v HexStringへの変換対象を表すbyte配列
     * @return 変換されたString
     */
    public static String toHexString(byte[] v) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < v.length; ++i) {
            // Formatter prints a negative byte as unsigned, so -16 becomes f0.
            buf.append(String.format("%02x", v[i]));
        }

        return buf.toString();
    }

}
