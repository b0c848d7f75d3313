/*
 * Recursive-descent checker that walks a StringCharacterIterator one character at a time and
 * reports whether a complete JSON value is present, without building any objects. readValue
 * dispatches on the current character to readContainer, readString, readWord or readNumber. Each
 * of these consumes its token and leaves current on the character after it. The public fields are
 * the shared cursor state, so one instance checks one text at a time.
 */
package com.lanlevan.ambarella.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Checks that a text is one complete JSON value. The caller sets iterator, current (the first
 * character) and column, then calls readValue and skipWhitespace; current is then DONE when
 * nothing follows the value.
 */
public class JsonChecker {
    public StringCharacterIterator iterator;
    public char current;
    public int column;

    /**
     * Marks the text as not (yet) valid: the expected token is missing at the column.
     */
    public static boolean error(String expected, int column) {
        // Returns false in every case, so "return error(...)" reads as a failed check; callers
        // learn only that the check failed.
        return false;
    }

    /**
     * column rises by one per consumed character, so it follows the iterator's index when the
     * caller starts it at 0.
     */
    private void next() {
        current = iterator.next();
        column++;
    }

    public void skipWhitespace() {
        while (Character.isWhitespace(current)) {
            next();
        }
    }

    public boolean readValue() {
        skipWhitespace();
        switch (current) {
            case '{':
                return readContainer('}', true);
            case '[':
                return readContainer(']', false);
            case '"':
                return readString();
            case 't':
                return readWord("true");
            case 'f':
                return readWord("false");
            case 'n':
                return readWord("null");
            default:
                // Anything else, including DONE or a stray '}', goes to readNumber, which fails
                // when it consumes no character.
                return readNumber();
        }
    }

    private boolean readContainer(char end, boolean object) {
        next();
        skipWhitespace();
        // An empty container, e.g. "{}" or "[ ]", succeeds at once.
        if (current == end) {
            next();
            return true;
        }
        while (true) {
            // Objects need a quoted key and ':' before each value; arrays go straight to the
            // value.
            if (object) {
                skipWhitespace();
                if (current != '"' || !readString()) {
                    return error("string", column);
                }
                skipWhitespace();
                if (current != ':') {
                    return error(":", column);
                }
                next();
            }
            if (!readValue()) {
                return false;
            }
            skipWhitespace();
            // After a comma the loop reads another value, so a trailing comma as in "[1,]" meets
            // ']' in readValue and fails in readNumber.
            if (current == ',') {
                next();
            } else if (current == end) {
                next();
                return true;
            } else {
                return error(", or " + end, column);
            }
        }
    }

    private boolean readString() {
        next();
        while (current != '"') {
            // Reaching the end of the text inside a string, e.g. "abc with no closing quote, fails
            // instead of looping forever.
            if (current == CharacterIterator.DONE) {
                return error("\"", column);
            }
            // A backslash skips the next character, so an escaped quote does not end the string;
            // the escape itself is not checked further.
            if (current == '\\') {
                next();
            }
            next();
        }
        next();
        return true;
    }

    private boolean readWord(String word) {
        for (int i = 0; i < word.length(); i++) {
            // Only the exact lowercase word passes; "nul" fails at its missing fourth character
            // and "fals" at its fifth.
            if (current != word.charAt(i)) {
                return error(word, column);
            }
            next();
        }
        return true;
    }

    private boolean readNumber() {
        int start = column;
        // Accepts any non-empty run of digits, '+', '-', '.', 'e' and 'E' in any order; for
        // example "12.5e3" consumes 6 characters.
        while (current == '-' || current == '+' || current == '.' || current == 'e' || current == 'E'
                || Character.isDigit(current)) {
            next();
        }
        // column greater than start means at least one number character was consumed.
        return column > start || error("value", column);
    }
}
