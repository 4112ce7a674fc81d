/*
 * Stand-in for the BF cloud SDK's VOD player (not served by any registry). It renders nothing: it keeps
 * the source, the display modes and the playing state, and counts the position on the uptime clock.
 */
package bf.cloud.android.playutils;

import android.os.SystemClock;

import bf.cloud.android.base.BFVRConst;

public class VodPlayer {
    private String dataSource;
    private String token;
    private String definition;
    private float aspectRatio;
    private BFVRConst.EyeNum eyesMode = BFVRConst.EyeNum.SINGLE;
    private BFVRConst.RenderMode renderMode = BFVRConst.RenderMode.NORMAL;
    private BFVRConst.ControlMode controlMode;
    private DecodeMode decodeMode = DecodeMode.AUTO;
    /** Start even on a mobile network. */
    private boolean forceStart;
    /** Play the downloaded copy of the source. */
    private boolean download;
    private boolean simplePlayer;
    private boolean playing;
    private boolean released;
    private long startPosition;
    private long startedAt;

    public void setDataSource(String url) {
        setDataSource(url, "");
    }

    /** A new source stops what is playing. */
    public void setDataSource(String url, String token) {
        stop();
        dataSource = url;
        this.token = token;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setVideoAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public void setEyesMode(BFVRConst.EyeNum eyes) {
        eyesMode = eyes;
    }

    public BFVRConst.EyeNum getEyesMode() {
        return eyesMode;
    }

    public void setVideoRenderMode(BFVRConst.RenderMode mode) {
        renderMode = mode;
    }

    public void setVideoControlMode(BFVRConst.ControlMode mode) {
        controlMode = mode;
    }

    public void setForceStartFlag(boolean force) {
        forceStart = force;
    }

    public void setIsDownload(boolean download) {
        this.download = download;
    }

    public void setDecodeMode(DecodeMode mode) {
        decodeMode = mode;
    }

    public void setIsSimplePlayer(boolean simple) {
        simplePlayer = simple;
    }

    public void start() {
        start(0);
    }

    /** Plays from ms; nothing happens without a source or after release(). */
    public void start(int ms) {
        if (released || dataSource == null) return;
        startPosition = ms;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    public void stop() {
        playing = false;
        startPosition = 0;
    }

    public void release() {
        stop();
        released = true;
        dataSource = null;
    }

    /** Milliseconds played since start, 0 when stopped. */
    public long getCurrentPosition() {
        return playing ? startPosition + SystemClock.uptimeMillis() - startedAt : 0;
    }
}
