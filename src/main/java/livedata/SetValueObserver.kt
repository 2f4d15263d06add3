package livedata

/** Forwards each page list into a MediatorLiveData (EntryPagerListener's onChanged). */
typealias SetValueObserver = app.scheduling.EntryPagerListener
