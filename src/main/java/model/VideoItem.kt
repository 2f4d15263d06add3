package model

/** The search screen's name for the stored video row. */
typealias VideoItem = ie.VideoEntity
