/*
 * Builds a send intent for one or more captured files, picks its MIME type from the file
 * extensions through mimeOf, grants read access and opens the system chooser.
 */
package ads

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap

/** The app's one share sheet for captured files. */
object ShareHelper {
    /**
     * Sends [uri] with ACTION_SEND or, when it is null, [uris] with ACTION_SEND_MULTIPLE, with
     * [text], through a chooser. The type is image or video (any subtype) when every file is of
     * that kind, else any type. Without files nothing is sent.
     */
    @JvmStatic
    fun share(activity: Activity, uri: Uri?, uris: ArrayList<Uri>?, text: String) {
        val files = if (uri != null) listOf(uri) else uris.orEmpty()
        if (files.isEmpty()) return
        val kinds = files.map { mimeOf(it).substringBefore('/') }.toSet()
        val intent = Intent(if (uri != null) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE)
        if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, uri)
        else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.type = kinds.singleOrNull()?.takeIf { it == "image" || it == "video" }?.let { "$it/*" } ?: "*/*"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Takes the text after the last dot of the last path segment, lowercased; a segment without a
     * dot gives an empty extension and so an empty type.
     */
    private fun mimeOf(uri: Uri): String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        uri.lastPathSegment.orEmpty().substringAfterLast('.', "").lowercase()) ?: ""
}
