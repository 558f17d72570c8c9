/*
 * Remote config fetch state: not yet known, failed, or accepted.
 */
package lanrozo.app.enums

enum class RemoteConfigStatus { NONE, REMOTE_FAILED, REMOTE_ACCEPTED }
