/*
 * One tag as the tag collection views show it.
 */
package lanrozo.app.customview

data class ViewTagData(val tag: String)
