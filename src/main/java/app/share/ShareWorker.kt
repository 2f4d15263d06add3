/*
 * Runs one step of sharing a link, in one of two modes chosen by the public constructor used. Mode
 * 0 runs on a background executor started by ShareBottomSheet.shareInBackground. It may send the
 * link to a shortener described by stored JSON settings and, when that works, replaces the
 * bundle's shareBody with the short URL. After that, or after any exception, it calls
 * postShareTask, which runs a mode 1 worker on the UI thread. Mode 1 builds a long link URI from
 * the bundle and remote config, then asks DynamicLinks for a short link, with the result going to
 * listeners tied to the sheet.
 */
package app.share

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.preference.PreferenceManager
import app.core.AppUtils
import app.core.NetworkUtils
import app.links.DynamicLinks
import app.platform.SharePlatform
import com.google.gson.Gson
import config.RemoteConfig
import feed.reader.app.model.template.TempClients
import feed.reader.app.service.feed.StreamDataUtils
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.jsoup.parser.Parser

/**
 * mode picks the branch in run: 0 shortens the link, and any other value takes the dynamic link
 * branch.
 */
class ShareWorker private constructor(
    val mode: Int,
    val sheet: ShareBottomSheet,
    val activity: Activity,
    val bundle: Bundle,
    val platform: SharePlatform
) : Runnable {

    /**
     * Only the parameter order tells the two public constructors apart. Activity before bundle
     * gives mode 1, which postShareTask uses.
     */
    constructor(
        sheet: ShareBottomSheet,
        activity: Activity,
        bundle: Bundle,
        platform: SharePlatform
    ) : this(1, sheet, activity, bundle, platform)

    /**
     * Bundle before activity gives mode 0, which shareInBackground uses; swapping the arguments at
     * a call site quietly changes the mode.
     */
    constructor(
        sheet: ShareBottomSheet,
        bundle: Bundle,
        activity: Activity,
        platform: SharePlatform
    ) : this(0, sheet, activity, bundle, platform)

    override fun run() {
        when (mode) {
            0 -> { // Short Link
                try {
                    // The same bundle object is changed in place and then passed on, so mode 1
                    // sees whatever shareBody this step leaves.
                    val url = bundle.getString("shareBody", "")
                    val clientProxyJson = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("template_client_json", "")

                    // A missing or empty preference makes Gson return null, and the cast then
                    // throws. The outer catch turns that into sharing the unshortened link.
                    val clientItems = Gson().fromJson(clientProxyJson, TempClients::class.java) as TempClients
                    val shorthener = clientItems.shortener

                    // Shortening needs a shortener entry that exists and is enabled.
                    var shouldShorten = if (shorthener != null && shorthener.isEnabled) true else false

                    // filter by country access
                    if (shouldShorten) {
                        // An empty country code skips the filter. An exception anywhere in it
                        // leaves shouldShorten true.
                        try {
                            val currentCountryShort = AppUtils.getCountryCode(activity)
                            if (!TextUtils.isEmpty(currentCountryShort)) {
                                val countreiesBlocked = shorthener.countriesBlocked
                                val countreiesAllowed = shorthener.countriesAllowed

                                val countriesBlockedList = StreamDataUtils.joinWithCommas(countreiesBlocked)
                                // The blocked list is checked first. The allowed list is read only
                                // when the country is not blocked, and an empty allowed list lets
                                // every country through.
                                if (!TextUtils.isEmpty(countriesBlockedList) && AppUtils.isInList(
                                        currentCountryShort,
                                        countriesBlockedList
                                    )
                                ) {
                                    shouldShorten = false
                                } else {
                                    val countriesAllowedList = StreamDataUtils.joinWithCommas(countreiesAllowed)
                                    if (!TextUtils.isEmpty(countriesAllowedList) && !AppUtils.isInList(
                                            currentCountryShort,
                                            countriesAllowedList
                                        )
                                    ) {
                                        shouldShorten = false
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    if (shouldShorten) {
                        val encodedUrl = Uri.encode(
                            if (shorthener.removeScheme) url.replace(
                                "https://",
                                ""
                            ).replace("http://", "") else url, "@=&*+-_.,:!?()/~'%"
                        )
                        // The shortener endpoint gets the encoded link in place of its LONG_X_URL
                        // placeholder, the same substitution used for headers and bodies.
                        val apiUrl = shorthener.url.replace("LONG_X_URL", encodedUrl)

                        val jsonResponseData = shorthener.format
                        val requestMethod = shorthener.method
                        val mediaTypeStr = shorthener.mediaType
                        val requestBodyString = shorthener.requestBody
                        val shortUrlKey = shorthener.shortenedUrlKey

                        val headers = ShareBottomSheet.buildHeaders(encodedUrl, shorthener.headers)

                        val formBodyParams = shorthener.formBodyParams
                        // A non-empty list of form parameters wins and gives a multipart body.
                        // Otherwise, a media type and body template that are both non-empty give a
                        // raw body with the link substituted. In all other cases there is no body.
                        val requestBody: RequestBody? = if (formBodyParams != null) {
                            if (!formBodyParams.isEmpty()) {
                                ShareBottomSheet.buildMultipartBody(encodedUrl, formBodyParams)
                            } else if (!TextUtils.isEmpty(mediaTypeStr) && !TextUtils.isEmpty(
                                    requestBodyString
                                )
                            ) {
                                // an unparsable media type leaves the body without one
                                var mediaType: MediaType? = null
                                try {
                                    mediaType = mediaTypeStr!!.toMediaType()
                                } catch (e: IllegalArgumentException) {
                                }
                                val newRequestBodyString =
                                    requestBodyString!!.replace("LONG_X_URL", encodedUrl)
                                newRequestBodyString.toRequestBody(mediaType)
                            } else {
                                null
                            }
                        } else if (!TextUtils.isEmpty(mediaTypeStr) && !TextUtils.isEmpty(
                                requestBodyString
                            )
                        ) {
                            // an unparsable media type leaves the body without one
                            var mediaType: MediaType? = null
                            try {
                                mediaType = mediaTypeStr!!.toMediaType()
                            } catch (e: IllegalArgumentException) {
                            }
                            val newRequestBodyString =
                                requestBodyString!!.replace("LONG_X_URL", encodedUrl)
                            newRequestBodyString.toRequestBody(mediaType)
                        } else {
                            null
                        }

                        val req = Request.Builder().apply {
                            url(apiUrl)
                            // Only PATCH, POST or PUT with a body set the method. A missing
                            // method, any other value or a null body leaves OkHttp's default GET.
                            if (!TextUtils.isEmpty(requestMethod) && requestBody != null) {
                                if (requestMethod!!.equals("patch", true)) {
                                    method("PATCH", requestBody)
                                } else if (requestMethod.equals("post", true)) {
                                    method("POST", requestBody)
                                } else if (requestMethod.equals("put", true)) {
                                    method("PUT", requestBody)
                                }
                            }

                            if (headers != null) {
                                // headers() replaces every header already on the builder; the size
                                // check skips a Headers object whose entries were all invalid.
                                if (headers.size > 0) headers(headers)
                            }
                        }.build()

                        val client = NetworkUtils.createClient(10L, 10L).apply {
                            dispatcher.maxRequests = 1
                        }

                        // execute blocks until a response or an error, so this branch must stay
                        // off the UI thread. Network failures throw into the outer catch.
                        val response = client.newCall(req).execute()
                        var shortUrl: String? = null

                        val isSuccessful = response.isSuccessful
                        var body: String? = response.body!!.string()
                        // On success with a non-empty body, a JSON format takes the value under
                        // shortUrlKey, or an empty string if absent. Any other format uses the raw
                        // body as the URL. A failed or empty response leaves null.
                        if (isSuccessful && !body.isNullOrEmpty()) {
                            if (!jsonResponseData.isNullOrEmpty() &&
                                jsonResponseData.equals(
                                    "JSON",
                                    true
                                )
                            ) {
                                shortUrl = JSONObject(body).optString(shortUrlKey, "")
                                body = shortUrl
                            }
                        } else {
                            body = shortUrl
                        }
                        if (!body.isNullOrEmpty() && URLUtil.isValidUrl(body))
                            bundle.putString("shareBody", body)
                    }

                    // Both the normal path and the catch move on to mode 1, so a shortener problem
                    // only costs the short URL, not the share.
                    sheet.postShareTask(activity, bundle, platform)
                } catch (e: Exception) {
                    sheet.postShareTask(activity, bundle, platform)
                }
            }

            else -> { // Dynamic Link Share
                // This branch runs on the UI thread through runOnUiThread. The call does nothing
                // if the dialog from shareInBackground is still showing.
                sheet.showLoadingDialog(activity)

                var shareSubject = bundle.getString("shareSubject", "")
                val shareBody = bundle.getString("shareBody", "")
                val shareImage = bundle.getString("shareImage", "")
                val shareCustomUri = bundle.getString("shareCustomUri", "")
                val shareCustomScheme = bundle.getString("shareCustomScheme", "")

                // appendQueryParameter encodes each key and value, so the link and subject are
                // added unescaped here.
                val uriBuilder = Uri.Builder()
                    .scheme("https")
                    .authority(RemoteConfig.getInstance().getString("app_dynamic_link_domain"))
                    .path("/")

                uriBuilder.appendQueryParameter("link", shareBody)


                // Subject and image are added only as a pair. Parsing the subject as HTML and
                // keeping its text turns "<b>News</b> &amp; more" into "News & more"; if parsing
                // fails, the raw subject is kept.
                if (!TextUtils.isEmpty(shareSubject) && !TextUtils.isEmpty(shareImage)) {
                    try {
                        shareSubject = Parser.htmlParser().parseInput(shareSubject, "").text()
                    } catch (e: Exception) {
                    }
                    uriBuilder.appendQueryParameter("st", shareSubject)
                    uriBuilder.appendQueryParameter("si", shareImage)
                }

                if (!TextUtils.isEmpty(shareCustomUri) && !TextUtils.isEmpty(shareCustomScheme)) {
                    var scheme =
                        shareCustomScheme + ":" + (if (shareCustomUri.startsWith("https://")) "//https:" else "//http:")
                    val parsedCustomUri = Uri.parse(shareCustomUri)
                    // The parameter name comes from remote config, with al used when the value is
                    // empty.
                    var aflKey = RemoteConfig.getInstance().getString("app_dynamic_link_afl")
                    if (TextUtils.isEmpty(aflKey)) aflKey = "al"
                    uriBuilder.appendQueryParameter(
                        aflKey,
                        StringBuilder().append(scheme)
                            .append(parsedCustomUri.encodedSchemeSpecificPart)
                            .toString()
                    )
                }

                uriBuilder.appendQueryParameter("apn", "com.app.camerounactulites")
                uriBuilder.appendQueryParameter(
                    "amv",
                    Integer.toString(9)
                )

                // The same URI goes into the request parameters under dynamicLink and to the
                // completion listener.
                val dynamicLinkUri = uriBuilder.build()
                DynamicLinks.getInstance().createDynamicLink().also {
                    it.parameters.putParcelable("dynamicLink", dynamicLinkUri)
                }.buildShortDynamicLink().apply {
                    // Both listeners are registered with the activity and get the sheet. The
                    // completion listener also gets the long URI and the target platform.
                    addOnFailureListener(activity, ShortLinkFailureListener(3, sheet))
                    addOnCompleteListener(activity, ShortLinkCompleteListener(
                        sheet, dynamicLinkUri, platform, activity
                    ))
                }
            }
        }
    }
}
