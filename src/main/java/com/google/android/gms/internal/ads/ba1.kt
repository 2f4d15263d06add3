package com.google.android.gms.internal.ads

/** The short name of Jsoup's Parser. */
typealias ba1 = org.jsoup.parser.Parser
