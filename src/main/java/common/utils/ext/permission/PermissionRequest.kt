package common.utils.ext.permission

/**
 * A permission request held back so a rationale can be shown first; proceed() asks the system.
 */
class PermissionRequest internal constructor(
    private val permissionList: List<String>,
    private val onProceed: () -> Unit
) {

    /**
     * Only the permissions missing when the rationale was decided; proceed still asks for the full
     * list.
     */
    fun permissions(): List<String> = permissionList

    fun proceed() {
        onProceed()
    }
}
