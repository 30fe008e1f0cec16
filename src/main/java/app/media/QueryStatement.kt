/*
 * Pairs selection text with arguments that query binds, in order, to placeholders.
 */
package app.media

data class QueryStatement(
    val selection: StringBuilder,
    val args: List<String>
)
