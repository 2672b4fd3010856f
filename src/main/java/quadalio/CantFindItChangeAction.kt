package quadalio

/**
 * What a scan state does to the "can't find it" button. ENABLE comes first: ScanViewModel arms its
 * timeout for any other value and resets to ordinal 0 when it fires.
 */
enum class CantFindItChangeAction {
    ENABLE,
    DISABLE
}
