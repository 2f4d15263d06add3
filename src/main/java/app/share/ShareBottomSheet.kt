/*
 * Shows a bottom sheet of share targets and runs the share pipeline behind it. Arguments given
 * through newInstance are read into the fields in onCreate. onCreateView then decides which rows
 * to show and gives each button a click listener that receives this sheet. A share runs
 * prepareAndShare, then shareInBackground, which shows the loading dialog and starts a ShareWorker
 * off the main thread. That worker ends by calling postShareTask, which runs a second ShareWorker
 * on the UI thread. The companion helpers turn configured header strings and form parameters into
 * OkHttp objects, putting the encoded link wherever the LONG_X_URL placeholder appears.
 */
package app.share

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.core.AppConfig
import app.core.AppUtils
import app.platform.SharePlatform
import com.app.camerounactulites.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import feed.reader.app.model.template.FormBodyParam
import config.RemoteConfig
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.Executors

open class ShareBottomSheet() : BottomSheetDialogFragment() {

    var postId: String? = null
    /**
     * Created lazily by showLoadingDialog and then reused, so the several calls made during one
     * share show a single dialog instead of stacking new ones.
     */
    var loadingDialog: Dialog? = null
    /**
     * shareSubject and shareBody are first filled from the arguments in onCreate, then overwritten
     * by prepareAndShare from the bundle being shared.
     */
    var shareSubject = ""
    var shareBody = ""
    var videoId = ""
    /**
     * The field starts false, but onCreate overwrites it with an argument whose default is true,
     * so the report row is offered unless the arguments turn it off.
     */
    var showReportButton = false

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Returns null when the list is null or empty, or when any step throws; OkHttp's
         * Headers.Builder.add throws on illegal characters, and then every header is dropped, not
         * just the bad one. Otherwise each entry needs a colon and a non-blank name and value, and
         * entries that fail this are skipped. Splitting only at the first colon keeps later colons
         * in the value, e.g. "Authorization: Bearer a:b" gives name "Authorization" and value
         * "Bearer a:b".
         */
        @JvmStatic
        fun buildHeaders(
            encodedUrl: String, headersArray: ArrayList<String>?
        ): Headers? {
            try {
                val headersBuilder = Headers.Builder()
                if (headersArray != null && !headersArray.isEmpty()) {
                    for (headerStr in headersArray) if (!TextUtils.isEmpty(headerStr)) {
                        val headerStrLen = headerStr.contains(":")
                        if (headerStrLen) {
                            val headerParts = headerStr.split(":", limit = 2).toTypedArray()
                            if (headerParts.size >= 2) {
                                // Trimming every character up to the space character strips both
                                // whitespace and control characters from each end.
                                val headerName = headerParts[0].trim { it <= ' ' }
                                val headerValue = headerParts[1].trim { it <= ' ' }
                                val isHeaderValueEmpty = TextUtils.isEmpty(headerValue)
                                if (!TextUtils.isEmpty(headerName) && !isHeaderValueEmpty) {
                                    // The value gets the already-encoded link in place of
                                    // LONG_X_URL, so a header can carry the link that is being
                                    // shortened.
                                    headersBuilder.add(
                                        headerName,
                                        headerValue.replace("LONG_X_URL", encodedUrl)
                                    )
                                }
                            }
                        }
                    }
                    // Reached with any non-empty list even if every entry was skipped, so the
                    // result can be an empty Headers; ShareWorker applies headers only when their
                    // size is above zero.
                    return headersBuilder.build()
                }
            } catch (e: Exception) {
            }
            return null
        }

        /**
         * Each parameter with a non-empty name and value becomes one form-data part; its value has
         * LONG_X_URL replaced by the encoded link, and its body has no media type. Other
         * parameters are dropped without notice.
         */
        @JvmStatic
        fun buildMultipartBody(
            encodedUrl: String, formBodyParamsList: List<FormBodyParam>
        ): MultipartBody {
            val multipartBuilder = MultipartBody.Builder()
            multipartBuilder.setType(MultipartBody.FORM)

            if (formBodyParamsList.isNotEmpty()) {
                for (param in formBodyParamsList) {
                    val name = param.name
                    val value = param.value
                    val nameIsEmpty = TextUtils.isEmpty(name)
                    if (!nameIsEmpty && !TextUtils.isEmpty(value)) {

                        val valueReplaced = value.replace("LONG_X_URL", encodedUrl)
                        // A null media type means the part is sent without its own Content-Type
                        // header.
                        val newRequestBody = valueReplaced.toRequestBody(null)

                        // line breaks and quotes in the field name are percent-encoded
                        val dispositionBuilder = StringBuilder("form-data; name=\"")
                        // For example, the name a"b becomes form-data; name="a%22b", so the quoted
                        // parameter cannot be cut short by the name.
                        for (ch in name) {
                            when (ch) {
                                '\n' -> dispositionBuilder.append("%0A")
                                '\r' -> dispositionBuilder.append("%0D")
                                '"' -> dispositionBuilder.append("%22")
                                else -> dispositionBuilder.append(ch)
                            }
                        }
                        val disposition = dispositionBuilder.append('"').toString()

                        val headers = Headers.Builder()
                        // addUnsafeNonAscii lets non-ASCII characters in the field name through
                        // OkHttp's header check; plain add would reject them.
                        headers.addUnsafeNonAscii("Content-Disposition", disposition)

                        val formPart = MultipartBody.Part.create(
                            headers.build(), newRequestBody
                        )
                        multipartBuilder.addPart(formPart)
                    }
                }
            }
            // MultipartBody.Builder.build throws when no part was added, as with an empty list or
            // one whose entries were all skipped; in ShareWorker that throw is caught by its outer
            // catch.
            return multipartBuilder.build()
        }

        @JvmStatic
        fun newInstance(extras: Bundle?): ShareBottomSheet {
            val fragment = ShareBottomSheet()
            fragment.arguments = extras
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built later in the lifecycle; the dark or
        // light theme follows the current theme of the context.
        val theme = if (AppUtils.isDarkTheme(requireContext())) R.style.BottomSheetDialogTheme_Dark else R.style.BottomSheetDialogTheme_Light
        setStyle(STYLE_NORMAL, theme)
        // A missing key gives null for post_id and an empty string for the three text values.
        postId = requireArguments().getString("post_id", null)
        shareSubject = requireArguments().getString("shareSubject", "")
        shareBody = requireArguments().getString("shareBody", "")
        videoId = requireArguments().getString("videoId", "")
        showReportButton = requireArguments().getBoolean("show_report_button", true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_share_layout, container, false)

        val whatsappBtn = v.findViewById<FrameLayout>(R.id.share_whatsapp)!!
        val facebookBtn = v.findViewById<FrameLayout>(R.id.share_facebook)!!
        val blockTelegram = v.findViewById<LinearLayout>(R.id.telegramContainer)!!
        val telegramBtn = v.findViewById<FrameLayout>(R.id.share_telegram)!!
        val blockTwitter = v.findViewById<LinearLayout>(R.id.twitterContainer)!!
        val twitterBtn = v.findViewById<FrameLayout>(R.id.share_twitter)!!
        val messageBtn = v.findViewById<FrameLayout>(R.id.share_message)!!
        val blockDownload = v.findViewById<LinearLayout>(R.id.downloadContainer)!!
        val downloadBtn = v.findViewById<FrameLayout>(R.id.download_btn)!!
        val copyLinkBtn = v.findViewById<FrameLayout>(R.id.copy_link)!!
        val blockReport = v.findViewById<LinearLayout>(R.id.reportContainer)!!
        val reportBtn = v.findViewById<FrameLayout>(R.id.report)!!
        val moreBtn = v.findViewById<FrameLayout>(R.id.social_more)!!

        // The download row appears only when the configured URL is non-empty and contains a %s
        // slot, and videoId is non-empty and does not contain live_stream; e.g. an empty videoId
        // hides it whatever the config holds. The same URL and flag go to DownloadClickListener.
        val pakua = RemoteConfig.getInstance().getString("api_youtube_pakua_url")
        var showDownloadButton =
            !TextUtils.isEmpty(pakua) && pakua.contains("%s") && !TextUtils.isEmpty(
                videoId
            ) && !videoId.contains("live_stream")
        blockDownload.visibility = if (showDownloadButton) View.VISIBLE else View.GONE

        // The report row needs both the flag from the arguments and a non-empty contact email.
        val reportEmail = AppConfig.getContactEmail()
        val showReportButtonBlock =
            showReportButton && !TextUtils.isEmpty(reportEmail)
        blockReport.visibility = if (showReportButtonBlock) View.VISIBLE else View.GONE

        messageBtn.setOnClickListener(
            MessageShareClickListener(
                2, this@ShareBottomSheet
            )
        )
        downloadBtn.setOnClickListener(
            DownloadClickListener(
                this@ShareBottomSheet, showDownloadButton, pakua
            )
        )
        copyLinkBtn.setOnClickListener(
            CopyLinkClickListener(2, this@ShareBottomSheet)
        )
        reportBtn.setOnClickListener(
            ReportClickListener(
                2, this@ShareBottomSheet
            )
        )
        moreBtn.setOnClickListener(
            ShareChooserClickListener(1, this@ShareBottomSheet)
        )

        whatsappBtn.setOnClickListener(WhatsAppShareClickListener(this@ShareBottomSheet))
        facebookBtn.setOnClickListener(FacebookShareClickListener(this@ShareBottomSheet))
        telegramBtn.setOnClickListener(TelegramShareClickListener(2, this@ShareBottomSheet))
        twitterBtn.setOnClickListener(TwitterShareClickListener(this@ShareBottomSheet))

        // When the Twitter row is showing but that app is missing while Telegram is installed, the
        // Telegram row takes its slot.
        if (blockTwitter.getVisibility() == View.VISIBLE && !AppUtils.isAppInstalled(
                requireContext(), SharePlatform.TWITTER.packageName
            ) && AppUtils.isAppInstalled(requireContext(), SharePlatform.TELEGRAM.packageName)
        ) {
            blockTwitter.setVisibility(View.GONE)
            blockTelegram.setVisibility(View.VISIBLE)
        }

        return v
    }

    /** The tag the sheet is shown under. */
    @JvmField
    val sheetTag = "share_bottom_sheet"

    /**
     * Copies subject and body from the given bundle into the fields before the work starts, so
     * they match what is being shared rather than the original arguments.
     */
    fun prepareAndShare(
        activity: Activity, bundle: Bundle, shareSource: SharePlatform
    ) {
        shareSubject = bundle.getString("shareSubject", "")
        shareBody = bundle.getString("shareBody", "")

        shareInBackground(activity, bundle, shareSource)
    }

    /**
     * The constructor that takes the bundle before the activity selects ShareWorker mode 0, the
     * link-shortening step. It must run where a Dialog may be shown, since the loading dialog is
     * shown on the calling thread.
     */
    fun shareInBackground(
        activity: Activity, bundle: Bundle, shareSource: SharePlatform
    ) {
        showLoadingDialog(activity)
        val executorService = Executors.newFixedThreadPool(3)

        executorService.execute(
            ShareWorker(
                this@ShareBottomSheet, bundle, activity, shareSource
            )
        )
        // shutdown accepts no further tasks but lets the one already submitted run to the end,
        // after which the pool's threads stop.
        executorService.shutdown()
    }

    /**
     * The dialog can be cancelled by the user. If it is already showing, the call does nothing,
     * which makes calling it again from the later share step harmless.
     */
    fun showLoadingDialog(activity: Activity) {
        if (loadingDialog == null) {
            loadingDialog = Dialog(activity).apply {
                setContentView(R.layout.layout_loading_center)
                setCancelable(true)
            }
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Called from a background thread by the mode 0 worker. A destroyed or finishing activity ends
     * the chain here without running the next step. The constructor that takes the activity before
     * the bundle selects mode 1, and runOnUiThread runs it at once if already on the UI thread or
     * posts it otherwise.
     */
    fun postShareTask(
        activity: Activity?, bundle: Bundle, shareSource: SharePlatform
    ) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) return

        activity.runOnUiThread(
            ShareWorker(
                this@ShareBottomSheet, activity, bundle, shareSource
            )
        )
    }
}
