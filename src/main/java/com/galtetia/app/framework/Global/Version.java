package com.galtetia.app.framework.Global;

/**
 * A dotted numeric version such as "5.17", compared part by part as numbers, so "5.17" is
 * greater than "4.501" and "5.9" is less than "5.17". A missing part counts as 0, so "5.17"
 * equals "5.17.0".
 */
public class Version implements Comparable<Version> {

    private final int[] mParts;

    public Version(String version) {
        String[] parts = version.split("\\.");
        mParts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mParts[i] = Integer.parseInt(parts[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < mParts.length ? mParts[i] : 0;
            int theirs = i < other.mParts.length ? other.mParts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
