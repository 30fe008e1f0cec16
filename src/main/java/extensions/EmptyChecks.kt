package extensions

/**
 * Null-safe emptiness checks for text and collections.
 */
object EmptyChecks {

    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    fun isNotEmptyCollection(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()
}
