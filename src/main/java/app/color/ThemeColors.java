/*
 * Maps theme item ids to ARGB color ints, with one lookup table per OEM group chosen from
 * AppInfo.getOemId(). getThemeColor covers the full item set, while getHighlightColor covers only
 * 11214411, 11214412, 11214413 and 11214416. OEM_ID_IDIS and OEM_ID_IDIS_KOREA share tables, and
 * any OEM not named in a branch uses the final else table. Every listed entry is an opaque color,
 * either a Color.rgb result or -1, -65536 or -16777216. A 0 result therefore always means the id
 * is not in the active table.
 */
package app.color;

import android.graphics.Color;

import app.core.AppInfo;
import app.core.OemId;

public class ThemeColors {
    // Returns the color of a theme element for the current OEM; unknown ids give 0
    public static int getThemeColor(int item) {
        // The OEM is read once into a local, so every branch test below compares the same value.
        // The tests use ==, so only these exact constants select a named table.
        OemId oemId = AppInfo.getOemId();

        // OEM_ID_KT table: mostly grays, with opaque red for its accent ids. For example,
        // getThemeColor(11211214) returns -65536 here.
        if (oemId == OemId.OEM_ID_KT) {
            switch (item) {
                // -1 is the ARGB int 0xFFFFFFFF, opaque white, the same value as Color.WHITE.
                case 11210112:
                case 11210211:
                    return -1;
                case 11211200:
                    // 11211200 and 11211201 take different grays here, rgb(152, 152, 152) and
                    // rgb(209, 209, 209). The HDPRO and fallback tables give the pair one shared
                    // value.
                    return Color.rgb(152, 152, 152);
                case 11211201:
                    return Color.rgb(209, 209, 209);
                case 11211211:
                    return Color.rgb(54, 54, 54);
                case 11211212:
                    return Color.rgb(54, 54, 54);
                case 11211213:
                    return Color.rgb(54, 54, 54);
                // -65536 is 0xFFFF0000, opaque red, equal to Color.RED.
                case 11211214:
                    return -65536;
                // -16777216 is 0xFF000000, opaque black, equal to Color.BLACK.
                case 11211215:
                    return -16777216;
                case 11211300:
                case 11211400:
                    return -1;
                case 11211412:
                    return -16777216;
                case 11211413:
                    // 11211413 returns rgb(192, 0, 0) under every OEM. 11211215, 11211412,
                    // 11214413 and 11214511 are likewise the same in all five tables.
                    return Color.rgb(192, 0, 0);
                case 11211414:
                    return Color.rgb(108, 108, 108);
                case 11211415:
                    return -65536;
                case 11212000:
                    return Color.rgb(232, 232, 232);
                case 11212001:
                    return Color.rgb(202, 202, 202);
                case 11212100:
                    return Color.rgb(209, 209, 209);
                case 11212110:
                    return Color.rgb(55, 55, 55);
                case 11212200:
                case 11212300:
                    return Color.rgb(232, 232, 232);
                // Color.rgb(1, 1, 1) is 0xFF010101, near-black with full alpha. It stays nonzero
                // and distinct from the 0 that unknown ids return.
                case 11212210:
                case 11212310:
                case 11212311:
                    return Color.rgb(1, 1, 1);
                // These five ids share one return, so editing the color here changes all five.
                case 11213110:
                case 11213111:
                case 11213112:
                case 11213113:
                case 11213114:
                    return -65536;
                // 11214111 and 11214112 are separate cases with the same rgb(1, 1, 1) here; the
                // IDIS table changes only 11214111.
                case 11214111:
                    return Color.rgb(1, 1, 1);
                case 11214112:
                    return Color.rgb(1, 1, 1);
                case 11214200:
                    return Color.rgb(232, 232, 232);
                case 11214211:
                    return Color.rgb(1, 1, 1);
                case 11214212:
                    return Color.rgb(108, 108, 108);
                case 11214213:
                    return Color.rgb(108, 108, 108);
                case 11214300:
                    return Color.rgb(232, 232, 232);
                case 11214311:
                    return Color.rgb(216, 216, 216);
                case 11214312:
                    return Color.rgb(80, 80, 80);
                case 11214313:
                    return Color.rgb(129, 129, 129);
                case 11214314:
                    return Color.rgb(201, 200, 200);
                case 11214315:
                    return Color.rgb(1, 1, 1);
                // getHighlightColor returns this same rgb(249, 143, 143) for 11214411 under
                // OEM_ID_KT.
                case 11214411:
                    return Color.rgb(249, 143, 143);
                case 11214412:
                    return Color.rgb(76, 75, 75);
                case 11214413:
                    return Color.rgb(205, 1, 1);
                case 11214414:
                    return Color.rgb(76, 75, 75);
                case 11214415:
                    return Color.rgb(205, 1, 1);
                // rgb(232, 232, 232) here, while the IDIS, HDPRO and fallback tables return white
                // (-1) for 11214416.
                case 11214416:
                    return Color.rgb(232, 232, 232);
                case 11214511:
                    return Color.rgb(100, 100, 100);
                case 11216011:
                    return Color.rgb(232, 232, 232);
                case 11216012:
                    return Color.rgb(1, 1, 1);
                case 11217012:
                case 11217013:
                    return Color.rgb(36, 36, 36);
                // These two ids share opaque red here. The IDIS, HDPRO and fallback tables give
                // each its own Color.rgb value instead.
                case 11217115:
                case 11218103:
                    return -65536;

                // Any id missing from this table returns 0, including 11218125 and 11218132, which
                // only the fallback table lists.
                default:
                    return 0;
            }
        } else if (oemId == OemId.OEM_ID_IDIS || oemId == OemId.OEM_ID_IDIS_KOREA) {
            // OEM_ID_IDIS and OEM_ID_IDIS_KOREA share this table. It matches the OEM_ID_KT table
            // except for these ids, which take other values: 11210112, 11210211, 11211214,
            // 11211415, 11212110, the run 11213110 through 11213114, 11214111, 11214212, 11214411,
            // 11214416, 11217115 and 11218103.
            switch (item) {
                // 11210112 and 11210211 are separate cases with the same value. In the KT, HDPRO
                // and IRAS_KOREA tables they share one case returning white.
                case 11210112:
                    return Color.rgb(0, 191, 209);
                case 11210211:
                    return Color.rgb(0, 191, 209);
                case 11211200:
                    return Color.rgb(152, 152, 152);
                case 11211201:
                    return Color.rgb(209, 209, 209);
                case 11211211:
                    return Color.rgb(54, 54, 54);
                case 11211212:
                    return Color.rgb(54, 54, 54);
                case 11211213:
                    return Color.rgb(54, 54, 54);
                // For example, getThemeColor(11211214) for OEM_ID_IDIS returns rgb(1, 134, 147),
                // i.e. 0xFF018693, where OEM_ID_KT gives -65536.
                case 11211214:
                    return Color.rgb(1, 134, 147);
                case 11211215:
                    return -16777216;
                case 11211300:
                case 11211400:
                    return -1;
                case 11211412:
                    return -16777216;
                case 11211413:
                    return Color.rgb(192, 0, 0);
                case 11211414:
                    return Color.rgb(108, 108, 108);
                // rgb(0, 168, 180) recurs for 11211415, 11212110, 11217115 and 11218103. Each is
                // its own case, so changing that color means editing all four.
                case 11211415:
                    return Color.rgb(0, 168, 180);
                case 11212000:
                    return Color.rgb(232, 232, 232);
                case 11212001:
                    return Color.rgb(202, 202, 202);
                case 11212100:
                    return Color.rgb(209, 209, 209);
                case 11212110:
                    return Color.rgb(0, 168, 180);
                case 11212200:
                case 11212300:
                    return Color.rgb(232, 232, 232);
                case 11212210:
                case 11212310:
                case 11212311:
                    return Color.rgb(1, 1, 1);
                // These five ids take rgb(0, 220, 241) here, and also in the HDPRO and fallback
                // tables.
                case 11213110:
                case 11213111:
                case 11213112:
                case 11213113:
                case 11213114:
                    return Color.rgb(0, 220, 241);
                case 11214111:
                    return Color.rgb(0, 154, 168);
                case 11214112:
                    return Color.rgb(1, 1, 1);
                case 11214200:
                    return Color.rgb(232, 232, 232);
                case 11214211:
                    return Color.rgb(1, 1, 1);
                case 11214212:
                    return Color.rgb(1, 134, 147);
                case 11214213:
                    return Color.rgb(108, 108, 108);
                case 11214300:
                    return Color.rgb(232, 232, 232);
                case 11214311:
                    return Color.rgb(216, 216, 216);
                case 11214312:
                    return Color.rgb(80, 80, 80);
                case 11214313:
                    return Color.rgb(129, 129, 129);
                case 11214314:
                    return Color.rgb(201, 200, 200);
                case 11214315:
                    return Color.rgb(1, 1, 1);
                // getHighlightColor returns this same rgb(4, 182, 199) for 11214411 under the IDIS
                // ids.
                case 11214411:
                    return Color.rgb(4, 182, 199);
                case 11214412:
                    return Color.rgb(76, 75, 75);
                case 11214413:
                    return Color.rgb(205, 1, 1);
                case 11214414:
                    return Color.rgb(76, 75, 75);
                case 11214415:
                    return Color.rgb(205, 1, 1);
                case 11214416:
                    return -1;
                case 11214511:
                    return Color.rgb(100, 100, 100);
                case 11216011:
                    return Color.rgb(232, 232, 232);
                case 11216012:
                    return Color.rgb(1, 1, 1);
                case 11217012:
                case 11217013:
                    return Color.rgb(36, 36, 36);
                case 11217115:
                    return Color.rgb(0, 168, 180);
                case 11218103:
                    return Color.rgb(0, 168, 180);

                default:
                    return 0;
            }
        } else if (oemId == OemId.OEM_ID_HDPRO) {
            // OEM_ID_HDPRO table: it uses white and black literals for many ids that the KT table
            // fills with Color.rgb grays. For example, 11211211 through 11211213, 11212000,
            // 11214200 and 11214414 are white here, and 11212210, 11214211 and 11217012 are black.
            switch (item) {
                case 11210112:
                case 11210211:
                    return -1;
                // 11211200, 11211201 and 11216011 all map to rgb(25, 92, 127) in this table.
                case 11211200:
                    return Color.rgb(25, 92, 127);
                case 11211201:
                    return Color.rgb(25, 92, 127);
                case 11211211:
                case 11211212:
                case 11211213:
                    return -1;
                // For example, getThemeColor(11211214) for OEM_ID_HDPRO returns rgb(65, 195, 252),
                // the same value as 11214212 in this table.
                case 11211214:
                    return Color.rgb(65, 195, 252);
                case 11211215:
                    return -16777216;
                case 11211300:
                case 11211400:
                    return -1;
                case 11211412:
                    return -16777216;
                case 11211413:
                    return Color.rgb(192, 0, 0);
                // rgb(109, 108, 108) differs by one red step from the rgb(108, 108, 108) that the
                // other tables use for this id and for 11214213.
                case 11211414:
                    return Color.rgb(109, 108, 108);
                case 11211415:
                    return Color.rgb(76, 112, 120);
                case 11212000:
                    return -1;
                case 11212001:
                    return Color.rgb(202, 202, 202);
                case 11212100:
                    return Color.rgb(239, 243, 246);
                case 11212110:
                    return Color.rgb(138, 138, 138);
                case 11212200:
                case 11212300:
                    return -1;
                case 11212210:
                case 11212310:
                case 11212311:
                    return -16777216;
                case 11213110:
                case 11213111:
                case 11213112:
                case 11213113:
                case 11213114:
                    return Color.rgb(0, 220, 241);
                case 11214111:
                    return Color.rgb(15, 82, 112);
                case 11214112:
                    // 11214112 returns rgb(1, 1, 1), 0xFF010101, while 11214211 returns -16777216,
                    // 0xFF000000. Code that compares colors as ints sees these as different.
                    return Color.rgb(1, 1, 1);
                case 11214200:
                    return -1;
                case 11214211:
                    return -16777216;
                case 11214212:
                    return Color.rgb(65, 195, 252);
                case 11214213:
                    return Color.rgb(109, 108, 108);
                // 11214300 and 11214311 share one case here; the other tables list them
                // separately.
                case 11214300:
                case 11214311:
                    return -1;
                case 11214312:
                    // 11214312 and 11214412 share rgb(52, 58, 61), and 11214313 and 11214314 share
                    // rgb(194, 203, 205).
                    return Color.rgb(52, 58, 61);
                case 11214313:
                    return Color.rgb(194, 203, 205);
                case 11214314:
                    return Color.rgb(194, 203, 205);
                case 11214315:
                    return Color.rgb(89, 89, 89);
                case 11214411:
                    return Color.rgb(104, 111, 114);
                case 11214412:
                    return Color.rgb(52, 58, 61);
                case 11214413:
                    return Color.rgb(205, 1, 1);
                case 11214414:
                    return -1;
                // 11214415 is rgb(255, 1, 1) here, against rgb(205, 1, 1) in every other table.
                case 11214415:
                    return Color.rgb(255, 1, 1);
                case 11214416:
                    return -1;
                case 11214511:
                    return Color.rgb(100, 100, 100);
                case 11216011:
                    return Color.rgb(25, 92, 127);
                case 11216012:
                    return -1;
                case 11217012:
                case 11217013:
                    return -16777216;
                // 11217115 and 11218103 are separate cases with the same rgb(97, 113, 116), as in
                // the fallback table.
                case 11217115:
                    return Color.rgb(97, 113, 116);
                case 11218103:
                    return Color.rgb(97, 113, 116);

                default:
                    return 0;
            }
        } else if (oemId == OemId.OEM_ID_IRAS_KOREA) {
            // OEM_ID_IRAS_KOREA table: it matches the OEM_ID_KT table case for case, but as
            // separate code, so an edit to one does not reach the other. The two OEMs still differ
            // in getHighlightColor.
            switch (item) {
                case 11210112:
                case 11210211:
                    return -1;
                case 11211200:
                    return Color.rgb(152, 152, 152);
                case 11211201:
                    return Color.rgb(209, 209, 209);
                case 11211211:
                    return Color.rgb(54, 54, 54);
                case 11211212:
                    return Color.rgb(54, 54, 54);
                case 11211213:
                    return Color.rgb(54, 54, 54);
                // For example, 11211214 returns -65536 (opaque red) here, as under OEM_ID_KT.
                case 11211214:
                    return -65536;
                case 11211215:
                    return -16777216;
                case 11211300:
                case 11211400:
                    return -1;
                case 11211412:
                    return -16777216;
                case 11211413:
                    return Color.rgb(192, 0, 0);
                case 11211414:
                    return Color.rgb(108, 108, 108);
                case 11211415:
                    return -65536;
                case 11212000:
                    return Color.rgb(232, 232, 232);
                case 11212001:
                    return Color.rgb(202, 202, 202);
                case 11212100:
                    return Color.rgb(209, 209, 209);
                case 11212110:
                    return Color.rgb(55, 55, 55);
                case 11212200:
                case 11212300:
                    return Color.rgb(232, 232, 232);
                case 11212210:
                case 11212310:
                case 11212311:
                    return Color.rgb(1, 1, 1);
                case 11213110:
                case 11213111:
                case 11213112:
                case 11213113:
                case 11213114:
                    return -65536;
                case 11214111:
                    return Color.rgb(1, 1, 1);
                case 11214112:
                    return Color.rgb(1, 1, 1);
                case 11214200:
                    return Color.rgb(232, 232, 232);
                case 11214211:
                    return Color.rgb(1, 1, 1);
                case 11214212:
                    return Color.rgb(108, 108, 108);
                case 11214213:
                    return Color.rgb(108, 108, 108);
                case 11214300:
                    return Color.rgb(232, 232, 232);
                case 11214311:
                    return Color.rgb(216, 216, 216);
                case 11214312:
                    return Color.rgb(80, 80, 80);
                case 11214313:
                    return Color.rgb(129, 129, 129);
                case 11214314:
                    return Color.rgb(201, 200, 200);
                case 11214315:
                    return Color.rgb(1, 1, 1);
                case 11214411:
                    return Color.rgb(249, 143, 143);
                case 11214412:
                    return Color.rgb(76, 75, 75);
                case 11214413:
                    return Color.rgb(205, 1, 1);
                case 11214414:
                    return Color.rgb(76, 75, 75);
                case 11214415:
                    return Color.rgb(205, 1, 1);
                case 11214416:
                    return Color.rgb(232, 232, 232);
                case 11214511:
                    return Color.rgb(100, 100, 100);
                case 11216011:
                    return Color.rgb(232, 232, 232);
                case 11216012:
                    return Color.rgb(1, 1, 1);
                case 11217012:
                case 11217013:
                    return Color.rgb(36, 36, 36);
                case 11217115:
                case 11218103:
                    return -65536;

                default:
                    return 0;
            }
        } else {
            // Fallback table for every OEM not tested above. It alone lists 11218125 and 11218132,
            // and it gives 11212311 a different value from 11212210 and 11212310, which every
            // other table returns together.
            switch (item) {
                case 11210112:
                    // 11210112 gets rgb(23, 44, 54) while 11210211 is white. The KT, HDPRO and
                    // IRAS_KOREA tables make both white.
                    return Color.rgb(23, 44, 54);
                case 11210211:
                    return -1;
                case 11211200:
                    return Color.rgb(154, 169, 172);
                case 11211201:
                    return Color.rgb(154, 169, 172);
                case 11211211:
                    return Color.rgb(45, 45, 45);
                case 11211212:
                    return Color.rgb(45, 45, 45);
                case 11211213:
                    return Color.rgb(45, 45, 45);
                // Color.rgb(255, 255, 255) equals -1, the same opaque white that other tables
                // write as a literal.
                case 11211214:
                    return Color.rgb(255, 255, 255);
                case 11211215:
                    return -16777216;
                case 11211300:
                case 11211400:
                    // 11211300 and 11211400 are white in the other four tables but take rgb(219,
                    // 230, 232) here. That is the same value as 11212000, 11212200, 11212300 and
                    // 11214200.
                    return Color.rgb(219, 230, 232);
                case 11211412:
                    return -16777216;
                case 11211413:
                    return Color.rgb(192, 0, 0);
                case 11211414:
                    return Color.rgb(108, 108, 108);
                case 11211415:
                    return Color.rgb(0, 168, 180);
                case 11212000:
                    return Color.rgb(219, 230, 232);
                case 11212001:
                    return Color.rgb(210, 210, 210);
                case 11212100:
                    return Color.rgb(189, 202, 204);
                case 11212110:
                    return Color.rgb(240, 249, 250);
                case 11212200:
                case 11212300:
                    return Color.rgb(219, 230, 232);
                // 11212210 and 11212310 return rgb(23, 44, 54), while 11212311 below returns
                // rgb(1, 1, 1).
                case 11212210:
                    return Color.rgb(23, 44, 54);
                case 11212310:
                    return Color.rgb(23, 44, 54);
                case 11212311:
                    return Color.rgb(1, 1, 1);
                case 11213110:
                case 11213111:
                case 11213112:
                case 11213113:
                case 11213114:
                    return Color.rgb(0, 220, 241);
                // 11214111 and 11214212 reuse rgb(23, 44, 54), the 11210112 value. 11214112 is
                // rgb(74, 87, 94), the only table where it is not rgb(1, 1, 1).
                case 11214111:
                    return Color.rgb(23, 44, 54);
                case 11214112:
                    return Color.rgb(74, 87, 94);
                case 11214200:
                    return Color.rgb(219, 230, 232);
                case 11214211:
                    return Color.rgb(1, 1, 1);
                case 11214212:
                    return Color.rgb(23, 44, 54);
                case 11214213:
                    return Color.rgb(108, 108, 108);
                case 11214300:
                    return Color.rgb(224, 235, 237);
                case 11214311:
                    return Color.rgb(203, 215, 217);
                case 11214312:
                    return Color.rgb(52, 58, 61);
                case 11214313:
                    return Color.rgb(182, 195, 198);
                case 11214314:
                    return Color.rgb(182, 195, 198);
                case 11214315:
                    return Color.rgb(89, 89, 89);
                case 11214411:
                    return Color.rgb(104, 111, 114);
                case 11214412:
                    return Color.rgb(52, 58, 61);
                case 11214413:
                    return Color.rgb(205, 1, 1);
                // 11214414 is rgb(232, 244, 250) here. The KT, IDIS and IRAS_KOREA tables use
                // rgb(76, 75, 75), and HDPRO uses white.
                case 11214414:
                    return Color.rgb(232, 244, 250);
                case 11214415:
                    return Color.rgb(205, 1, 1);
                case 11214416:
                    return -1;
                case 11214511:
                    return Color.rgb(100, 100, 100);
                case 11216011:
                    return Color.rgb(154, 169, 172);
                case 11216012:
                    return Color.rgb(45, 45, 45);
                // 11217012 and 11217013 are rgb(1, 1, 1) here, against rgb(36, 36, 36) in the KT,
                // IDIS and IRAS_KOREA tables and -16777216 in HDPRO.
                case 11217012:
                case 11217013:
                    return Color.rgb(1, 1, 1);
                case 11217115:
                    return Color.rgb(97, 113, 116);
                case 11218103:
                    return Color.rgb(97, 113, 116);
                // 11218125 and 11218132 appear only in this table, so under the named OEMs they
                // reach default and return 0.
                case 11218125:
                    return Color.rgb(97, 113, 116);
                case 11218132:
                    return Color.rgb(97, 113, 116);

                default:
                    return 0;
            }
        }
    }

    /**
     * Reads the OEM once and picks one small table. The OEM grouping, including the shared IDIS
     * table and the else fallback, matches getThemeColor.
     */
    public static int getHighlightColor(int item) {
        OemId oemId = AppInfo.getOemId();

        if (oemId == OemId.OEM_ID_KT) {
            // Under OEM_ID_KT, 11214411 gets the same rgb(249, 143, 143) as its theme color, and
            // the other three ids get white.
            switch (item) {
                case 11214411:
                    return Color.rgb(249, 143, 143);
                case 11214412:
                case 11214413:
                case 11214416:
                    return -1;

                default:
                    return 0;
            }
        } else if (oemId == OemId.OEM_ID_IDIS || oemId == OemId.OEM_ID_IDIS_KOREA) {
            // Same shape as the KT table, with 11214411 matching its IDIS theme color rgb(4, 182,
            // 199).
            switch (item) {
                case 11214411:
                    return Color.rgb(4, 182, 199);
                case 11214412:
                case 11214413:
                case 11214416:
                    return -1;

                default:
                    return 0;
            }
        } else if (oemId == OemId.OEM_ID_HDPRO) {
            // 11214411 through 11214413 share rgb(255, 186, 158), the value the fallback table
            // also uses, and 11214416 is white.
            switch (item) {
                case 11214411:
                case 11214412:
                case 11214413:
                    return Color.rgb(255, 186, 158);

                case 11214416:
                    return -1;

                default:
                    return 0;
            }
        } else if (oemId == OemId.OEM_ID_IRAS_KOREA) {
            // Same layout as the HDPRO table but with rgb(78, 255, 239). It differs from the KT
            // highlights even though the two theme tables are identical.
            switch (item) {
                case 11214411:
                case 11214412:
                case 11214413:
                    return Color.rgb(78, 255, 239);

                case 11214416:
                    return -1;

                default:
                    return 0;
            }
        } else {
            // All four ids, 11214416 included, map to rgb(255, 186, 158), so this table has no
            // white entry. For example, an OEM outside the named ones asking for 11214416 gets
            // 0xFFFFBA9E.
            switch (item) {
                case 11214411:
                case 11214412:
                case 11214413:
                case 11214416:
                    return Color.rgb(255, 186, 158);

                default:
                    return 0;
            }
        }
    }
}
