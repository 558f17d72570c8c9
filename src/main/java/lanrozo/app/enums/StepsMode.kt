package lanrozo.app.enums

/** How the steps are run: [value] is the intent extra, [stepsArray] the steps of the mode (null: all). */
enum class StepsMode(val value: String, val stepsArray: IntArray? = null) {
    /**
     * MAIN has no stepsArray, so it runs all steps.
     */
    MAIN("MAIN")
}
