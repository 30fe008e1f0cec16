/*
 * Builds MediaStore selection strings with a matching list of ? arguments, returned as a
 * QueryStatement. The create functions are exact-match shortcuts into buildSelection, which joins
 * the non-blank criteria with and. appendSelection then extends a built statement with one more
 * criterion.
 */
package app.media

import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import annotations.ApiMarker

/**
 * Writes the and prefix only when needAddPre is true, so pass false while the selection is still
 * empty. Each call adds exactly one argument, and the cast succeeds for the ArrayList that
 * buildSelection supplies.
 */
fun QueryStatement.appendSelection(selection: String, args: String, needAddPre: Boolean) {
    this.selection.append("${if (needAddPre) " and " else " "} $selection")
    (this.args as MutableList<String>).add(args)
}

@RequiresApi(Build.VERSION_CODES.Q)
@ApiMarker
fun createSelection(): QueryStatement {
    // With no criteria the result has an empty selection and no arguments.
    return buildSelection()
}

@RequiresApi(Build.VERSION_CODES.Q)
@ApiMarker
fun createSelectionByDisplayName(displayName: String?): QueryStatement {
    return buildSelection(displayName = displayName)
}

@RequiresApi(Build.VERSION_CODES.Q)
@ApiMarker
fun createSelectionByDisplayNameAndPath(displayName: String?, relativePath: String?): QueryStatement {
    return buildSelection(displayName = displayName, relativePath = relativePath)
}

@RequiresApi(Build.VERSION_CODES.Q)
@ApiMarker
fun createSelectionWithMimeType(displayName: String?, relativePath: String?, mineType: String?): QueryStatement {
    return buildSelection(displayName = displayName, relativePath = relativePath, mineType = mineType)
}

@RequiresApi(Build.VERSION_CODES.Q)
@ApiMarker
fun createSelectionWithTitle(
    displayName: String?,
    relativePath: String?,
    mineType: String?,
    title: String?,
): QueryStatement {
    return buildSelection(displayName = displayName, relativePath = relativePath, mineType = mineType, title = title)
}

@RequiresApi(Build.VERSION_CODES.Q)
@ApiMarker
fun buildSelection(
    displayName: String? = null,
    relativePath: String? = null,
    mineType: String? = null,
    title: String? = null,
    isFuzzy: Boolean = false
): QueryStatement {
    // Fuzzy mode only switches to like and adds no % wildcards, so any wildcard must already be in
    // the argument values.
    val flag = if (isFuzzy) " like " else " = "
    val selection = StringBuilder()
    val args = ArrayList<String>()
    // Records whether a clause has been written, which decides whether the next clause needs an
    // and prefix.
    var isAdded = false

    // Null or blank criteria are skipped, so placeholders and args always stay equal in count and
    // order.
    if (!displayName.isNullOrBlank()) {
        selection.append("${MediaStore.MediaColumns.DISPLAY_NAME} $flag ? ")
        args.add(displayName)
        isAdded = true
    }
    if (!mineType.isNullOrBlank()) {
        selection.append("${if (isAdded) " and " else " "}${MediaStore.MediaColumns.MIME_TYPE} $flag ? ")
        args.add(mineType)
        isAdded = true
    }
    if (!title.isNullOrBlank()) {
        selection.append("${if (isAdded) " and " else " "}${MediaStore.MediaColumns.TITLE} $flag ? ")
        args.add(title)
        isAdded = true
    }
    // Relative path comes last and leaves isAdded unset. Example: displayName a.mp3 with
    // relativePath Music/ gives DISPLAY_NAME = ? and RELATIVE_PATH = ? with args [a.mp3, Music/].
    if (!relativePath.isNullOrBlank()) {
        selection.append("${if (isAdded) " and " else " "}${MediaStore.MediaColumns.RELATIVE_PATH} $flag ? ")
        args.add(relativePath)
    }
    return QueryStatement(selection, args)
}
