package lanrozo.app.enums

/** Actions a user may take; the ones not free need Pro. */
enum class EUserActions(private val free: Boolean) {
    /**
     * ANALYZE and ANALYZE_SORT need Pro; COPY_ANALYZE is free.
     */
    ANALYZE_SORT(false), COPY_ANALYZE(true), ANALYZE(false);

    fun isFree() = free
}
