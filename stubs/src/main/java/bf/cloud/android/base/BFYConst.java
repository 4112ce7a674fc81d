/* Stand-in for the BF cloud SDK's BFYConst (the SDK is not served by any registry). */
package bf.cloud.android.base;

public class BFYConst {
    /**
     * Root folder of the download engine's media center: downloaded streams land here (see
     * VideoManager). When null or empty the app's own files folder "bfcloud" is used.
     */
    public static String MEDIA_CENTER_USE_PATH = null;
}
