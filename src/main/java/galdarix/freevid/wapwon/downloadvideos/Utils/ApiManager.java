/*
 * Lazily creates one shared RestClient for the lookup base address. synchronized keeps two threads
 * from each building an instance.
 */
package galdarix.freevid.wapwon.downloadvideos.Utils;

public class ApiManager {
    private static ApiManager instance;
    public RestClient restClient = new RestClient(Constants.INSTAGRAM_BASE_URL);

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }
}
