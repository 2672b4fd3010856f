package app.json

import com.belmenix.icantwakeup.model.entity.RemoteAppInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteAppApi {

    /**
     * Used to fetch version info from file.
     */
    @GET
    fun fetchAppVersionInfo(
        @Url url: String
    ): Call<RemoteAppInfo.RemoteAppVersionInfo>

    /**
     * Used to fetch translate link from file.
     */
    @GET
    fun fetchTranslateLinkInfo(
        @Url url: String
    ): Call<RemoteAppInfo.RemoteTranslateLinkInfo>
}
