/*
 * Walks the VAST XML once with a pull parser and fills one AdMarkup as each known start tag is
 * met. Impressions, trackers and media files gather in local lists and a map, which go onto the
 * markup only after the document ends. Tags not listed are passed over, but the parser still
 * visits their children.
 */
package markup

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.StringReader

/**
 * Reads an ADX bid's VAST markup into an AdMarkup.
 */
object AdMarkupParser {

    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(adm: String): AdMarkup {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(adm))
        val markup = AdMarkup()
        val impressions = ArrayList<String>()
        val trackers = HashMap<String, MutableList<String>>()
        val files = ArrayList<AdMarkup.MediaFile>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "Linear" -> markup.skipSeconds = seconds(parser.getAttributeValue(null, "skipoffset"))
                "Impression" -> impressions.add(parser.nextText().trim())
                "Tracking" -> {
                    val event = parser.getAttributeValue(null, "event")
                    // nextText reads the element's text and moves to its end tag. A repeated event
                    // appends, so one event can hold several URLs.
                    trackers.getOrPut(event) { ArrayList() }.add(parser.nextText().trim())
                }
                "ClickThrough" -> markup.clickUrl = parser.nextText().trim()
                "ClickTracking" -> markup.redirectUrl = parser.nextText().trim()
                "MediaFile" -> {
                    val type = parser.getAttributeValue(null, "type")
                    // The type attribute is read before nextText, because nextText moves the
                    // parser off the start tag where attributes can be read.
                    files.add(AdMarkup.MediaFile(parser.nextText().trim(), type))
                }
            }
        }
        markup.showTrackers = impressions
        markup.trackers = trackers
        markup.mediaFiles = files
        return markup
    }

    /** "hh:mm:ss" as seconds; anything else as null. */
    private fun seconds(offset: String?): Int? {
        val parts = offset?.split(":") ?: return null
        if (parts.size != 3) return null
        return try {
            // Fractional seconds are dropped: "00:00:05.500" gives 5 and "00:01:30" gives 90.
            parts[0].toInt() * 3600 + parts[1].toInt() * 60 + parts[2].substringBefore('.').toInt()
        } catch (e: NumberFormatException) {
            // A part that is not a number yields null; a value like "25%" has already failed the
            // three-part check.
            null
        }
    }
}
