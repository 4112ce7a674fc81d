/* Stand-in for the BF cloud SDK's DecodeMode (the SDK is not served by any registry). */
package bf.cloud.android.playutils;

public enum DecodeMode {
    /** The player's own choice. */
    AUTO,
    /** Android's MediaPlayer (the SDK's spelling). */
    MEDIAPLYAER
}
