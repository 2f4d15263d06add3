package http

typealias HttpClient = okhttp3.OkHttpClient
