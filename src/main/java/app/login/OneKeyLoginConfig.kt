package app.login

/**
 * State of the one-key (carrier) login SDK, set by MainAppInitializer: authRunning once the SDK
 * initialised, authSuccess once it also got the phone info, so one-key login can be offered.
 */
object OneKeyLoginConfig {
    /**
     * Volatile so a write on one thread is seen by readers on another; the two flags are set
     * separately and can briefly disagree.
     */
    @Volatile
    private var authRunning = false

    @Volatile
    private var authSuccess = false

    fun setAuthRunning(running: Boolean) {
        authRunning = running
    }

    fun setAuthSuccess(success: Boolean) {
        authSuccess = success
    }

    fun isAuthRunning(): Boolean {
        return authRunning
    }

    fun isAuthSuccess(): Boolean {
        return authSuccess
    }
}
