/*
 * Groups constant arrays of integer ids under a nested class. Across the thirteen arrays, each id
 * from 2130771968 through 2130772048 appears exactly once, 81 in all. Within each array the ids
 * run in ascending order without gaps.
 */
package com.weibo.wemusic;

public final class AttrIds {
    
    /**
     * Holds only static final arrays, and code refers to an id by its array and index. final fixes
     * only the array reference, so an element written through any of these arrays changes it for
     * every reader.
     */
    public static final class Styleable {
        
        /**
         * Ids are consecutive, so an index is an offset from the first entry: ATTRS_A[1] is
         * 2130772029.
         */
        public static final int[] ATTRS_A = new int[] {
            2130772028, 2130772029
        };
        
        /**
         * The largest array, with 18 ids; index 17 holds 2130771995.
         */
        public static final int[] ATTRS_B = new int[] {
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995
        };

        public static final int[] ATTRS_C = new int[] {
            2130772031, 2130772032
        };
        
        public static final int[] ATTRS_D = new int[] {
            2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015
        };
        
        public static final int[] ATTRS_E = new int[] {
            2130771977
        };
        
        public static final int[] ATTRS_F = new int[] {
            2130771976
        };
        
        public static final int[] ATTRS_G = new int[] {
            2130771974, 2130771975
        };
        
        /**
         * Fourteen ids; ATTRS_H[13] holds 2130772009.
         */
        public static final int[] ATTRS_H = new int[] {
            2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
            2130772008, 2130772009
        };
        
        public static final int[] ATTRS_I = new int[] {
            2130772026, 2130772027
        };
        
        public static final int[] ATTRS_J = new int[] {
            2130772030
        };
        
        /**
         * Sixteen ids ending at 2130772048, the highest of the whole set.
         */
        public static final int[] ATTRS_K = new int[] {
            2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038,
            2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
            2130772045, 2130772046, 2130772047, 2130772048
        };
        
        /**
         * Starts at 2130771968, the lowest id of the whole set.
         */
        public static final int[] ATTRS_L = new int[] {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973
        };
        
        public static final int[] ATTRS_M = new int[] {
            2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021,
            2130772022, 2130772023, 2130772024, 2130772025
        };
    }
}
