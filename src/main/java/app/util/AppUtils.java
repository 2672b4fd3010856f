/*
 * Turns integer type codes into constant names and builds small strings; codes 1 to 10 map to fix
 * type names and 1 and 2 to result names, and the helpers differ in how they treat codes outside
 * those ranges.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class AppUtils {

    /**
     * Treats a zero code as absent: for example typeId 0 with reference "type" throws a
     * NullPointerException reading "type must not be null".
     */
    public static void checkNotNull(int typeId, String reference) {
        if (typeId == 0) {
            throw new NullPointerException(Intrinsics.stringPlus(reference, " must not be null"));
        }
    }

    /**
     * For example concat3("id=", 42, "}") yields a builder holding "id=42}".
     */
    public static StringBuilder concat3(String left, long value, String right) {
        return new StringBuilder().append(left).append(value).append(right);
    }

    public static String fixTypeName(int typeId) {
        switch(typeId){
            case (1):
                return "BATTERY_OPTIM";
            case (2):
                return "DISABLED_NOTIFICATION";
            case (3):
                return "DO_NOT_DISTURB";
            case (4):
                return "HUAWEI";
            case (5):
                return "SAMSUNG";
            case (6):
                return "ONEPLUS_ADV_OPTIM";
            case (7):
                return "ONEPLUS_LOCK";
            case (8):
                return "XIAOMI_AUTO_START";
            case (9):
                return "XIAOMI_OTHER";
            case (10):
                return "ONLINE_FIX_INSTRUCTION";
            default:
                // An unknown code, such as 0 or 11, throws a NullPointerException here, since
                // throwing null does so.
                throw null;
        }
    }

    public static String resultName(int typeId) {
        switch(typeId){
            case (1):
                return "CANCELED";
            case (2):
                return "ACCEPTED";
            default:
                // Codes other than 1 and 2 give the four-letter string "null", not a null
                // reference.
                return "null";
        }

    }

    public static String fixTypeNameOrNull(int typeId) {
        switch(typeId){
            case (1):
                return "BATTERY_OPTIM";
            case (2):
                return "DISABLED_NOTIFICATION";
            case (3):
                return "DO_NOT_DISTURB";
            case (4):
                return "HUAWEI";
            case (5):
                return "SAMSUNG";
            case (6):
                return "ONEPLUS_ADV_OPTIM";
            case (7):
                return "ONEPLUS_LOCK";
            case (8):
                return "XIAOMI_AUTO_START";
            case (9):
                return "XIAOMI_OTHER";
            case (10):
                return "ONLINE_FIX_INSTRUCTION";
            default:
                // Unlike fixTypeName, an unknown code returns the string "null" instead of
                // throwing.
                return "null";
        }
    }
}
