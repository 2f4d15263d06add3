package parser

typealias XmlBuilder = org.jsoup.parser.XmlTreeBuilder
