// Stand-in for the bf cloud SDK's BFVRConst: the VR render, control and eye modes a player can be set to.
package bf.cloud.android.base;

public class BFVRConst {

    public enum RenderMode { NORMAL, SPHERE, SEMI_SPHERE, SKY_BOX }

    public enum ControlMode { GYROSCOPE, TOUCH }

    public enum EyeNum { SINGLE, DOUBLE }
}
