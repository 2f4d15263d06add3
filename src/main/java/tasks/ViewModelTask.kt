package tasks

import viewmodel.SearchViewModel

/** Disk work of the kind list; type 1 clears the kind's stored videos before a refresh. */
class ViewModelTask(val kindId: Int, val type: Int, val viewModel: SearchViewModel) : Runnable {
    override fun run() {
        if (type == 1) viewModel.repository.database.itemDao().deleteByKind(kindId)
    }
}
