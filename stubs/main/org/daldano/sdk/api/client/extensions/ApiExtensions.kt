// Stand-in SDK: the operation groups of an ApiClient.
package org.daldano.sdk.api.client.extensions

import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.operations.LiveTvApi
import org.daldano.sdk.api.operations.MediaInfoApi
import org.daldano.sdk.api.operations.TvShowsApi
import org.daldano.sdk.api.operations.UserApi

val ApiClient.userApi get() = UserApi(this)
val ApiClient.liveTvApi get() = LiveTvApi(this)
val ApiClient.tvShowsApi get() = TvShowsApi(this)
val ApiClient.mediaInfoApi get() = MediaInfoApi(this)
