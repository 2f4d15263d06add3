package workobserver

/** The search screen's observer, type 6: the search work. */
typealias SearchWorkObserver = observer.ResultsObserver

/** The search screen's observer, type 12: the load-more work. */
typealias LoadMoreWorkObserver = observer.ResultsObserver
