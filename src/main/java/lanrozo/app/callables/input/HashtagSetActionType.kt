package lanrozo.app.callables.input

/** What was done with a hashtag set; [action] names it in the stored action times. */
enum class HashtagSetActionType(val action: String) {
    /**
     * These strings are stored, so changing one separates it from the times already saved.
     */
    CREATE("create"),
    EDIT("edit"),
    DELETE("delete")
}
