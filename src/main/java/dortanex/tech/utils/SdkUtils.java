package dortanex.tech.utils;

/**
 * Dotted SDK versions, compared part by part as numbers: "1.10" is above "1.9", a missing part
 * counts as 0 and a part's leading digits are its number.
 */
public final class SdkUtils {
    private SdkUtils() {}

    /**
     * The current version is deprecated when it is at or below the deprecated version.
     */
    public static boolean isDeprecatedVersion(String deprecatedVersion, String currentVersion) {
        return deprecatedVersion != null && compareVersions(currentVersion, deprecatedVersion) <= 0;
    }

    public static boolean isNewVersionAvailable(String latestVersion, String currentVersion) {
        return latestVersion != null && compareVersions(latestVersion, currentVersion) > 0;
    }

    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int compared = Integer.compare(part(firstParts, i), part(secondParts, i));
            if (compared != 0) {
                return compared;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
