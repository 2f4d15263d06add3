package com.google.android.material.datepicker

import android.view.View
import app.platform.SharePlatform
import app.share.ShareBottomSheet
import app.share.shareTo

/** Type 2: the share sheet's Telegram button. */
class r_2(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ShareBottomSheet).shareTo(SharePlatform.TELEGRAM)
        }
    }
}
