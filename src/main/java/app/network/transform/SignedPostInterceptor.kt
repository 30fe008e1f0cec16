/*
 * Rewrites each request as a POST whose body is an encrypted JSON envelope holding the original
 * method, encoded query, selected headers and Base64 body. SignedPostBuilder gathers headerNames,
 * the headers copied into the envelope, and keepHeaders, the query parameter names left in plain
 * form on the URL; init copies both onto the interceptor. CipherProvider encrypts the envelope,
 * and buildRequest returns a builder carrying the new URL, body and Content-Length.
 */
package app.network.transform

import android.util.Base64
import app.network.crypto.CipherProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet

class SignedPostInterceptor(builder: SignedPostBuilder) :
    RequestBodyTransformer(builder) {
    class SignedPostBuilder : Builder() {
        @JvmField
        var headerNames: Array<String>? = null
        @JvmField
        var keepHeaders: Array<String>? = null
        override fun build(): RequestBodyTransformer {
            return SignedPostInterceptor(this)
        }

        fun setHeaderNames(headerNames: Array<String>?): SignedPostBuilder {
            this.headerNames = headerNames
            return this
        }

        fun setKeepHeaders(keepHeaders: Array<String>?): SignedPostBuilder {
            this.keepHeaders = keepHeaders
            return this
        }
    }

    @JvmField
    val headerNames: Array<String>?
    @JvmField
    val keepHeaders: Array<String>?
    override fun getVersion(): String {
        return "2"
    }

    override fun shouldIntercept(request: Request): Boolean {
        // Every request is transformed, whatever its method or URL.
        return true;
    }

    // Wraps method, query, selected headers and body into an encrypted JSON payload sent as POST
    override fun buildRequest(request: Request): Request.Builder {
        val originalBody = request.body
        // The whole body is read into memory; a request with no body yields an empty array, which
        // becomes an empty Base64 string.
        val originalBytes: ByteArray = if (originalBody != null) {
            val buffer = Buffer()
            originalBody.writeTo(buffer)
            buffer.readByteArray(buffer.size)
        } else {
            ByteArray(0)
        }
        val newBodyMap: MutableMap<String, List<String>?> = HashMap()
        val map: MutableMap<String, List<String>?> = HashMap()
        val method = request.method
        val url = request.url
        val query = url.encodedQuery
        val headers = request.headers
        // Header names are compared with case-sensitive string equality against the names as the
        // request carries them, so a differently cased entry in headerNames is not copied.
        if (headerNames != null) {
            val asList = listOf(*headerNames)
            for (key in headers.names()) {
                if (asList.contains(key)) {
                    map[key] = ArrayList(headers.values(key))
                }
            }
        }
        newBodyMap.putAll(map)
        val json = JSONObject()
        // NO_WRAP keeps the encoded body on one line, with no line breaks inside the JSON string.
        val body = Base64.encodeToString(originalBytes, Base64.NO_WRAP)
        json.put("method", method)
        // encodedQuery is null when the URL has no query, and org.json removes the key when it is
        // given null, so "query" is then absent from the envelope.
        json.put("query", query)
        val headerJson = JSONObject()
        for ((key, value) in newBodyMap) {
            val subArray = JSONArray()
            if (value != null) {
                for (s in value) {
                    subArray.put(s)
                }
            }
            headerJson.put(key, subArray)
        }
        json.put("headers", headerJson)
        json.put("body", body)
        val targetJson = json.toString()
        val encryptedJson = CipherProvider.getInstance().encrypt(targetJson.toByteArray())
        // The original content type is kept; application/octet-stream is used only when there was
        // no body.
        val newBody =
            RequestBody.create(
                if (originalBody != null) originalBody.contentType() else "application/octet-stream".toMediaTypeOrNull(),
                encryptedJson
            )
        val newUrl = url.newBuilder()
        // The full query is removed and only parameters named in keepHeaders are added back. For
        // example, ?a=1&b=2 with keepHeaders ["b"] leaves ?b=2 on the URL, while "a=1&b=2" travels
        // inside the encrypted envelope.
        newUrl.encodedQuery(null)
        if (keepHeaders != null) {
            val kHeaders: Set<String> = HashSet(Arrays.asList<String>(*keepHeaders))
            val querySize = url.querySize
            for (i in 0 until querySize) {
                val name = url.queryParameterName(i)
                if (kHeaders.contains(name)) {
                    val value = url.queryParameterValue(i)
                    newUrl.addQueryParameter(name, value)
                }
            }
        }
        val httpUrl = newUrl.build()
        val builder = request.newBuilder()
        builder.url(httpUrl)
        // Content-Length matches the encrypted body, not the original one.
        builder.header("Content-Length", newBody.contentLength().toString())
        // Any method becomes POST; the original method survives only inside the envelope.
        builder.method("POST", newBody)
        return builder
    }

    init {
        headerNames = builder.headerNames
        keepHeaders = builder.keepHeaders
    }
}
