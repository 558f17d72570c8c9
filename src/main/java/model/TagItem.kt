/*
 * Holds one tag as its text, with equality and hashing on that text from the data class.
 */
package model

data class TagItem(val tag: String)
