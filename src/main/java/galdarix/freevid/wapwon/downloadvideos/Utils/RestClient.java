/*
 * Builds the Retrofit interface for post lookups against one base address and decodes JSON replies
 * with Gson into the model classes. Retrofit hands each callback to the main looper's Handler.
 */
package galdarix.freevid.wapwon.downloadvideos.Utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private final VideoDownloader videoDownloader;

    public RestClient(String baseUrl) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // Callers touch views in their callbacks, so the callbacks run on the main thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
        // Retrofit generates the implementation from the interface's annotations, and this one
        // instance serves every call.
        videoDownloader = retrofit.create(VideoDownloader.class);
    }

    public VideoDownloader getVideoDownloader() {
        return videoDownloader;
    }
}
