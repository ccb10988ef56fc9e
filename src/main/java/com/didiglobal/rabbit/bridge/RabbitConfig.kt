/*
 * An immutable snapshot of the Builder's values, taken when build runs. Every getter, sender and
 * hook is optional and stays null when its setter wasn't called, while versionName defaults to "".
 * Rabbit reads the dns and loaderInterceptor when it decorates a client, and the other values are
 * exposed for whatever consumes this config.
 */
package com.didiglobal.rabbit.bridge

import okhttp3.Dns

/**
 * What the network library is set up with. Build it with [Builder].
 */
class RabbitConfig private constructor(builder: Builder) {
    /**
     * Fields copy the builder's references at construction, so later builder changes don't reach a
     * config already built.
     */
    val transSender: TransSender? = builder.transSender
    /**
     * When set, Rabbit.parseClient installs it on every client it decorates; when null, each
     * client keeps its own dns.
     */
    val dns: Dns? = builder.dns
    val phoneGetter: PhoneGetter? = builder.phoneGetter
    val uidGetter: UidGetter? = builder.uidGetter
    val omegaSender: OmegaSender? = builder.omegaSender
    /**
     * Its interceptors are added as application interceptors ahead of Rabbit's listener notifier.
     */
    val loaderInterceptor: LoaderInterceptor? = builder.loaderInterceptor
    val cityIdGetter: CityIdGetter? = builder.cityIdGetter
    val tokenGetter: TokenGetter? = builder.tokenGetter
    val locationGetter: LocationGetter? = builder.locationGetter
    /**
     * Never null; "" when versionName was not set.
     */
    val versionName: String = builder.versionName
    val languageGetter: LanguageGetter? = builder.languageGetter
    val countryIdGetter: CountryIdGetter? = builder.countryIdGetter
    val webUaGetter: WebUaGetter? = builder.webUaGetter
    val callIdApi: CallIdApi? = builder.callIdApi
    val businessInfoApi: BusinessInfoApi? = builder.businessInfoApi

    /**
     * Setters accept only non-null values, so a value once set can be replaced but not cleared
     * back to null.
     */
    class Builder {
        internal var transSender: TransSender? = null
        internal var dns: Dns? = null
        internal var phoneGetter: PhoneGetter? = null
        internal var uidGetter: UidGetter? = null
        internal var omegaSender: OmegaSender? = null
        internal var loaderInterceptor: LoaderInterceptor? = null
        internal var cityIdGetter: CityIdGetter? = null
        internal var tokenGetter: TokenGetter? = null
        internal var locationGetter: LocationGetter? = null
        internal var versionName: String = ""
        internal var languageGetter: LanguageGetter? = null
        internal var countryIdGetter: CountryIdGetter? = null
        internal var webUaGetter: WebUaGetter? = null
        internal var callIdApi: CallIdApi? = null
        internal var businessInfoApi: BusinessInfoApi? = null

        /**
         * Each setter returns the same builder for chaining; calling one twice keeps the last
         * value.
         */
        fun transSender(value: TransSender) = apply { transSender = value }
        fun dns(value: Dns) = apply { dns = value }
        fun phoneGetter(value: PhoneGetter) = apply { phoneGetter = value }
        fun uidGetter(value: UidGetter) = apply { uidGetter = value }
        fun omegaSender(value: OmegaSender) = apply { omegaSender = value }
        fun loaderInterceptor(value: LoaderInterceptor) = apply { loaderInterceptor = value }
        fun cityIdGetter(value: CityIdGetter) = apply { cityIdGetter = value }
        fun tokenGetter(value: TokenGetter) = apply { tokenGetter = value }
        fun locationGetter(value: LocationGetter) = apply { locationGetter = value }
        fun versionName(value: String) = apply { versionName = value }
        fun languageGetter(value: LanguageGetter) = apply { languageGetter = value }
        fun countryIdGetter(value: CountryIdGetter) = apply { countryIdGetter = value }
        fun webUaGetter(value: WebUaGetter) = apply { webUaGetter = value }
        fun callIdApi(value: CallIdApi) = apply { callIdApi = value }
        fun businessInfoApi(value: BusinessInfoApi) = apply { businessInfoApi = value }

        /**
         * Can be called more than once; each call gives a separate config from the builder's
         * current values.
         */
        fun build() = RabbitConfig(this)
    }
}
