package t1

import androidx.paging.PagedList

/** Short names of PagedList.Config.Builder. */
class c0_2 {
    class c_2 {
        /** a page size, b prefetch distance, c initial load size hint, d placeholders; a() builds. */
        class a_2 {
            @JvmField var a = 0
            @JvmField var b = 0
            @JvmField var c = 0
            @JvmField var d = false

            fun a(): PagedList.Config = PagedList.Config.Builder().setPageSize(a).setPrefetchDistance(b)
                .setInitialLoadSizeHint(c).setEnablePlaceholders(d).build()
        }
    }
}
