package com.didi.dimina.container.secondparty.bundle.util

import com.didi.dimina.container.util.VersionUtil

/**
 * Orders version folder names from the oldest to the newest.
 */
class DiminaVersionComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int = VersionUtil.compare(o1, o2)
}
