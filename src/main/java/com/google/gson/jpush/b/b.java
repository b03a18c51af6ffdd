/*
 * Promotes a name token that a reader is about to return into the matching value token by
 * rewriting the reader's cached peek state. Readers of type h do this through their own o()
 * method, and all other readers are remapped here.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

/**
 * 将读取器中待读的名称标记转换为对应的值标记
 */
final class b extends u_2
{
    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }

        // Field i caches the peek state; a cached 0 is first recomputed through a.access$5600
        // before the table below is applied.
        int peeked = reader.i;
        if (peeked == 0) {
            peeked = a.access$5600(reader);
        }
        // Each of the three states maps to one value state: a cached 13 becomes 9, 12 becomes 8
        // and 14 becomes 10.
        switch (peeked) {
            case 13: {
                reader.i = 9;
                return;
            }
            case 12: {
                reader.i = 8;
                return;
            }
            case 14: {
                reader.i = 10;
                return;
            }
        }

        // Any other state leaves the reader unchanged and fails; the message interleaves the
        // strings table with details read from the reader.
        throw new IllegalStateException(new StringBuilder(strings[1]).append(reader.f()).append(strings[0])
                .append(a.access$5700(reader)).append(strings[2]).append(reader.u()).append(strings[3])
                .append(reader.q()).toString());
    }

    static {
        String[] strs = new String[4];
        String[] encoded = {"", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int pos = 0;
            // 按位置循环异或解码
            do {
                int temp2;
                switch (pos % 5) {
                    case 0:
                        temp2 = 84;
                        break;
                    case 1:
                        temp2 = 111;
                        break;
                    case 2:
                        temp2 = 27;
                        break;
                    case 3:
                        temp2 = 11;
                        break;
                    default:
                        temp2 = 63;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ temp2);
                pos++;
            } while (pos < length);
            strs[index] = new String(chars).intern();
        }
        strings = strs;
    }
    private static final String[] strings;
}
