/*
 * Computes the log-density of an axis-aligned two-dimensional Gaussian centred on the anchor, with
 * the two stiffness arguments as its variances: setParameters caches their reciprocals and log(1 /
 * (2π·√(sx·sy))), and evaluate subtracts half the weighted squared distance.
 */
package unnamed;

public final class SpringEvaluator {
    private float anchorX;
    private float anchorY;
    private float invStiffnessX;
    private float invStiffnessY;
    private float invFrequency;
    private float logInvFrequency;

    public SpringEvaluator() {
    }

    public void setParameters(float anchorX, float anchorY, float stiffnessX, float stiffnessY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.invStiffnessX = 1.0F / stiffnessX;
        this.invStiffnessY = 1.0F / stiffnessY;
        this.invFrequency = 1.0F / (float) (6.283185307179586D * Math.sqrt((double) (stiffnessX * stiffnessY)));
        this.logInvFrequency = (float) Math.log((double) this.invFrequency);
    }

    public float evaluate(float x, float y) {
        float dx = x - this.anchorX;
        float dy = y - this.anchorY;
        float potentialEnergy = dx * (this.invStiffnessX * dx)
                + dy * (this.invStiffnessY * dy);
        // Example: anchor (0, 0), stiffness 1 and 1, point (1, 0) gives about -1.838 - 0.5 =
        // -2.338.
        return this.logInvFrequency - 0.5F * potentialEnergy;
    }
}
