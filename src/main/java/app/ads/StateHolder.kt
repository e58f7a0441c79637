package app.ads

/**
 * A process-wide field, null until assigned. Its value does not outlive the process.
 */
object StateHolder {
    var contentKey: String? = null
}
