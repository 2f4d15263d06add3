package workrequest

typealias UniqueWorkPolicy = androidx.work.ExistingWorkPolicy
