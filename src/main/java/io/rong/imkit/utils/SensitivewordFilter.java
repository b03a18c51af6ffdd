/*
 * Loads the word list once into a character tree, then scans a text from left to right, trying to
 * match a listed word at each position and masking it. Each match skips past the masked
 * characters, so matches never overlap. A position with no match copies one character as it is.
 */
package io.rong.imkit.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Masks listed words in a text. The word list (UTF-8, one word a line) is read from the stream given to
 * the first getInstance call and kept in a character tree; later calls only close their stream.
 */
public class SensitivewordFilter {
    /**
     * Match type that masks the shortest listed word starting at a position; any other value masks
     * the longest.
     */
    public static final int minMatchTYpe = 1;

    private static SensitivewordFilter mInstance;
    /**
     * Root of the tree: a path of characters from it spells a word, ended by a node with end set.
     */
    private final Node mRoot = new Node();

    private static class Node {
        final Map<Character, Node> next = new HashMap<>();
        boolean end;
    }

    public static synchronized SensitivewordFilter getInstance(InputStream inputStream) throws IOException {
        try {
            // Only the first call reads its stream; later streams are just closed.
            if (mInstance == null) {
                SensitivewordFilter filter = new SensitivewordFilter();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Leading and trailing spaces are dropped, and blank lines add nothing.
                    filter.add(line.trim());
                }
                // Set only after the whole list is read, so a failed read leaves no instance and
                // the next call tries again.
                mInstance = filter;
            }
            return mInstance;
        } finally {
            inputStream.close();
        }
    }

    private void add(String word) {
        if (word.isEmpty()) {
            return;
        }
        Node node = mRoot;
        for (int i = 0; i < word.length(); i++) {
            Node child = node.next.get(word.charAt(i));
            if (child == null) {
                child = new Node();
                node.next.put(word.charAt(i), child);
            }
            node = child;
        }
        // Marks a whole word; a word that is a prefix of a longer one still matches once its own
        // end is set.
        node.end = true;
    }

    /**
     * Every listed word found in txt is replaced by replaceChar once per character, e.g. "a赌博b" gives
     * "a**b" with "*".
     */
    public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        if (txt == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(txt.length());
        int i = 0;
        while (i < txt.length()) {
            int length = matchLength(txt, i, matchType);
            if (length > 0) {
                for (int k = 0; k < length; k++) {
                    // A replaceChar of more than one character makes the result longer than txt.
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Length of the listed word starting at begin (shortest or longest by matchType), or 0.
     */
    private int matchLength(String txt, int begin, int matchType) {
        int found = 0;
        Node node = mRoot;
        for (int i = begin; i < txt.length(); i++) {
            node = node.next.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.end) {
                found = i - begin + 1;
                // E.g. with "ab" and "abc" listed and text "abcd": the min type stops at found 2
                // and gives "**cd"; any other type goes on to found 3 and gives "***d".
                if (matchType == minMatchTYpe) {
                    break;
                }
            }
        }
        return found;
    }
}
