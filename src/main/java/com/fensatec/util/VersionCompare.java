package com.fensatec.util;

public class VersionCompare {
    /**
     * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); a missing part
     * counts as 0. Negative, 0 or positive as v1 is lower, equal or higher.
     */
    public static int compare2(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
