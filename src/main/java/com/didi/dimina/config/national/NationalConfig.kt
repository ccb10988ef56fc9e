/*
 * Supplies the national region settings to the container: a national state, a non-international
 * flag, and monitoring endpoints built from the compliance utility's scheme prefixes plus fixed
 * host paths.
 */
package com.didi.dimina.config.national

import androidx.annotation.Keep
import com.didi.dimina.container.service.RegionConfigService
import com.didi.dimina.container.util.DomainComplianceUtil

@Keep
class NationalConfig : RegionConfigService() {

    override var state = RegionState.NATIONAL_OK

    override fun getDiminaMonitorWssHost(): String? {
        // WebSocket prefix here; the two HTTP endpoints below share a base path.
        return DomainComplianceUtil.getWssPrefix() + "shop-api.mall.example/kaleido/"
    }

    override fun getDiminaMonitorHttpHost(): String? {
        return DomainComplianceUtil.getHttpPrefix() + "shop-api.mall.example/kaleido/saga-track"
    }

    override fun getDiminaMonitorHttpConfigHost(): String? {
        return DomainComplianceUtil.getHttpPrefix() + "shop-api.mall.example/kaleido/getTrackConfig"
    }

    override fun isInternational(): Boolean? {
        return false
    }
}
