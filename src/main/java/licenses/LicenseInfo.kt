/*
 * Holds one license's display name and full text.
 */
package licenses

data class LicenseInfo(val name: String, val content: String)
