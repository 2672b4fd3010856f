/*
 * Lists app versions with their version codes in declaration order, flagging quick-fix updates.
 */
package app.version

enum class AppVersion(val isQuickFixUpdate: Boolean, val versionCode: Int) {
    VER_4_1_0(false, 242),
    VER_4_2_0(false, 260),
    VER_4_3_0(false, 270),
    VER_4_3_0_BETA(true, 273),
    VER_4_3_1(true, 275),
    VER_4_3_2(false, 278),
    VER_4_3_3(true, 280);

    companion object {
        /**
         * Both depend on declaration order: current is the last entry, VER_4_3_3, and the last
         * non-quick-fix entry is VER_4_3_2.
         */
        val current: AppVersion = AppVersion.values().last()
        val lastRegularUpdateVersion: AppVersion = AppVersion.values().last { !it.isQuickFixUpdate }
    }
}
