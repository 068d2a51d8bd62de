/*
 * Turns a pattern into one byte per cell, numbered row * 3 + column from 0 to 8, digests those
 * bytes, and compares a pattern against a stored digest.
 */
package com.pelterex.htjf.views.gesturepsd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * A pattern is stored as the SHA-1 of its cell indexes (row * 3 + column), in drawing order.
 */
public class LockPatternUtil {

    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            // Order matters: cells (0,0),(0,1) give bytes 0,1 and a different digest from 1,0.
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1, the raw index bytes are returned, and checkPattern compares against
            // whatever this method returns.
            return res;
        }
    }

    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] hash) {
        if (pattern == null || hash == null) {
            return false;
        }
        // Arrays.equals also returns false when the lengths differ.
        return Arrays.equals(hash, patternToHash(pattern));
    }
}
