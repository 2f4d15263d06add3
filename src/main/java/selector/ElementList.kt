package selector

typealias ElementList = org.jsoup.select.Elements
