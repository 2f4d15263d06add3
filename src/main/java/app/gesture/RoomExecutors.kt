package app.gesture

import androidx.room.RoomDatabase
import java.util.concurrent.Executor

// The database's executors under the names DispatchRunnable reads, through Room's public getters.
internal val RoomDatabase.internalQueryExecutor: Executor get() = queryExecutor
internal val RoomDatabase.internalTransactionExecutor: Executor get() = transactionExecutor
