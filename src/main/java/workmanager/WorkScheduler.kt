package workmanager

typealias WorkScheduler = androidx.work.WorkManager
