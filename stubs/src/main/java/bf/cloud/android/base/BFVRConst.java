/* Stand-in for the BF cloud SDK's BFVRConst (the VR player's modes; the SDK is not served by any registry). */
package bf.cloud.android.base;

public class BFVRConst {
    /** One picture, or one per eye side by side. */
    public enum EyeNum { SINGLE, DOUBLE }

    /** Flat picture, or a 360° picture mapped onto a sphere. */
    public enum RenderMode { NORMAL, SPHERE }

    /** What turns the view of a sphere picture. */
    public enum ControlMode { GYROSCOPE }
}
