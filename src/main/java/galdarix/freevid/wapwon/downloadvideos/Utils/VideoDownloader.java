/*
 * Declares the single lookup call. Retrofit resolves the given path against the base address and
 * decodes the reply into InstagramRes.
 */
package galdarix.freevid.wapwon.downloadvideos.Utils;

import galdarix.freevid.wapwon.downloadvideos.PojoModels.InstagramRes;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface VideoDownloader {
    /** path is relative to the base URL, e.g. "p/CODE/?__a=1". */
    @GET
    Call<InstagramRes> getInstaPostfeed(@Url String path);
}
